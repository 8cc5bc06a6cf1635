/*
 * Shows the current robot's recent play history as a paged list and lets the user act on each
 * entry. init wires a CollectionContentAdapter to the RecyclerView and loads page 1. Reaching the
 * bottom of the list makes the adapter call onLoadMoreRequested, which bumps pageNum and queries
 * the next page through SdkHelper. pageNum is shared between the request and its callback, and the
 * callback reads it to decide whether to replace or append rows. Tapping a row plays it on the
 * robot; tapping a child view opens a bottom sheet for phone playback or for toggling the
 * favourite.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.CollectionContentAdapter;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;
import com.tordeto.kidsintelligent.manager.RobotManager;

import java.util.ArrayList;
import java.util.List;

import www.actiondialog.widget.ActionDialogSheet;

/**
 * 最近播放
 */
public class PlayLatestActivity extends BaseBarActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.UpFetchListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.play_latest_rv)
    protected RecyclerView recyclerView;
    /**
     * Starts with an empty list; rows arrive only through the callback built in queryPlayLatest.
     */
    private CollectionContentAdapter mAdapter;
    /**
     * Holds the callback of the most recent query so onDestroy can detach it from SdkHelper.
     */
    private RequestCallback<List<AlbumContentBean>> queryPlayLatestCb;
    private ActionDialogSheet dialogSheet;
    private RequestCallback queryPlayAlbumCb;
    private RequestCallback sendPlayContentCb;
    /**
     * A 1-based page index. At 1 the next response replaces the list; higher values append to it.
     */
    private int pageNum = 1;
    /**
     * Also the end-of-list threshold: a page shorter than this stops further load-more calls.
     */
    private int pageSize = 20;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_latest;
    }

    @Override
    protected void init() {
        mAdapter = new CollectionContentAdapter(this, R.layout.item_my_favorites, new ArrayList<>());
        mAdapter.setUpFetchEnable(true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Registers this activity as the load-more listener for this RecyclerView.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // The first load runs with pageNum 1, so its response replaces the empty data.
        queryPlayLatest();
    }

    @Override
    public void onUpFetch() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks up the row's bean by adapter position and sends it to the robot as action 1.
        AlbumContentBean albumContentBean = mAdapter.getData().get(position);
        // 播放故事
        playOrCollect(albumContentBean, 1);
    }

    /**
     * 底部弹框操作
     */
    public void showBottomOperationDialog(final Context context, final AlbumContentBean albumContentBean) {
        // A new sheet is built on every click and stored in the field so the item listeners can
        // dismiss it.
        dialogSheet = new ActionDialogSheet(context);
        // 设置 item 样式 与 监听事件
        dialogSheet.addSheetItem("使用手机播放", ContextCompat.getColor(context, R.color.color_52), new ActionDialogSheet.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // 使用手机自带播放器播放
                LocalPlayerManager.getInstance().play(context, albumContentBean.getContentUrl(), true, null, null);
            }
        });

        // The favourite state is read when the sheet opens, so it shows only one of the two
        // favourite items: remove if the entry is already collected, add otherwise.
        if (MusicControlManager.getInstance().isInCollectionContent(albumContentBean.getContentId())) {
            dialogSheet.addSheetItem("取消收藏", ContextCompat.getColor(context, R.color.color_4f), new ActionDialogSheet.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // 取消收藏
                    dialogSheet.dismiss();
                    playOrCollect(albumContentBean, 3);
                }
            });
        } else {
            dialogSheet.addSheetItem("添加收藏", ContextCompat.getColor(context, R.color.color_4f), new ActionDialogSheet.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // 添加收藏
                    dialogSheet.dismiss();
                    playOrCollect(albumContentBean, 2);
                }
            });
        }
        dialogSheet.show();
    }

    /**
     * action=1播放 action=2添加收藏 action=3取消收藏
     */
    private void playOrCollect(AlbumContentBean albumContentBean, int action) {
        // Only the play action keeps its callback, so onDestroy can detach it. The favourite
        // requests pass null callbacks and report nothing back here. Any action other than 1, 2 or
        // 3 does nothing.
        if (action == 1) {
            sendPlayContentCb = MusicControlManager.getInstance().sendPlayContent(albumContentBean);
        } else if (action == 2) {
            MusicControlManager.getInstance().reqAddCollectionList(albumContentBean, null);
        } else if (action == 3) {
            MusicControlManager.getInstance().reqDeleteCollectionList(albumContentBean.getContentId(), null);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 添加收藏 使用手机播放
        AlbumContentBean albumContentBean = mAdapter.getData().get(position);
        showBottomOperationDialog(this, albumContentBean);
    }

    /**
     * 查询最新播放记录
     */
    private void queryPlayLatest() {
        queryPlayLatestCb = new RequestCallback<List<AlbumContentBean>>() {
            @Override
            public void onResponse(List<AlbumContentBean> rsp) {
                mAdapter.setUpFetching(false);
                if (pageNum == 1) {
                    // Page 1 replaces whatever is shown, so a reload starts the list afresh.
                    mAdapter.setNewData(rsp);
                } else {
                    mAdapter.addData(rsp);
                }
                // With pageSize 20, a page of 13 rows ends paging. A full page of 20 allows one
                // more request, and if that returns an empty list or null the end is reached then.
                if (rsp == null || rsp.size() < pageSize) {
                    // the end
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onFail(int errorCode, String message) {
                // The page that failed is the one asked for again.
                if (pageNum > 1) {
                    pageNum--;
                }
                mAdapter.loadMoreFail();
            }
        };

        // When offline, a toast is shown and then the same failure path as a failed request runs,
        // so the load-more footer shows its failed state.
        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            // With no robot selected, nothing is requested and the list is left as it is; the page
            // fails as a failed request does.
            if (mRobot == null) {
                queryPlayLatestCb.onFail(-1, null);
                return;
            }
            // The robot's id scopes the history; pageNum and pageSize are passed through
            // unchanged.
            SdkHelper.getInstance().queryPlayLatest(mRobot.getRid(), pageNum, pageSize, queryPlayLatestCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
            queryPlayLatestCb.onFail(-1, null);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is advanced before the request is made, so the response is treated as an
        // append. A failed page puts it back.
        pageNum++;
        queryPlayLatest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放手机自带播放器
        LocalPlayerManager.getInstance().killMediaPlayer();
        // Detaches the stored callbacks from SdkHelper as the activity is destroyed.
        SdkHelper.getInstance().unregisterCallback(queryPlayLatestCb);
        SdkHelper.getInstance().unregisterCallback(queryPlayAlbumCb);
        SdkHelper.getInstance().unregisterCallback(sendPlayContentCb);
    }
}
