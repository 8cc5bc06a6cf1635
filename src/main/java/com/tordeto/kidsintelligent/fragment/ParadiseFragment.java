/*
 * Runs the home content screen: a two-image banner, plus one list that shows album categories,
 * recommended albums and robot games through one shared adapter. The three lists belong to the
 * fragment and are handed to MainContentAdapter once in init, so every later update clears and
 * refills them in place and then calls notifyDataSetChanged. Content is fetched through SdkHelper
 * when the fragment starts and on each pull-to-refresh, and the spinner stops on the first of a
 * content response, a failure or a 3-second timer. The play icon's animation follows
 * MusicControlManager's playing state, which is updated from EventBus media events and re-read
 * whenever the fragment is shown.
 */
package com.tordeto.kidsintelligent.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.youth.banner.Banner;
import com.rallarix.robot.bean.AlbumClassifyBean;
import com.rallarix.robot.bean.AlbumRecommendBean;
import com.rallarix.robot.bean.BabyParadiseBean;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.activity.SearchActivityNew;
import com.tordeto.kidsintelligent.adapter.MainContentAdapter;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;
import com.tordeto.kidsintelligent.manager.RobotManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 宝贝天地fragment
 */

public class ParadiseFragment extends BaseFragment {

    @BindView(R.id.main_paradise_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.action_iv_play)
    ImageView ivPlaying;
    @BindView(R.id.main_paradise_banner)
    Banner banner;

    @BindView(R.id.main_paradise_swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private MainContentAdapter contentAdapter;
    /**
     * These list instances are shared with the adapter by reference, so they must be changed with
     * clear/addAll and never reassigned, or the adapter would keep showing the old lists.
     */
    private List<AlbumClassifyBean> mAlbumClassifyBeans = new ArrayList<>();
    private List<RobotGameInfoBean> mRobotGameBeans = new ArrayList<>();
    private List<AlbumRecommendBean> mAlbumBeans = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_paradise;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    private RequestCallback mQueryContentCb, mQueryRobotGameCb;

    @Override
    protected void init() {
        initSwipeRefreshLayout();
        // The adapter is built before the first load so the callbacks always have an adapter to
        // notify.
        contentAdapter = new MainContentAdapter(getContext(), mAlbumClassifyBeans, mRobotGameBeans,mAlbumBeans);
        recyclerView.setAdapter(contentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setBanners();
        notifyShow();

        loadContentData();
    }

    /**
     * Set while a 3-second spinner reset is pending, so repeated pulls schedule only one reset.
     */
    private boolean mIsRefresh;

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mIsRefresh) {
                    mIsRefresh = true;
                    // Fallback: if no content response or failure arrives within 3000 ms, the
                    // spinner is stopped here anyway.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mIsRefresh = false;
                        }
                    }, 3000);
                }
                // The load runs on every pull, even when a reset is already pending from an
                // earlier pull.
                loadContentData();
            }
        });
    }

    /**
     * 获取宝贝天地内容
     */
    private void loadContentData() {
        // New callback objects are made on each load, and the fields keep only the latest ones for
        // onDestroy to unregister.
        mQueryContentCb = new RequestCallback<BabyParadiseBean>() {
            @Override
            public void onResponse(BabyParadiseBean response) {
                mSwipeRefreshLayout.setRefreshing(false);
                mIsRefresh = false;
                // Both lists are cleared before refilling, so a null response or null sublist
                // leaves that section empty instead of stale.
                mAlbumClassifyBeans.clear();
                mAlbumBeans.clear();
                if (response != null && response.getAlbumClassifyList() != null) {
                    mAlbumClassifyBeans.addAll(response.getAlbumClassifyList());
                }
                if (response != null && response.getAlbumRecommendList() != null) {
                    mAlbumBeans.addAll(response.getAlbumRecommendList());
                }
                contentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtils.d("loadContentData fail " + errorCode + "," + errorMsg);
                mSwipeRefreshLayout.setRefreshing(false);
                mIsRefresh = false;
            }
        };
        // Unlike the content callback, a successful robot-game response does not stop the spinner;
        // only the content response, a failure or the 3-second timer does.
        mQueryRobotGameCb = new RequestCallback<BabyParadiseBean>() {
            @Override
            public void onResponse(BabyParadiseBean response) {
                mRobotGameBeans.clear();
                if (response != null && response.getRobotGames() != null) {
                    mRobotGameBeans.addAll(response.getRobotGames());
                }
                contentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtils.d("loadContentMqtt fail " + errorCode + "," + errorMsg);
                mSwipeRefreshLayout.setRefreshing(false);
                mIsRefresh = false;
            }
        };
        if (NetworkUtils.isConnected()) {
            // The content query takes a fixed string argument, which is passed as it stands.
            SdkHelper.getInstance().queryBabyParadise("MOONA1",mQueryContentCb);

            // Robot games are fetched only while the list is empty, so after one non-empty result
            // a refresh reloads categories and albums but not games.
            if (mRobotGameBeans == null || mRobotGameBeans.isEmpty())
                SdkHelper.getInstance().queryBabyParadise(mQueryRobotGameCb);
        } else {
            // Offline, the spinner is left to the 3-second timer, because no callback will fire.
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the play icon is re-synced with the current
        // playing state.
        if(!hidden){
            notifyShow();
        }
    }

    private void setBanners() {
        banner.setImageLoader(GlideLoaderManager.getInstance());
        // The banner shows two local drawable resources, loaded through the Glide-based image
        // loader set above.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.main_paradise_baner_img1);
        images.add(R.drawable.main_paradise_baner_img2);
        this.banner.setImages(images);
        this.banner.start();
    }

    @OnClick({R.id.action_iv_play, R.id.main_paradise_search})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_iv_play:
                // A tap on the play icon does nothing while no robot is selected.
                if(RobotManager.getInstance().getmRobot() == null){
                    return;
                }
                ActivityUtils.startActivity(PlayListActivity.class);
                break;
            case R.id.main_paradise_search:
                ActivityUtils.startActivity(SearchActivityNew.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the callbacks from the most recent loadContentData call are unregistered.
        SdkHelper.getInstance().unregisterCallback(mQueryContentCb);
        SdkHelper.getInstance().unregisterCallback(mQueryRobotGameCb);
    }

    /**
     * 通知改变相应的UI
     * 1. 设置音频播放状态
     */
    private void notifyShow() {
        // 设置音频播放状态
        setPlayStateUI();
    }

    /**
     * Because the subscription is sticky, the last posted event of this type is delivered as soon
     * as the fragment registers, so the icon starts out matching the current media state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent eventBusEvent) {
        EventCode eventCode = eventBusEvent.getEventCode();
        if (eventCode == EventCode.POST_MEDIA_STATE_CHANGE) {
            // The event data for this code is expected to be a JSONObject.
            JSONObject jsonObject = (JSONObject) eventBusEvent.getEventData();
            // The manager's state is updated first, because setPlayStateUI reads isCurPlaying from
            // it.
            MusicControlManager.getInstance().postMediaStateChange(jsonObject);
            setPlayStateUI();
        }

    }

    /**
     * 设置音频播放状态UI
     */
    private void setPlayStateUI() {
        if (RobotManager.getInstance().getmRobot() != null) {
            // The cast requires the play icon's drawable to be an AnimationDrawable. The animation
            // runs only while a robot is selected and media is playing.
            AnimationDrawable drawable = (AnimationDrawable) ivPlaying.getDrawable();
            if (MusicControlManager.getInstance().isCurPlaying()) {
                drawable.start();
            } else {
                drawable.stop();
            }
        } else {
            // With no robot selected, the animation is always stopped, whatever the music state
            // is.
            AnimationDrawable drawable = (AnimationDrawable) ivPlaying.getDrawable();
            drawable.stop();
        }
    }

}
