/*
 * Binds play-list entries to rows. Each row gets a name, a rounded album image and a trailing
 * icon. The icon is a playing animation for the entry whose content id matches the music manager's
 * current media, and a delete icon for every other entry. Both managers are read on every bind, so
 * rows only reflect a playback change when they are rebound. The addData and setNewData overrides
 * only delegate to the base class.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

import java.util.Collection;
import java.util.List;

public class PlayListAdapter extends BaseQuickAdapter<AlbumContentBean, BaseImageViewHolder> {
    private final Context context;

    public PlayListAdapter(Context context,  List<AlbumContentBean> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseImageViewHolder holder, AlbumContentBean item) {
        holder.setText(R.id.play_list_tv_name,item.getContentName());
        ImageView playListIcon = holder.getView(R.id.play_list_iv);
        // The corner radius comes from a dimension resource and is truncated to whole pixels by
        // the int cast.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius)));
        // The same drawable serves as placeholder while loading and as the image when loading
        // fails.
        options = options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        GlideLoaderManager.getInstance().displayImage(context,item.getAlbumImg() , playListIcon, options);

        ImageView deleteIv = holder.getView(R.id.play_list_iv_del);
        // The playing row is chosen by content id equality alone.
        if(item.getContentId()== MusicControlManager.getInstance().getMediaState().getContentId()){
            deleteIv.setImageResource(R.drawable.anim_music_playing);
            // The cast assumes anim_music_playing inflates to an AnimationDrawable.
            AnimationDrawable anim = (AnimationDrawable)deleteIv.getDrawable();
            // Starting or stopping on each bind keeps the animation in step with play or pause,
            // provided the row is rebound.
            if(MusicControlManager.getInstance().isCurPlaying()){
                anim.start();
            }else {
                anim.stop();
            }
        }else {
            deleteIv.setImageResource(R.drawable.play_list_del_img);
        }
        // The click listener is registered on this view for every row, so one view serves as
        // delete button or playing indicator depending on the row.
        holder.addOnClickListener(R.id.play_list_iv_del);
    }

    @Override
    public void addData(@NonNull Collection<? extends AlbumContentBean> newData) {
        super.addData(newData);
    }

    @Override
    public void setNewData(@Nullable List<AlbumContentBean> data) {
        super.setNewData(data);
    }
}
