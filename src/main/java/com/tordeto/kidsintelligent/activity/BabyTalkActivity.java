/*
 * Shows the question-and-answer log of the current robot. The recent and history queries share one
 * callback field and both feed notifyListShow. That method either replaces the list or inserts
 * older entries at the top. A pull refresh picks between the two queries by whether anything is
 * shown. Clearing goes through a confirmation dialog, and voice playback stops in onPause.
 */
package com.tordeto.kidsintelligent.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.bean.BabyTalkMessageBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.BabyTalkAdapter;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import www.actiondialog.widget.ActionDialog;

/**
 * 宝贝说说：机器人的问答记录。打开时取最近记录，下拉在最早一条之前插入历史记录，标题栏右侧按钮清空记录。
 */
public class BabyTalkActivity extends BaseBarActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private BabyTalkAdapter mAdapter;
    private GroupRobotBean mRobot;
    private ActionDialog dialog;
    /**
     * Reassigned by each query, so onDestroy unregisters only the latest one.
     */
    private RequestCallback<List<BabyTalkMessageBean>> queryCallback;
    private RequestCallback<Integer> clearCallback;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_baby_talk;
    }

    @Override
    protected void init() {
        mRobot = RobotManager.getInstance().getmRobot();
        // With no current robot, init ends early and mAdapter stays null, which onPause checks.
        if (mRobot == null) {
            finish();
            return;
        }
        mSwipeRefreshLayout = findViewById(R.id.baby_talk_refresh);
        mListView = findViewById(R.id.baby_talk_list);
        mAdapter = new BabyTalkAdapter(this, R.layout.item_baby_talk, new ArrayList<BabyTalkMessageBean>());
        mListView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing shown yet: reload the latest page; otherwise page in older entries.
                if (mAdapter.getData().isEmpty()) {
                    queryBabyTalkRecent();
                } else {
                    queryBabyTalkHistory();
                }
            }
        });

        appBar.getIvBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        // The first load fetches the latest entries.
        queryBabyTalkRecent();
    }

    private void queryBabyTalkRecent() {
        queryCallback = new RequestCallback<List<BabyTalkMessageBean>>() {
            @Override
            public void onResponse(List<BabyTalkMessageBean> list) {
                // Each branch of both queries clears the refresh indicator: success, failure and
                // offline.
                mSwipeRefreshLayout.setRefreshing(false);
                notifyListShow(list, true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("获取宝贝说说记录失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryBabyTalkRecent(mRobot.getRid(), queryCallback);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Called only from the refresh listener when the adapter is non-empty, so get(0) below always
     * has an entry.
     */
    private void queryBabyTalkHistory() {
        queryCallback = new RequestCallback<List<BabyTalkMessageBean>>() {
            @Override
            public void onResponse(List<BabyTalkMessageBean> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                notifyListShow(list, false);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("获取宝贝说说历史记录失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            // The oldest entry shown (index 0) is the paging anchor.
            long oldestId = mAdapter.getData().get(0).getMsg_id();
            SdkHelper.getInstance().queryBabyTalkHistory(mRobot.getRid(), oldestId, queryCallback);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * isLatest true replaces the list and shows its newest (last) entry; false prepends older
     * entries and keeps the previous top entry in view.
     */
    private void notifyListShow(List<BabyTalkMessageBean> list, boolean isLatest) {
        // A null reply is handled as an empty list.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isLatest) {
            mAdapter.setNewData(list);
            mAdapter.notifyDataSetChanged();
            // Shows the newest entry, the last row; with 15 entries it selects index 14.
            mListView.setSelection(list.size() - 1);
        } else {
            if (list.isEmpty()) {
                // An empty history reply leaves the list untouched and reports that there is
                // nothing older.
                ToastUtils.showShort("没有更多记录");
                return;
            }
            mAdapter.addData(0, list);
            mAdapter.notifyDataSetChanged();
            // After n older rows are inserted, the former top row sits at index n; selecting it
            // keeps that row in view. For example, 10 inserted rows move it to index 10.
            mListView.setSelection(list.size());
        }
    }

    private void showClearDialog() {
        // Created once and reused; the title, message and buttons are set again on every show.
        if (dialog == null) {
            dialog = new ActionDialog(this);
        }
        dialog.setTitle("清除记录");
        dialog.setMessage("您确认要清除宝贝说说的全部记录吗？记录一旦清除则无法恢复。");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearBabyTalkHistory();
            }
        });
        dialog.show();
    }

    private void clearBabyTalkHistory() {
        clearCallback = new RequestCallback<Integer>() {
            @Override
            public void onResponse(Integer ret) {
                ToastUtils.showShort("清除成功");
                // The list is emptied only after the server confirms; a later pull refresh then
                // finds it empty and loads the recent entries.
                mAdapter.setNewData(new ArrayList<BabyTalkMessageBean>());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.showShort("清除失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            // SdkHelper passes these on as userId, session and rid (/clear/trLog).
            SdkHelper.getInstance().clearBabyTalkHistory(UserManager.getInstance().getUserId(),
                    UserManager.getInstance().getSession(), mRobot.getRid(), clearCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the adapter and its click listener are checked for null before voice playback is
        // stopped.
        if (mAdapter != null && mAdapter.getClickListener() != null) {
            mAdapter.getClickListener().stopPlayVoice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As in AlbumContentActivity, a null field for a request never made is passed as is.
        SdkHelper.getInstance().unregisterCallback(queryCallback);
        SdkHelper.getInstance().unregisterCallback(clearCallback);
    }
}
