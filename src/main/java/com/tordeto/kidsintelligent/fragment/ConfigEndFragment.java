/*
 * Final screen of robot network configuration. It shows a result message chosen by the host
 * ConfigRobotActivity's type and starts the frame animation in the image view. It offers two
 * buttons: one opens MainActivity and the other finishes the host activity.
 */
package com.tordeto.kidsintelligent.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.ConfigRobotActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;

public class ConfigEndFragment extends BaseFragment {

    private ConfigRobotActivity activity;
    @BindView(R.id.config_end_text)
    protected TextView textView;
    @BindView(R.id.config_end_iv)
    protected ImageView imageView;
    @BindView(R.id.config_end_btn1)
    protected Button button1;
    @BindView(R.id.config_end_btn2)
    protected Button button2;

    @Override
    protected void init() {
        activity = (ConfigRobotActivity) getActivity();
        // Type 0 selects the first message and any other value selects the second, matching the
        // two flows started in ConfigSendFragment.
        if (activity.getType() == 0) {
            textView.setText(getResources().getString(R.string.config_end_text1));
        } else {
            textView.setText(getResources().getString(R.string.config_end_text2));
        }

        // The cast requires the layout to give this image view an AnimationDrawable. Frame
        // animations stay still until start() is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_config_end;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.config_end_btn1, R.id.config_end_btn2})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.config_end_btn1:
                // MainActivity is opened without finishing the configuration activity here.
                ActivityUtils.startActivity(MainActivity.class);
                break;
            case R.id.config_end_btn2:
                activity.finish();
                break;
        }
    }
}
