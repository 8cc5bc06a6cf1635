/*
 * Adapts a list of AlbumContentBean to rows of a quick adapter. Each row shows the album image or
 * a fallback icon, the content name and a "more" image button. Clicks on that button reach the
 * adapter's child-click listener instead of being handled here.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.ImageLoader;

import java.util.List;

public class FavoritesAdapter extends BaseQuickAdapter<AlbumContentBean, BaseImageViewHolder> {

    private final Context context;

    public FavoritesAdapter(Context context, int layoutResId, List<AlbumContentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, AlbumContentBean item) {
        ImageView iv = helper.getView(R.id.my_favorite_iv);
        // A null or empty image URL shows the icon directly and starts no Glide request.
        if(TextUtils.isEmpty(item.getAlbumImg())){
            iv.setImageResource(R.drawable.setting_icon);
        }else {
            // This resets the process-wide ImageLoader defaults on every bind, so screens that
            // rely on those defaults must set their own. The load uses center crop plus the
            // rounded-corner radius.
            ImageLoader.initDefaultImages(R.drawable.setting_icon, R.drawable.setting_icon);
            ImageLoader.loadImage(context,item.getAlbumImg(),iv,true,
                    context.getResources().getDimension(R.dimen.image_corner_radius));
        }
        helper.setText(R.id.my_favorite_tv,item.getContentName());
        // Registering the child id routes taps on the button to the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.my_favorite_ib);
        helper.setImageResource(R.id.my_favorite_ib, R.drawable.ic_more_img);
    }
}
