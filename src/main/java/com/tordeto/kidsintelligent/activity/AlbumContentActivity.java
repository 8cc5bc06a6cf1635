/*
 * Album detail screen opened with an AlbumBean extra. It shows the cover, name and track count,
 * then loads the album's tracks page by page into a list, asking for the next page when the list
 * reaches its end. A row tap sends that track to the robot, and the row's function button opens an
 * operation sheet. The collection icon toggles the album in favourites, and play-all has the robot
 * play the album, then opens PlayListActivity. Each request's callback is kept in a field so
 * onDestroy can unregister it from SdkHelper.
 */
package com.tordeto.kidsintelligent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.AlbumContentPage;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.AlbumContentAdapter;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;
import com.tordeto.kidsintelligent.manager.RobotManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑内容：封面、名称、数量，分页的音频列表，收藏专辑与播放全部
 */
public class AlbumContentActivity extends BaseBarActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private ImageView ivCollection;
    private AlbumContentAdapter mAdapter;
    private AlbumBean mAlbumBean;
    /**
     * Next page to request. Resource pages start at 0; each reply sets it to its pageNumber + 1.
     */
    private int pageNum = 0;
    /**
     * Tracks requested per page, sent unchanged with every queryAlbumContentHTTP call.
     */
    private final int pageSize = 20;
    /**
     * Each callback field holds only the latest request of its kind; a new request replaces it, so
     * onDestroy unregisters just that most recent one.
     */
    private RequestCallback<AlbumContentPage> queryContentCb;
    private RequestCallback collectionCb;
    private RequestCallback sendPlayContentCb;
    private RequestCallback<List<AlbumContentBean>> playAlbumCb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_content;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // With no extras bundle, mAlbumBean becomes null and the check below closes the screen.
        mAlbumBean = bundle == null ? null : (AlbumBean) bundle.getSerializable("album");
        // A missing album or an id of 0 or below ends init before any view is set up, so the other
        // methods can rely on mAlbumBean having a positive id.
        if (mAlbumBean == null || mAlbumBean.getAlbumId() <= 0) {
            ToastUtils.showShort("专辑信息异常");
            finish();
            return;
        }

        ImageView ivCover = findViewById(R.id.album_content_iv_cover);
        // The corner radius comes from a dimension resource cast to whole pixels; one drawable
        // serves as both placeholder and error image.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) getResources().getDimension(R.dimen.image_corner_radius)));
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        GlideLoaderManager.getInstance().displayImage(this, mAlbumBean.getAlbumImg(), ivCover, options);
        ((TextView) findViewById(R.id.album_content_tv_name)).setText(mAlbumBean.getAlbumName());
        ((TextView) findViewById(R.id.album_content_tv_count)).setText(mAlbumBean.getAlbumCount() + "首");
        ivCollection = findViewById(R.id.album_content_iv_collection);
        ivCollection.setOnClickListener(this);
        findViewById(R.id.album_content_btn_play_all).setOnClickListener(this);
        // The icon starts from the favourites held locally by MusicControlManager; no server call
        // is made.
        showCollection();

        RecyclerView recyclerView = findViewById(R.id.album_content_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlbumContentAdapter(this, mAlbumBean.getAlbumImg(), new ArrayList<AlbumContentBean>(), R.layout.item_album_content);
        recyclerView.setAdapter(mAdapter);
        // Binding load-more to the RecyclerView makes reaching the list end call
        // onLoadMoreRequested, which requests page pageNum.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // First request, with pageNum still 0.
        queryAlbumContent();
    }

    private void queryAlbumContent() {
        queryContentCb = new RequestCallback<AlbumContentPage>() {
            @Override
            public void onResponse(AlbumContentPage page) {
                // A null page ends load-more, so no later page is requested.
                if (page == null) {
                    mAdapter.loadMoreEnd();
                    return;
                }
                if (page.getList() != null) {
                    mAdapter.addData(page.getList());
                }
                // The next page comes from the reply rather than a local counter: a reply with
                // pageNumber 2 makes the next request ask for page 3.
                pageNum = page.getPageNumber() + 1;
                // loadMoreEnd stops paging for good; loadMoreComplete resets the footer so the
                // next scroll to the end fires again.
                if (page.isLastPage()) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtils.e("query album content fail: " + errorMessage);
                ToastUtils.showShort("获取专辑内容失败");
            }
        };
        // Offline, only a toast appears and pageNum is unchanged, so a later load-more asks for
        // the same page again.
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryAlbumContentHTTP(mAlbumBean.getAlbumId(), pageNum, pageSize, queryContentCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        queryAlbumContent();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The returned callback is kept only so onDestroy can unregister it.
        sendPlayContentCb = MusicControlManager.getInstance().sendPlayContent(mAdapter.getData().get(position));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_album_content_function) {
            MusicControlManager.getInstance().showBottomOperationDialog(this, mAdapter.getData().get(position), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_content_iv_collection:
                clickCollection();
                break;
            case R.id.album_content_btn_play_all:
                playAlbum();
                break;
            default:
                break;
        }
    }

    private void showCollection() {
        ivCollection.setImageResource(MusicControlManager.getInstance().isInCollectionAlbum(mAlbumBean.getAlbumId())
                ? R.drawable.play_list_check_favorites_img : R.drawable.play_list_uncheck_favorites_img);
    }

    /**
     * 收藏/取消收藏专辑；本地收藏列表在服务器确认后才改
     */
    private void clickCollection() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_is_not_available);
            return;
        }
        // Final so the anonymous callbacks below can capture it.
        final int albumId = mAlbumBean.getAlbumId();
        // The local favourites decide the direction: a collected album is removed, otherwise it is
        // added. Both calls take a one-element collection.
        if (MusicControlManager.getInstance().isInCollectionAlbum(albumId)) {
            collectionCb = new RequestCallback() {
                @Override
                public void onResponse(Object data) {
                    ToastUtils.showShort("取消收藏成功");
                    MusicControlManager.getInstance().delCollectionAlbum(albumId);
                    showCollection();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    ToastUtils.showShort("取消收藏失败");
                }
            };
            SdkHelper.getInstance().delCollectionAlbumList(new int[]{albumId}, collectionCb);
        } else {
            collectionCb = new RequestCallback() {
                @Override
                public void onResponse(Object data) {
                    ToastUtils.showShort("添加收藏成功");
                    MusicControlManager.getInstance().addCollectionAlbum(mAlbumBean);
                    showCollection();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    ToastUtils.showShort("添加收藏失败");
                }
            };
            List<AlbumBean> list = new ArrayList<>();
            list.add(mAlbumBean);
            SdkHelper.getInstance().addCollectionAlbumList(list, collectionCb);
        }
    }

    /**
     * 播放全部：机器人从第一首（mode 为下标 0）开始播放整个专辑
     */
    private void playAlbum() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_is_not_available);
            return;
        }
        // Captured as final, so the reply stores the play list under the robot the request went
        // to, even if the current robot changes meanwhile.
        final GroupRobotBean robot = RobotManager.getInstance().getmRobot();
        if (robot == null) {
            ToastUtils.showShort("请添加设备");
            return;
        }
        playAlbumCb = new RequestCallback<List<AlbumContentBean>>() {
            @Override
            public void onResponse(List<AlbumContentBean> playList) {
                // The play list is stored before PlayListActivity opens.
                MusicControlManager.getInstance().setPlayList(robot.getRid(), playList);
                ActivityUtils.startActivity(PlayListActivity.class);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtils.showShort("播放失败");
            }
        };
        // SdkHelper passes these on as rid, mode and albumId.
        SdkHelper.getInstance().sendPlayAlbum(robot.getRid(), 0, mAlbumBean.getAlbumId(), playAlbumCb);
    }

    @Override
    protected void onDestroy() {
        // Each stored callback is passed to unregisterCallback; the field for a request never made
        // is still null and is passed as is.
        super.onDestroy();
        SdkHelper.getInstance().unregisterCallback(queryContentCb);
        SdkHelper.getInstance().unregisterCallback(collectionCb);
        SdkHelper.getInstance().unregisterCallback(sendPlayContentCb);
        SdkHelper.getInstance().unregisterCallback(playAlbumCb);
    }
}
