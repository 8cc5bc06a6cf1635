/*
 * Drives the main home screen, showing the selected robot's name, online animation, battery and
 * online icons, the baby profile, the music animation, the unread-chat badge, a scrolling text
 * line cached in SPUtils, a random tip and a horizontal row of game stages. Robot, baby, device
 * and chat state is read from the RobotManager singleton, and notifyShow redraws from it on
 * resume, after a popup selection and when EventBus events arrive. The game row is filled in two
 * steps: queryThroughGameList fetches the scenes and picks one, then getGameStoryInfo fetches that
 * scene's stages into storyData, which stage taps read back by position. Request callbacks are
 * kept in fields so that onDestroy can unregister them from SdkHelper.
 */
package com.tordeto.kidsintelligent.fragment;

import android.Manifest;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.GameSceneInfoRsp;
import com.rallarix.robot.rsp.GameStoryInfoRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.BabyInfoActivity;
import com.tordeto.kidsintelligent.activity.BabyTalkActivity;
import com.tordeto.kidsintelligent.activity.BindRobotActivity;
import com.tordeto.kidsintelligent.activity.ConfigInputActivity;
import com.tordeto.kidsintelligent.activity.DeviceManagerActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.MyFavoritesActivity;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.activity.RolePlayActivity;
import com.tordeto.kidsintelligent.activity.SmallTalkActivity;
import com.tordeto.kidsintelligent.activity.ThroughGameSceneActivity;
import com.tordeto.kidsintelligent.adapter.HomeGameStoryListAdapter;
import com.tordeto.kidsintelligent.adapter.RobotListAdapter;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.WXManager;
import com.tordeto.kidsintelligent.utils.AppUtils;
import com.tordeto.kidsintelligent.view.CircleImageView;
import com.tordeto.kidsintelligent.view.CustomSwipeRefreshLayout;
import com.tordeto.kidsintelligent.view.TextFlipper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import www.actiondialog.widget.ActionDialog;

public class HomeFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Used only to end the pull-to-refresh spinner after a delay; onDestroy removes every pending
     * runnable so none runs after the fragment is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Assigned in init by casting the host activity, so this fragment only works inside
     * MainActivity; it is used to requery the robot list and the shown robot.
     */
    private MainActivity activity;


    /**
     * ButterKnife binds these views; notifyShow returns early while mUnbinder is null so that it
     * never touches them before binding.
     */
    @BindView(R.id.main_home_bar)
    RelativeLayout layoutBar;
    @BindView(R.id.main_home_iv_battery)
    ImageView ivBattery;
    @BindView(R.id.main_home_iv_online)
    ImageView ivOnline;
    @BindView(R.id.main_home_device_gif)
    ImageView ivGif;
    @BindView(R.id.main_home_layout_top0)
    RelativeLayout layoutTop0;
    @BindView(R.id.main_home_layout_top1)
    RelativeLayout layoutTop1;
    @BindView(R.id.main_home_layout_baby0)
    TextView layoutBaby0;
    @BindView(R.id.main_home_layout_baby1)
    RelativeLayout layoutBaby1;
    @BindView(R.id.main_home_tv_baby_name)
    TextView babyName;
    @BindView(R.id.main_home_tv_baby_age)
    TextView babyAge;
    @BindView(R.id.main_home_iv_baby_icon)
    CircleImageView babyIcon;
    @BindView(R.id.main_home_iv_baby_sex)
    ImageView babySex;
    @BindView(R.id.main_home_tv_baby_advice)
    TextView babyAdvice;
    @BindView(R.id.action_main_tv_name)
    TextView tvName;
    @BindView(R.id.action_iv_play)
    ImageView ivPlaying;
    @BindView(R.id.main_home_flipper)
    TextFlipper viewFlipper;
    @BindView(R.id.main_home_tv_tips)
    TextView tvTips;
    @BindView(R.id.main_home_chat_unread)
    TextView tvUnread;
    @BindView(R.id.main_home_layout_swipeRefresh)
    CustomSwipeRefreshLayout refreshLayout;
    @BindView(R.id.main_through_game_age_level)
    TextView tvGameAgeLevel;
    @BindView(R.id.tv_sequence_title)
    TextView playSequenceTitle;
    @BindView(R.id.game_story_recycler_view)
    RecyclerView gameStoryRecyclerView;
    @BindView(R.id.iv_light_dark)
    ImageView lightDarkBg;
    @BindView(R.id.iv_dotted_box)
    ImageView dottedBox;
    @BindView(R.id.tv_notice)
    TextView notice;
    /**
     * Each request builds a fresh callback and stores it here; onDestroy unregisters whichever
     * instance each field holds at that moment.
     */
    private RequestCallback<GameSceneInfoRsp> getGameSceneInfoCb;
    private RequestCallback<GameStoryInfoRsp> getGameStoryInfoCb;
    /**
     * Stages from the last story response; a tap's adapter position indexes into this list, so it
     * must be the same list the adapter shows. It is null before any response and after the
     * placeholders are drawn.
     */
    private List<GameStoryInfoRsp.StoryData> storyData;
    /**
     * Sequence number of the chosen scene, saved from the scene response and handed to the stage
     * dialog as "sceneSequenceNum".
     */
    private int sceneNum;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    /**
     * Rebuilt on every showRobotListPopup call; the device bar click checks isShowing to toggle
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Wires pull-to-refresh, shows the cached scrolling text before asking the server for a new
     * list, picks a tip and attaches an empty adapter to the game row that later calls fill
     * through setNewData.
     */
    @Override
    public void init() {
        activity = (MainActivity) this.getActivity();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks the host activity to requery robots and reloads the "a1"
                // scrolling text; the 3000 ms timer below only ensures the spinner stops, because
                // notifyShow also stops it when a redraw comes sooner.
                activity.queryRobots();
                getFlipList("a1");  //滚动文字
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        //提示
        SpanUtils spanUtils = new SpanUtils();
        layoutBaby0.setText(spanUtils.appendLine("完善信息后，就能给宝宝更好的建议啦~")
                .setUnderline()
                .create());
        // Showing the cached list first means text appears at once even when offline; getFlipList
        // then overwrites the cache and restarts the flipper when the server answers.
        startFlip("a1");
        //滚动文字
        getFlipList("a1");
        startTips();


        //通关游戏列表
        gameStoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Starts with an empty list; drawPlayStoryStateUI and drawGameThroughNullDataUI replace
        // the data later.
        homeGameStoryListAdapter = new HomeGameStoryListAdapter(getActivity(), new ArrayList<GameStoryInfoRsp.StoryData>(), R.layout.item_home_game_story_list_layout);
        gameStoryRecyclerView.setAdapter(homeGameStoryListAdapter);
        // Child-view clicks inside a stage item come to onItemChildClick, which opens that stage's
        // dialog.
        homeGameStoryListAdapter.setOnItemChildClickListener(this);


        gameStoryRecyclerView.setFocusable(false);


    }

    private HomeGameStoryListAdapter homeGameStoryListAdapter;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is the adapter position and is used directly against storyData, which works
        // because drawPlayStoryStateUI gives the adapter the same list.
        startPlayGame(storyData, position);
    }

    /**
     * Picks one entry of the tips string array at random; with 5 tips nextInt(5) yields an index
     * from 0 to 4.
     */
    private void startTips() {
        Resources res = getResources();
        String[] tips = res.getStringArray(R.array.tips);

        tvTips.setText(tips[new Random().nextInt(tips.length)]);
    }

    /**
     * Reads the JSON array cached under "flip_json_" plus the model, for example "flip_json_a1"; a
     * missing or empty value leaves an empty array, so the flipper restarts with no text.
     */
    private void startFlip(String model) {
        String json = SPUtils.getInstance().getString("flip_json_" + model, "");
        String[] flipData = new String[]{};
        if (!TextUtils.isEmpty(json)) {

            Gson gson = new Gson();
            List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());

            flipData = list.toArray(new String[list.size()]);
        }

        viewFlipper.setData(flipData);
        viewFlipper.startFlipping();
    }

    /**
     * Raw-typed so it can hold the List<String> callback; onDestroy unregisters the latest one.
     */
    private RequestCallback getFlipTextListCb;

    /**
     * Sends the request only when the network is connected, so offline the cached text stays as it
     * is. A null response stores an empty string and clears the flipper; a list is stored as JSON;
     * a failure changes nothing. The true flag makes SPUtils commit the write at once rather than
     * apply it in the background.
     */
    private void getFlipList(final String model) {
        getFlipTextListCb = new RequestCallback<List<String>>() {

            @Override
            public void onResponse(List<String> rsp) {
                if (rsp == null) {
                    SPUtils.getInstance().put("flip_json_" + model, "", true);
                    startFlip(model);
                } else {
                    SPUtils.getInstance().put("flip_json_" + model, new Gson().toJson(rsp), true);
                    startFlip(model);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        };

        if (NetworkUtils.isConnected()) {

            SdkHelper.getInstance().queryFlipTextList(model, getFlipTextListCb);
        }
    }

    /**
     * Most actions need a selected robot; when RobotManager has none they show the bind dialog and
     * return instead of opening their screen. The profile layout_baby1, the bind button, the
     * device manager and the more-games link open without that check.
     */
    @OnClick({
            R.id.main_home_layout_baby0,
            R.id.main_home_layout_baby1,
            R.id.main_home_baby_talk,
            R.id.main_home_shop,
            R.id.main_home_my_favorites,
            R.id.main_home_cosplay,
            R.id.main_home_chat,
            R.id.main_home_layout_dev,
            R.id.main_home_iv_manager,
            R.id.main_home_null_btn_bind,
            R.id.action_iv_play,
            R.id.main_through_game_more,
            R.id.iv_light_dark})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_layout_baby0:
                if (RobotManager.getInstance().getmRobot() == null) {
                    showAddDeviceDialog();
                    return;
                }
                ActivityUtils.startActivity(BabyInfoActivity.class);
                break;
            case R.id.main_home_null_btn_bind:
                ActivityUtils.startActivity(ConfigInputActivity.class);
                break;
            case R.id.main_home_layout_baby1:
                ActivityUtils.startActivity(BabyInfoActivity.class);
                break;
            case R.id.main_home_baby_talk:
                if (RobotManager.getInstance().getmRobot() == null) {
                    showAddDeviceDialog();
                    return;
                }
                ActivityUtils.startActivity(BabyTalkActivity.class);
                break;
            case R.id.main_home_shop:
                // The shop opens through WeChat only when WeChat is installed; otherwise a short
                // toast is shown.
                if (WXManager.getInstance().isWXAppInstalled()) {
                    WXManager.getInstance().toMiniProgram();
                } else {
                    ToastUtils.showShort("未安装微信程序");
                }
                break;
            case R.id.main_home_my_favorites:
                if (RobotManager.getInstance().getmRobot() == null) {
                    showAddDeviceDialog();
                    return;
                }
                ActivityUtils.startActivity(MyFavoritesActivity.class);
                break;
            case R.id.main_home_cosplay:
                if (RobotManager.getInstance().getmRobot() == null) {
                    showAddDeviceDialog();
                    return;
                }
                ActivityUtils.startActivity(RolePlayActivity.class);
                break;
            case R.id.main_home_chat:
                if (RobotManager.getInstance().getmRobot() == null) {
                    showAddDeviceDialog();
                    return;
                }
                // RxPermissions emits one combined result, true only when both audio recording and
                // storage writing are granted. Only then is the chat screen opened and the unread
                // list cleared; the badge catches up through notifyShow when this fragment
                // resumes.
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions
                        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    ActivityUtils.startActivity(SmallTalkActivity.class);
                                    RobotManager.getInstance().clearUnReadSmallTalk();
                                } else {
                                    ToastUtils.showShort(R.string.no_chat_permission);
                                }
                            }
                        });

                break;
            case R.id.action_iv_play:
                if (RobotManager.getInstance().getmRobot() == null) {
                    showAddDeviceDialog();
                    return;
                }
                ActivityUtils.startActivity(PlayListActivity.class);

                break;
            // Toggles the robot popup under the top bar: an open popup is closed, otherwise a new
            // one is built and shown.
            case R.id.main_home_layout_dev:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showRobotListPopup(layoutBar);
                }
                break;
            case R.id.main_home_iv_manager:
                ActivityUtils.startActivity(DeviceManagerActivity.class);
                break;
            case R.id.main_through_game_more:
                ActivityUtils.startActivity(ThroughGameSceneActivity.class);
                break;
        }
    }


    /**
     * Redraws on every resume because robot, baby, music and unread state can change while other
     * screens are in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyShow();
    }

    /**
     * Lists the manager's robots plus an add-device entry. Taps are dispatched on the rid: -1
     * opens device configuration, -2 opens robot binding, and a positive rid selects that robot by
     * list position, redraws and asks the activity to requery its display. Rids of zero or other
     * negative values only close the popup.
     */
    private void showRobotListPopup(View parent) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_robot_list, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) contentView.findViewById(R.id.layout_popup_robot_list_view);
        // Copying into a new list keeps the appended add-device entry out of the manager's own
        // list, and because the robots keep their order at the front, a tapped position is also
        // that robot's index in the manager's list.
        final List<GroupRobotBean> list = new ArrayList<>();
        list.addAll(RobotManager.getInstance().getmRobotsList());

        // Sentinel row with rid -1, labelled from resources, always last.
        GroupRobotBean addDevBean = new GroupRobotBean();
        addDevBean.setRid(-1);
        addDevBean.setRname(this.getResources().getString(R.string.popup_robot_list_empty_text));
        list.add(addDevBean);
        listView.setAdapter(new RobotListAdapter(getActivity(), R.layout.item_popup_robot_list, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupRobotBean bean = list.get(position);
                if (bean.getRid() == -1) {
                    ActivityUtils.startActivity(ConfigInputActivity.class);
                } else if (bean.getRid() == -2) {
                    ActivityUtils.startActivity(BindRobotActivity.class);
                } else if (bean.getRid() > 0) {
                    RobotManager.getInstance().setmRobot(position);
                    notifyShow();
                    activity.queryRobotShow();
                }
                // Every tap closes the popup, which also runs the dismiss listener that restores
                // the window alpha.
                popupWindow.dismiss();
            }
        });

        // Focusable and outside-touchable with a transparent background lets a touch outside the
        // popup, or the back key, close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(contentView);

        // Undoes the 0.6 dimming applied when the popup is shown, whatever the reason it closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // The x offset is half of the screen width minus 130dp, and y is the bar's bottom edge on
        // screen. For example, on a 1080 px wide screen at density 3, 130dp is 390 px, popW is 690
        // and x is 345.
        int[] loc = new int[2];
        parent.getLocationOnScreen(loc);

        //计算位置
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int popW = w - ConvertUtils.dp2px(130);
        int x = popW / 2;
        int y = loc[1] + parent.getHeight();

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

        // Dims the whole activity window to 60% while the popup is open.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // Teardown: drop pending refresh timers, unregister all three request callbacks so late
        // responses don't reach this fragment, close the popup and stop the flipper.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        SdkHelper.getInstance().unregisterCallback(getGameSceneInfoCb);
        SdkHelper.getInstance().unregisterCallback(getGameStoryInfoCb);
        SdkHelper.getInstance().unregisterCallback(getFlipTextListCb);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The null check covers a flipper view that is no longer bound.
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
    }

    /**
     * Public so that the host activity and the event handler can trigger a full redraw. With no
     * robot it shows the default name, the offline animation, the placeholder stages and the
     * notice. With a robot it shows the name, the online or offline animation and colour, and the
     * battery and online levels. The baby, music and unread parts are redrawn in both cases.
     */
    public void notifyShow() {
        LogUtils.w("------------------HomeFragment notifyShow-------------------------");
        if (mUnbinder == null) {
            return;
        }
        // Any redraw also ends a pending pull-to-refresh spinner.
        refreshLayout.setRefreshing(false);
        GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();

        if (robotBean == null) {
            tvName.setText(this.getResources().getString(R.string.default_null_name));
            tvName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5c));
            layoutTop0.setVisibility(View.VISIBLE);
            layoutTop1.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .asGif()
                    .load(R.drawable.main_home_device_gif_off)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(ivGif);
            drawGameThroughNullDataUI();
            drawGameThroughNotice(View.VISIBLE);
        } else {
            String rname = robotBean.getRname();
            // A robot with an empty name is shown under a fixed default name.
            if (TextUtils.isEmpty(rname)) {
                rname = "小勇A1";
            }
            tvName.setText(rname);
            layoutTop0.setVisibility(View.GONE);
            layoutTop1.setVisibility(View.VISIBLE);
            if (robotBean.isOnline()) {
                Glide.with(getActivity())
                        .asGif()
                        .load(R.drawable.main_home_device_gif_on)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(ivGif);
                tvName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5c));
            } else {
                Glide.with(getActivity())
                        .asGif()
                        .load(R.drawable.main_home_device_gif_off)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(ivGif);
                tvName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_93));
            }
            JSONObject devInfo = RobotManager.getInstance().getDevInfo();
            // The battery value goes directly into setImageLevel, so the drawable's levels decide
            // the icon. If the value cannot be read as an int, the exception is printed and the
            // icon keeps its previous level; with no device info or no "battery" key it is set to
            // level 0.
            if (devInfo != null && devInfo.has("battery")) {
                try {
                    ivBattery.setImageLevel(devInfo.getInt("battery"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ivBattery.setImageLevel(0);
            }
            // Online state maps to image level 1 and offline to 0.
            ivOnline.setImageLevel(robotBean.isOnline() ? 1 : 0);
        }
        showBabyInfo();
        showMusicPlayStateUI();
        showUnReadUI();
    }

    /**
     * The profile card is shown only when both the birthdate and the sex are non-empty; otherwise
     * the underlined prompt is shown instead.
     */
    private void showBabyInfo() {
        BabyInfoBean babyInfoBean = RobotManager.getInstance().getBabyInfo();
        if (babyInfoBean == null ||
                TextUtils.isEmpty(babyInfoBean.getBirthdate())
                || TextUtils.isEmpty(babyInfoBean.getSex())) {
            layoutBaby0.setVisibility(View.VISIBLE);
            layoutBaby1.setVisibility(View.GONE);
        } else {
            layoutBaby0.setVisibility(View.GONE);
            layoutBaby1.setVisibility(View.VISIBLE);
            // A failed icon load falls back to the default baby icon, and dontAnimate turns off
            // the load transition.
            RequestOptions options = RequestOptions.errorOf(R.drawable.default_baby_icon)
                    .dontAnimate();

            GlideLoaderManager.getInstance().displayImage(getActivity(), babyInfoBean.getIconUrl(), babyIcon, options);
            babyIcon.setBorderWidth(ConvertUtils.dp2px(2));
            babyName.setText(babyInfoBean.getNickName());
            // The age text is derived from the stored birthdate by AppUtils.
            babyAge.setText(AppUtils.getBabyAgeString(babyInfoBean.getBirthdate()));
            babyAdvice.setText(babyInfoBean.getAdvice());
            if (TextUtils.isEmpty(babyInfoBean.getSex())) {
                babyIcon.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_ffcc));
                babySex.setVisibility(View.GONE);
            } else {
                // Each of the two known sex values sets its own border colour and sex icon; any
                // other value leaves both as they were last drawn.
                if ("小王子".equals(babyInfoBean.getSex())) {
                    babyIcon.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_4f));
                    babySex.setVisibility(View.VISIBLE);
                    babySex.setImageResource(R.drawable.baby_sex_img1);
                } else if ("小公主".equals(babyInfoBean.getSex())) {
                    babyIcon.setBorderColor(ContextCompat.getColor(getActivity(), R.color.color_ff4f));
                    babySex.setVisibility(View.VISIBLE);
                    babySex.setImageResource(R.drawable.baby_sex_img0);
                }
            }
        }
    }

    /**
     * event bus控制
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {
        // Delivered on the main thread, so the UI can be touched directly. Because the
        // subscription is sticky, the last posted event is also delivered when this fragment
        // registers. Each code expects a fixed payload type, which the casts below rely on, and
        // codes not listed here are ignored.
        if (event.getEventCode() == EventCode.POST_PUSH_DEVICE_INFO) {
            // 设备信息
            JSONObject obj = (JSONObject) event.getEventData();
            // Device info is stored in the manager before the redraw, because notifyShow reads
            // battery from there.
            RobotManager.getInstance().setDevInfo(obj);
            notifyShow();
        } else if (event.getEventCode() == EventCode.POST_ROBOT_INFO_CHANGE) {
            // 设备信息变更
            GroupRobotBean robot = (GroupRobotBean) event.getEventData();

            LogUtils.e("robot=" + robot);
            // The manager's record is updated for any robot, even when the screen is not redrawn.
            RobotManager.getInstance().robotChange(robot);
            // Only a change to the currently selected robot redraws the screen; with none selected
            // nothing is redrawn.
            if (RobotManager.getInstance().getmRobot() != null
                    && robot.getRid() == RobotManager.getInstance().getmRobot().getRid()) {
                notifyShow();
            }
        } else if (event.getEventCode() == EventCode.POST_MEDIA_STATE_CHANGE) {
            JSONObject obj = (JSONObject) event.getEventData();
            // Media state only affects the play animation, so only that part is redrawn.
            MusicControlManager.getInstance().postMediaStateChange(obj);
            showMusicPlayStateUI();
        } else if (event.getEventCode() == EventCode.POST_RECEIVE_CHAT_NEW_MSG) {
            SmallTalkMessageBean message = (SmallTalkMessageBean) event.getEventData();
            // Each new chat message is added to the unread list, and the badge shows its size.
            RobotManager.getInstance().addUnReadSmallTalk(message);
            showUnReadUI();
        }
    }

    /**
     * The play button's drawable must be an AnimationDrawable for the cast. It animates only while
     * a robot is selected and MusicControlManager reports playing; otherwise it is stopped.
     */
    private void showMusicPlayStateUI() {
        if (RobotManager.getInstance().getmRobot() == null) {
            AnimationDrawable animDrawable = (AnimationDrawable) ivPlaying.getDrawable();
            animDrawable.stop();
        } else {
            AnimationDrawable animDrawable = (AnimationDrawable) ivPlaying.getDrawable();
            if (MusicControlManager.getInstance().isCurPlaying()) {
                animDrawable.start();
            } else {
                animDrawable.stop();
            }
        }
    }

    /**
     * The badge is hidden with no robot or no unread messages, and is capped at "99+": 7 messages
     * show "7" and 120 show "99+".
     */
    private void showUnReadUI() {
        if (RobotManager.getInstance().getmRobot() == null) {
            tvUnread.setVisibility(View.GONE);
        } else {
            List<SmallTalkMessageBean> unReadList = RobotManager.getInstance().getUnReadSmallTalk();
            if (unReadList == null || unReadList.isEmpty()) {
                tvUnread.setVisibility(View.GONE);
                tvUnread.setText("");
            } else {
                tvUnread.setVisibility(View.VISIBLE);
                if (unReadList.size() > 99) {
                    tvUnread.setText("99+");
                } else {
                    tvUnread.setText(String.valueOf(unReadList.size()));
                }
            }
        }
    }

    /**
     * Created once and reused; its title, message and buttons are set again on every show.
     */
    private ActionDialog dialog;

    private void showAddDeviceDialog() {
        if (dialog == null) {
            dialog = new ActionDialog(getActivity());
        }
        dialog.setTitle("无设备绑定");
        dialog.setMessage("当前无绑定设备，请先绑定设备");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("设备绑定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bind button opens device configuration and closes this dialog; the cancel
                // button has no listener of its own.
                ActivityUtils.startActivity(ConfigInputActivity.class);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Public entry that fills the game row; birthDate is used only for the age-level label. It
     * sends nothing when no robot is selected, and shows a toast when offline. In the response the
     * first scene in state "play" is chosen, or the last scene when none is playing. For example,
     * with states pass, play, lock the chosen index is 1, and with pass, pass it is also 1, the
     * last. Empty or null data draws the placeholders and the notice.
     */
    public void queryThroughGameList(final String birthDate) {
        getGameSceneInfoCb = new RequestCallback<GameSceneInfoRsp>() {
            @Override
            public void onResponse(GameSceneInfoRsp rsp) {
                if (rsp.getData() != null && !rsp.getData().isEmpty()) {
                    List<GameSceneInfoRsp.SceneData> sceneData = rsp.getData();
                    int playSceneDataIndex = getPlaySceneDataIndex(sceneData);
                    if (playSceneDataIndex == -1) {
                        playSceneDataIndex = sceneData.size() - 1;
                    }
                    GameSceneInfoRsp.SceneData curSceneData = sceneData.get(playSceneDataIndex);
                    if (curSceneData != null) {
                        Resources resources = getActivity().getResources();
                        String[] scenePlaySequence = resources.getStringArray(R.array.scene_sequence);

                        String name = curSceneData.getName();
                        tvGameAgeLevel.setText(AppUtils.getBabyAgeLevelString(birthDate));
                        playSequenceTitle.setText(name);
                        // Both values are saved for later: sceneId for the story request and
                        // sceneNum for the stage dialog.
                        sceneId = curSceneData.getId();
                        sceneNum = curSceneData.getSequenceNum();
                        // sceneId must be a decimal integer string for parseInt to accept it.
                        getGameStoryInfo(Integer.parseInt(sceneId));
                    }
                } else {
                    drawGameThroughNullDataUI();
                    drawGameThroughNotice(View.VISIBLE);
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        };

        if (NetworkUtils.isConnected()) {

            GroupRobotBean robot = RobotManager.getInstance().getmRobot();
            if (robot != null) {
                long robotId = robot.getRid();
                SdkHelper.getInstance().getPassThroughGameSceneInfo(String.valueOf(robotId), getGameSceneInfoCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * String id of the chosen scene; the int parameter of getGameStoryInfo has the same name and
     * hides this field inside that method.
     */
    private String sceneId;

    /**
     * Fetches the stages of one scene for the selected robot, with the same robot and network
     * checks as queryThroughGameList. The response list becomes storyData.
     */
    private void getGameStoryInfo(int sceneId) {
        getGameStoryInfoCb = new RequestCallback<GameStoryInfoRsp>() {
            @Override
            public void onResponse(GameStoryInfoRsp rsp) {
                if (rsp.getData() != null) {

                    storyData = rsp.getData();
                    int length = storyData.size();
                    // The scroll target is the first stage in state "play", or 0 when none is
                    // playing, and is then capped at length minus 2. With 5 stages playing at
                    // index 4 it scrolls to 3; playing at 1 it stays 1. With a single stage the
                    // cap gives -1, which moveToPosition skips.
                    int currentPlayIndex = getPlayStoryDataIndex(storyData);
                    if (currentPlayIndex == -1) {
                        currentPlayIndex = 0;
                    }
                    if (currentPlayIndex > length - 2) {
                        currentPlayIndex = length - 2;
                    }
                    LogUtils.i("length is " + length + ",cur index is " + currentPlayIndex);
                    drawPlayStoryStateUI(storyData, currentPlayIndex);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        };
        if (NetworkUtils.isConnected()) {

            GroupRobotBean robot = RobotManager.getInstance().getmRobot();
            if (robot != null) {
                long robotId = robot.getRid();
                SdkHelper.getInstance().getPassThroughGameStoryInfo(String.valueOf(robotId), sceneId, getGameStoryInfoCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Returns the index of the first scene whose state equals "play", or -1 when none does. The
     * stage version below uses the same rule.
     */
    private int getPlaySceneDataIndex(List<GameSceneInfoRsp.SceneData> data) {
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getState().equals("play")) {
                position = i;
                break;
            }
        }
        return position;
    }

    private int getPlayStoryDataIndex(List<GameStoryInfoRsp.StoryData> data) {
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getState().equals("play")) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Gives the adapter the same list object as storyData so that tap positions line up, hides the
     * notice and scrolls to the chosen stage.
     */
    private void drawPlayStoryStateUI(List<GameStoryInfoRsp.StoryData> data, int currentPlayIndex) {

        if (data != null) {
            homeGameStoryListAdapter.setNewData(data);
            drawGameThroughNotice(View.INVISIBLE);
            moveToPosition(currentPlayIndex);
        }
    }

    /**
     * The light background, the dotted box and the notice always change together; INVISIBLE keeps
     * their space in the layout, unlike GONE.
     */
    public void drawGameThroughNotice(int visibility) {
        lightDarkBg.setVisibility(visibility);
        dottedBox.setVisibility(visibility);
        notice.setVisibility(visibility);
    }

    /**
     * The placeholder stages are all locked with score 0. They go only to the adapter and never to
     * storyData, which is cleared so that a tap on them opens no earlier robot's stage.
     */
    public void drawGameThroughNullDataUI() {
        storyData = null;
        // Three entries with ids 1 to 3 and distinct names, each with sequence number 1.
        List<GameStoryInfoRsp.StoryData> list = new ArrayList<>();

        GameStoryInfoRsp.StoryData storyData1 = new GameStoryInfoRsp.StoryData();
        storyData1.setId("1");
        storyData1.setSequenceNum(1);
        storyData1.setName("第一关");
        storyData1.setState("lock");
        storyData1.setScore(0);
        list.add(storyData1);

        GameStoryInfoRsp.StoryData storyData2 = new GameStoryInfoRsp.StoryData();
        storyData2.setId("2");
        storyData2.setSequenceNum(1);
        storyData2.setName("第二关");
        storyData2.setState("lock");
        storyData2.setScore(0);
        list.add(storyData2);

        GameStoryInfoRsp.StoryData storyData3 = new GameStoryInfoRsp.StoryData();
        storyData3.setId("3");
        storyData3.setSequenceNum(1);
        storyData3.setName("第三关");
        storyData3.setState("lock");
        storyData3.setScore(0);
        list.add(storyData3);
        homeGameStoryListAdapter.setNewData(list);


    }

    private void startPlayGame(List<GameStoryInfoRsp.StoryData> storyData, int position) {
        // Taps that come before any story response, or on the placeholder stages, arrive here with
        // null.
        if (storyData == null) {
            LogUtils.e("story data is null");
            return;
        }
        // position has to be a valid index into storyData, which holds as long as the adapter
        // shows this same list.
        GameStoryInfoRsp.StoryData data = storyData.get(position);
        int level = data.getSequenceNum();
        String title = data.getName();
        String state = data.getState();
        String introduce = data.getIntroduce();
        // The dialog gets the scene number from the last scene response and the stage's own
        // sequence number, name, state and introduction under fixed keys; these keys are what the
        // dialog fragment reads.
        StoryDataDialogFragment dialogFragment = new StoryDataDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sceneSequenceNum", sceneNum);
        bundle.putInt("level", level);
        bundle.putString("title", title);
        bundle.putString("state", state);
        bundle.putString("introduce", introduce);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "storyDataDialog");

    }

    /**
     * 滑动到指定位置
     */
    private void moveToPosition(int n) {
        if (n != -1) {
            gameStoryRecyclerView.scrollToPosition(n);
            LinearLayoutManager layoutManager = (LinearLayoutManager) gameStoryRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(n, 0);
        }
    }

}
