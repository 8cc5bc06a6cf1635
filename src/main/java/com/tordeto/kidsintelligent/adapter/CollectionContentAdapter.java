/*
 * Lists favorited tracks. It uses the same row view ids as the favorite albums list, but shows the
 * track's own name and the album image stored on the track, with a more button that reports taps
 * through the child-click listener.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

import java.util.List;

public class CollectionContentAdapter extends BaseQuickAdapter<AlbumContentBean, BaseImageViewHolder> {

    private final Context context;

    public CollectionContentAdapter(Context context, int layoutResId, List<AlbumContentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, AlbumContentBean item) {
        ImageView ivAlbumImg = helper.getView(R.id.my_favorite_iv);
        // The image comes from the track item itself; a null or empty path is passed to the loader
        // as an empty string.
        String path = item.getAlbumImg();

        // 圆角矩形
        RoundedCorners roundedCorners = new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        //图片加载
        GlideLoaderManager.getInstance().displayImage(context, TextUtils.isEmpty(path) ? "" : path, ivAlbumImg, options);
        // 设置内容名称
        helper.setText(R.id.my_favorite_tv, item.getContentName());

        helper.addOnClickListener(R.id.my_favorite_ib);//设置更多按钮的点击事件
        // The icon is set on every bind, so a recycled row keeps the more icon.
        helper.setImageResource(R.id.my_favorite_ib, R.drawable.ic_more_img);
    }
}
