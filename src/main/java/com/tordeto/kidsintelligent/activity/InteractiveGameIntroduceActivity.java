/*
 * Shows the details of one robot game passed in the launching Intent under the "robotGame" key.
 * init reads that Serializable bean and fills the bound views with its name, count, command list
 * and info text, then loads its image with center crop and rounded corners through ImageLoader.
 */
package com.tordeto.kidsintelligent.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rallarix.robot.bean.RobotGameBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.ImageLoader;

public class InteractiveGameIntroduceActivity extends BaseBarActivity {

    @BindView(R.id.item_title_tv)
    protected TextView item_title_tv;
    @BindView(R.id.tv_playTimes)
    protected TextView tv_playTimes;
    @BindView(R.id.tv_command)
    protected TextView tv_command;
    @BindView(R.id.tv_info)
    protected TextView tv_info;
    @BindView(R.id.item_iv)
    ImageView item_iv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_robot_game_detail;
    }

    @Override
    protected void init() {
        // The extra must be present, because a null bean makes the getters below throw
        // NullPointerException.
        RobotGameBean robotGameBean = (RobotGameBean) getIntent().getSerializableExtra("robotGame");
        item_title_tv.setText(robotGameBean.getName());
        tv_playTimes.setText("打开次数："+robotGameBean.getCount());
        // Every square bracket is removed, then each comma becomes a line break, so "[a,b]" ends
        // up as "a\nb". A space after a comma stays at the start of the next line.
        String command = robotGameBean.getCommand().replaceAll("[\\[\\]]", "");
        String newCommand = command.replaceAll(",", "\n");
        tv_command.setText(newCommand);
        tv_info.setText(robotGameBean.getInfo());

        // These static defaults are shared by every later ImageLoader call that passes 0 for its
        // own placeholder or error image.
        ImageLoader.initDefaultImages(R.drawable.default_square_img, R.drawable.default_square_img);
        // This five-argument overload takes center crop (true) and a corner radius, which Builder
        // truncates to whole pixels.
        ImageLoader.loadImage(this,robotGameBean.getImg(),item_iv,true,getResources().getDimension(R.dimen.image_corner_radius));
    }
}
