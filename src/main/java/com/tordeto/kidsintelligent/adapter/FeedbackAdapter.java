/*
 * Shows the picked feedback images in a grid. An item whose local path is the marker text 添加 acts
 * as the add tile: it shows the add drawable and hides the delete icon. Real images load from
 * their local file path and show the delete icon. Both the picture and the delete icon report taps
 * through the adapter's child-click listener.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.tordeto.kidsintelligent.R;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<MediaEntity, BaseImageViewHolder> {

    /**
     * Only used here to read the corner radius; the Glide loads use the base adapter's mContext.
     */
    private Context context;

    public FeedbackAdapter(Context context, int layoutResId, @Nullable List<MediaEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, MediaEntity item) {
        ImageView ivContent = helper.getView(R.id.feedback_iv_picture);
        ImageView ivDel = helper.getView(R.id.feedback_iv_del);

        // 圆角矩形
        RoundedCorners roundedCornersInside = new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius));

        if ("添加".equals(item.getLocalPath())) {
            ivDel.setVisibility(View.GONE);
            // CenterCrop runs before the rounding, so the corners are cut from the already cropped
            // image.
            Glide.with(mContext).load(R.drawable.feedback_add_img).transform(new CenterCrop(), roundedCornersInside).into(ivContent);
        } else {
            ivDel.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because rows are recycled; otherwise a real image
            // could inherit a hidden delete icon.
            Glide.with(mContext).load(item.getLocalPath()).transform(new CenterCrop(), roundedCornersInside).into(ivContent);

        }

        // 监听Item中的图片和删除图标
        helper.addOnClickListener(R.id.feedback_iv_picture);
        helper.addOnClickListener(R.id.feedback_iv_del);

    }
}
