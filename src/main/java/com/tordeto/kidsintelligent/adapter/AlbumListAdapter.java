/*
 * Fills album cells from AlbumBean items with the album name, a rounded cover loaded through the
 * shared Glide wrapper with a fallback drawable, and the number of tracks.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

import java.util.List;

public class AlbumListAdapter extends BaseQuickAdapter<AlbumBean, BaseImageViewHolder> {

    private final Context context;

    public AlbumListAdapter(Context context, List<AlbumBean> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, AlbumBean item) {
        helper.setText(R.id.item_title_tv, item.getAlbumName());

        // 圆角矩形
        RoundedCorners roundedCorners = new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        //图片加载
        GlideLoaderManager.getInstance().displayImage(context, item.getAlbumImg(), helper.getView(R.id.item_iv), options);

        //数量
        helper.setText(R.id.item_audio_count, item.getAlbumCount() + "个");
    }
}
