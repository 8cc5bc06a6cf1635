/*
 * Renders baby chat history rows in a ListView: the timestamp, the baby's text, the answer, and
 * the baby's avatar from RobotManager. Each row also has a play button. Every tap builds a new
 * VoicePlayClickListener for that message and its talking icon and runs it at once. The adapter
 * keeps only the most recently created listener so other code can reach it.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.BabyTalkMessageBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.listener.VoicePlayClickListener;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.RobotManager;

import java.util.List;

public class BabyTalkAdapter extends BaseListAdapter<BabyTalkMessageBean> {

    private Context mContext;
    /**
     * Holds the listener from the last play tap only; it stays null until some play button has
     * been pressed.
     */
    private VoicePlayClickListener clickListener;

    public BabyTalkAdapter(Context context, int itemLayoutId, List<BabyTalkMessageBean> data) {
        super(context, itemLayoutId, data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseListViewHolder helper, final BabyTalkMessageBean item, int position) {

        helper.setText(R.id.time_tv, item.getTime());
        helper.setText(R.id.text, item.getText());
        helper.setText(R.id.answer, item.getAnswer());
        // Declared final so the click callback below can hand this icon to the voice listener it
        // creates.
        final ImageView ivTalk = helper.getView(R.id.iv_anim_talking);

        // 宝宝头像
        ImageView ivBabyImg = helper.getView(R.id.talk_iv_baby_img);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_baby_icon).error(R.drawable.default_baby_icon);
        BabyInfoBean babyInfo = RobotManager.getInstance().getBabyInfo();
        // The stored avatar URL is used only when baby info exists and the URL is non-empty;
        // otherwise the bundled default icon is loaded with the same options.
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getIconUrl())) {
            LogUtils.e("path=" + babyInfo.getIconUrl());
            GlideLoaderManager.getInstance().displayImage(mContext, babyInfo.getIconUrl(), ivBabyImg, options);
        } else {
            GlideLoaderManager.getInstance().displayImage(mContext, R.drawable.default_baby_icon, ivBabyImg, options);
        }

        // The click handler is reattached on every bind, so a recycled row plays the message it
        // currently shows.
        helper.getView(R.id.play_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(item.getText_url());
                // Each tap replaces the stored listener reference before running it.
                clickListener = new VoicePlayClickListener(item, ivTalk, null, BabyTalkAdapter.this, mContext, 0);
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Returns the listener created by the most recent play tap, or null if no tap has happened
     * yet.
     */
    public VoicePlayClickListener getClickListener() {
        return clickListener;
    }

}
