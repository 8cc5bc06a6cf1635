/*
 * Binds role-play messages to rows with a time label and the message text. A time label is shown
 * on the first row, and on any later row whose time is more than timeInterval after the previous
 * row's time.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.rallarix.robot.bean.RolePlayMessageBean;
import com.tordeto.kidsintelligent.R;

import java.util.List;

public class RolePlayAdapter extends BaseListAdapter<RolePlayMessageBean> {

    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private long timeInterval = 5 * 60 * 1000;

    public RolePlayAdapter(Context context, int layoutId, List<RolePlayMessageBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void convert(BaseListViewHolder holder, RolePlayMessageBean item, int position) {

        TextView tvTime = holder.getView(R.id.tv_time);

        if(!TextUtils.isEmpty(item.getCreate_time())){
            if(position == 0){
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(item.getCreate_time());
            }else{
                // Example: a gap of 240000 ms hides the label, while a gap of 360000 ms shows it.
                // This compares against the previous item in getData, so it relies on the list
                // being in time order.
                if (TimeUtils.string2Millis(item.getCreate_time()) -
                        TimeUtils.string2Millis(getData().get(position-1).getCreate_time()) <= timeInterval) {
                    tvTime.setVisibility(View.GONE);
                }else{
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(item.getCreate_time());
                }
            }

        }else{
            // Only the text is cleared here, so the label's visibility stays as the recycled view
            // left it.
            tvTime.setText("");
        }
        holder.setText(R.id.cosplay_tv_content, item.getText());
    }
}
