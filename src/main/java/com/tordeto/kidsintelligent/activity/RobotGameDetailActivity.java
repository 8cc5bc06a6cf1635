/*
 * Shows the details of one robot game passed in through the intent: its name, open count, voice
 * commands and description, plus its image with rounded corners.
 */
package com.tordeto.kidsintelligent.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

public class RobotGameDetailActivity extends BaseBarActivity {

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
    protected void init() {
        // Expects a RobotGameInfoBean under the "robotGame" extra; without one, the lines below
        // throw a NullPointerException.
        RobotGameInfoBean robotGame = (RobotGameInfoBean) getIntent().getSerializableExtra("robotGame");
        item_title_tv.setText(robotGame.getName());
        tv_playTimes.setText("打开次数：" + robotGame.getCount());
        // 去掉方括号，每条指令一行
        String command = robotGame.getCommand().replaceAll("[\\[\\]]", "").replaceAll(",", "\n");
        tv_command.setText(command);
        tv_info.setText(robotGame.getInfo());

        // The corner radius comes from a dimension resource in pixels, truncated to an int.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(((int) getResources().getDimension(R.dimen.image_corner_radius))));
        // The same drawable is shown while loading and when loading fails.
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        GlideLoaderManager.getInstance().displayImage(this, robotGame.getImg(), item_iv, options);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_robot_game_detail;
    }
}
