/*
 * Binds the robot list in a popup. Each row shows the robot name, coloured by online state, and an
 * optional trailing icon. A row with rid -1 gets an add icon. The row whose rid matches the robot
 * currently held by RobotManager gets a selected icon.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.robot.bean.GroupRobotBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.RobotManager;

import java.util.List;

public class RobotListAdapter extends BaseListAdapter<GroupRobotBean> {
    private Context context;

    public RobotListAdapter(Context context, int layoutId, List<GroupRobotBean> data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseListViewHolder holder, GroupRobotBean item, int position) {

        TextView nickName = holder.getView(R.id.item_popup_robot_list_text);
        ImageView select = holder.getView(R.id.item_popup_robot_list_iv);

        // A null name becomes an empty string so the TextView never shows stale text from a
        // recycled row.
        nickName.setText(TextUtils.isEmpty(item.getRname())?"":item.getRname());
        if(item.isOnline()){
            nickName.setTextColor(ContextCompat.getColor(context, R.color.color_5c));
        }else{
            nickName.setTextColor(ContextCompat.getColor(context, R.color.color_93));
        }
        // Rid -1 is checked first, so that entry always shows the add icon, whatever the current
        // robot.
        if(item.getRid()==-1){
            select.setVisibility(View.VISIBLE);
            select.setImageResource(R.drawable.main_popup_robot_list_add);
        }else {
            if (RobotManager.getInstance().getmRobot() != null && RobotManager.getInstance().getmRobot().getRid() == item.getRid()) {
                select.setVisibility(View.VISIBLE);
                select.setImageResource(R.drawable.main_popup_robot_list_select);
            } else {
                // INVISIBLE rather than GONE keeps the text position the same with or without an
                // icon.
                select.setVisibility(View.INVISIBLE);
            }
        }
    }
}
