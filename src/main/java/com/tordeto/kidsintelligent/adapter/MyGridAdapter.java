/*
 * Binds album category items to grid cells through BaseListAdapter, showing each name and either a
 * loaded image or a default icon.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.rallarix.robot.bean.AlbumClassifyBean;
import com.tordeto.kidsintelligent.R;

import java.util.List;

public class MyGridAdapter extends BaseListAdapter<AlbumClassifyBean> {

    public MyGridAdapter(Context context, int layoutId, List<AlbumClassifyBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void convert(BaseListViewHolder holder, AlbumClassifyBean item, int position) {
        holder.setText(R.id.item_tv, item.getName());
        // A null or empty image URL falls back to the bundled default drawable instead of a load.
        if(TextUtils.isEmpty(item.getImg())){
            holder.setImageResource(R.id.item_iv,R.drawable.default_baby_icon);
        }else{
            holder.setImageUrl(R.id.item_iv,item.getImg());
        }
    }
}
