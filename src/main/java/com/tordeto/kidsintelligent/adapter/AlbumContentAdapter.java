/*
 * Binds album track rows. Each row shows the track name and a clickable function control. Instead
 * of a per-track image, every row shows the one album cover URL passed at construction, drawn with
 * rounded corners and a fallback drawable.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

import java.util.List;

public class AlbumContentAdapter extends BaseQuickAdapter<AlbumContentBean, BaseImageViewHolder> {
    private final Context context;
    /**
     * The cover shared by every row; this class never reassigns it after construction.
     */
    private String imgUrl;

    public AlbumContentAdapter(Context context, String imgUrl, List<AlbumContentBean> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
        this.imgUrl = imgUrl;
    }

    @Override
    public void convert(BaseImageViewHolder helper, AlbumContentBean item) {
        helper.setText(R.id.item_album_content_name, item.getContentName());
        // Taps on this child go to the adapter's item-child click listener rather than the row
        // click listener.
        helper.addOnClickListener(R.id.item_album_content_function);
        // 圆角矩形
        RoundedCorners roundedCorners = new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        //图片加载，使用专辑封面
        GlideLoaderManager.getInstance().displayImage(context, TextUtils.isEmpty(imgUrl) ? "" : imgUrl,
                helper.getView(R.id.item_album_content_img), options);
    }
}
