/*
 * Lists favorited albums. Each row has a rounded cover, the album name and a more button whose
 * taps reach the adapter's item-child click listener, so the screen can act on that album.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

import java.util.List;

public class CollectionAlbumAdapter extends BaseQuickAdapter<AlbumBean, BaseImageViewHolder> {

    private final Context context;

    public CollectionAlbumAdapter(Context context, int layoutResId, List<AlbumBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, AlbumBean item) {
        ImageView ivAlbumImg = helper.getView(R.id.my_favorite_iv);
        // A null or empty image path is turned into an empty string before it is passed to the
        // loader.
        String path = item.getAlbumImg();

        // 圆角矩形
        RoundedCorners roundedCorners = new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        // The same drawable serves as both the placeholder and the error image.
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        //图片加载
        GlideLoaderManager.getInstance().displayImage(context, TextUtils.isEmpty(path) ? "" : path, ivAlbumImg, options);

        // 设置专辑名称
        helper.setText(R.id.my_favorite_tv, item.getAlbumName());

        // 设置更多按钮的点击事件
        helper.addOnClickListener(R.id.my_favorite_ib);
        // The more icon is set on every bind, so each recycled row shows it again.
        helper.setImageResource(R.id.my_favorite_ib, R.drawable.ic_more_img);
    }
}
