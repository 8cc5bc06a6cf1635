/*
 * Shows and controls what the selected robot is playing: a list of queued songs below a header
 * with the current song, play/pause, repeat mode, previous/next, album info and a favourite
 * toggle. Every change is a SdkHelper request keyed by the robot's rid. Each reply updates the
 * shared state in MusicControlManager, then redraws the header with notifyMediaState and the list
 * with notifyMediaList. The album is not fetched separately but looked up in the loaded list by
 * the current contentId, so queryAlbumInfo has to run after any change to the list or to the
 * current song. Pushed state changes arrive through the EventBus subscriber, and onDestroy
 * unregisters the request callbacks.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.MediaStateBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.PlayListAdapter;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.utils.PlayConfig;
import com.tordeto.kidsintelligent.view.CircleImageView;
import com.tordeto.kidsintelligent.view.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import www.actiondialog.widget.ActionDialog;

public class PlayListActivity extends BaseBarActivity
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Each request builds a new callback and stores it in its field, replacing the previous one.
     * onDestroy unregisters whatever each field holds when the screen closes.
     */
    private RequestCallback queryPlayStateCb;
    private RequestCallback<BaseRsp> sendPlayControlCb;
    private RequestCallback queryPlayAlbumCb;
    private RequestCallback sendPlayContentCb;
    private RequestCallback delMusicCb;
    private RequestCallback collectionCallback;
    private RequestCallback<List<AlbumContentBean>> queryPlayListCb;
    private RequestCallback cleanPlaylistCb;

    @BindView(R.id.play_list_layout_refresh)
    protected CustomSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    /**
     * Its data is the list that filterAlbum searches, so the album lookup always reflects the last
     * list passed to notifyMediaList.
     */
    private PlayListAdapter mAdapter;
    private HeaderViewHolder headerViewHolder;
    /**
     * Album of the current song, built by filterAlbum from the list rows. The header, the album
     * click and the favourite entry all read it.
     */
    private AlbumBean mAlbumBean;
    /**
     * mode and operation are written by the header click handlers just before sendPlayControl. Its
     * callback reads them again when the reply arrives.
     */
    private int mode;
    private int operation;
    private ActionDialog dialog;
    /**
     * Posts the delayed stop of the refresh spinner on the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @Override
    protected void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts from the list already cached in MusicControlManager, so rows appear
        // before queryPlayList replies.
        mAdapter = new PlayListAdapter(this, MusicControlManager.getInstance().getPlayList(), R.layout.item_play_list_layout);
        recyclerView.setAdapter(mAdapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_play_list, null);

        //在没有数据的时候也显示headview
        headerViewHolder = new HeaderViewHolder(headerView);
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.addHeaderView(headerView);
        // The empty view is inflated against the RecyclerView's parent, and with header-and-empty
        // on it shows below the header rather than replacing it.
        mAdapter.setEmptyView(R.layout.layout_play_list_empty_view, (ViewGroup) recyclerView.getParent());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        // The header is drawn first from cached state. Then the state and the list are requested,
        // and each reply redraws the part it changed.
        notifyMediaState();
        queryPlayState();
        queryPlayList();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryPlayState();
                queryPlayList();
                // The spinner is turned off after 3000 ms even if no reply arrives. A
                // queryPlayList reply or failure can turn it off sooner.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // The bar button clears the whole list, but it opens the confirmation only when the cached
        // list has items.
        appBar.getIvBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AlbumContentBean> list = MusicControlManager.getInstance().getPlayList();
                if (null == list || list.isEmpty()) {
                    ToastUtils.showShort("播放列表为空");
                    return;
                }
                showCleanDialog();
            }
        });
    }

    /**
     * 清除播放列表
     */
    private void cleanPlayList() {
        cleanPlaylistCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp result) {
                // On success the list is requested again rather than cleared locally, so the
                // screen shows what the robot now holds.
                queryPlayList();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort("清空播放列表失败");
            }
        };

        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            if (mRobot == null) {
                ToastUtils.showShort("请添加设备");
                return;
            }
            SdkHelper.getInstance().cleanPlaylist(mRobot.getRid(), cleanPlaylistCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryPlayList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that come too soon after a previous control are ignored silently here, while the
        // header buttons show a toast.
        if (!MusicControlManager.getInstance().isClickValid()) {
            return;
        }

        final AlbumContentBean contentBean = mAdapter.getData().get(position);
        // Any playback on the phone is stopped before the song is sent to the robot.
        LocalPlayerManager.getInstance().killMediaPlayer();
        sendPlayContentCb = new RequestCallback() {
            @Override
            public void onResponse(Object result) {
                // The reply payload is not used; the list is redrawn from the cache in
                // MusicControlManager.
                notifyMediaList();
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure codes 4, 3 and 1 each get their own message; any other code gets the
                // generic one.
                if (code == 4) {
                    ToastUtils.showShort("播放列表已满,请清除一部分再尝试");
                } else if (code == 3) {
                    ToastUtils.showShort("检查设备rid是否正确");
                } else if (code == 1) {
                    ToastUtils.showShort("参数错误");
                } else {

                    ToastUtils.showShort("播放失败");
                }
            }
        };

        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            if (mRobot == null) {
                ToastUtils.showShort("请添加设备");
                return;
            } else if (!mRobot.isOnline()) {
                ToastUtils.showShort("当前设备已离线！");
                return;
            }

            // While the robot's game state is "start", playing a song is refused.
            if ("start".equals(RobotManager.getInstance().getGameState(mRobot.getRid()).getState())) {
                ToastUtils.showShort("宝宝正在游戏中");
                return;
            }

            // The URL is trimmed in place on the adapter's own item. The item is then serialised
            // with Gson and sent together with the cached repeat mode.
            contentBean.setContentUrl(contentBean.getContentUrl().trim());
            String sound = new Gson().toJson(contentBean);
            SdkHelper.getInstance().sendPlayContent(mRobot.getRid(), MusicControlManager.getInstance().getMediaState().getMode(), sound, sendPlayContentCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.play_list_iv_del: // 删除
                AlbumContentBean bean = mAdapter.getData().get(position);
                // The song that is currently playing, matched by contentId, cannot be removed; the
                // tap is ignored without a message.
                if (bean.getContentId() == MusicControlManager.getInstance().getMediaState().getContentId()) {
                    return;
                }

                showDelDialog(bean);
                break;
        }
    }

    private void showCleanDialog() {
        // One ActionDialog instance is reused for clearing and for deleting. Each show sets its
        // title, message and both buttons again.
        if (dialog == null) {
            dialog = new ActionDialog(this);
        }
        dialog.setTitle("清空播放列表");
        dialog.setMessage("确认清空播放列表？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no robot is selected at confirm time, nothing is sent and the dialog stays
                // open.
                if (RobotManager.getInstance().getmRobot() == null) {
                    return;
                }
                cleanPlayList();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The item itself is captured, so a list replaced while the dialog is open does not change
     * which song confirm deletes.
     */
    private void showDelDialog(final AlbumContentBean bean) {
        if (dialog == null) {
            dialog = new ActionDialog(this);
        }
        dialog.setTitle("删除歌曲");
        dialog.setMessage("确认移出播放列表？");
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RobotManager.getInstance().getmRobot() == null) {
                    return;
                }
                delMusic(bean);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除音乐
     */
    private void delMusic(final AlbumContentBean bean) {
        delMusicCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp result) {
                // A reply whose ret is not 0 counts as a failure even though the request
                // completed. Only ret 0 reloads the list.
                if (result.getRet() == 0) {
                    queryPlayList();
                } else {
                    ToastUtils.showShort("删除失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort("删除失败！");
            }
        };

        if (NetworkUtils.isConnected()) {
            if (RobotManager.getInstance().getmRobot() == null) {
                ToastUtils.showShort("请添加设备！");
                return;
            }
            SdkHelper.getInstance().deletePlayMusic(RobotManager.getInstance().getmRobot().getRid(),
                    bean.getContentId(),
                    delMusicCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 选中收藏
     */
    private void clickCollection() {
        final MediaStateBean mediaState = MusicControlManager.getInstance().getMediaState();
        // A contentId of zero or less means no song is loaded, so there is nothing to add to or
        // remove from favourites.
        if (mediaState == null || mediaState.getContentId() <= 0) {
            ToastUtils.showShort("当前无播放音乐");
            return;
        }
        // Whether to add or remove comes from the locally cached favourites. The cache and the
        // icon change only after the server confirms.
        if (MusicControlManager.getInstance().isInCollectionContent(mediaState.getContentId())) {
            collectionCallback = new RequestCallback<BaseRsp>() {
                @Override
                public void onResponse(BaseRsp result) {
                    ToastUtils.showShort("取消收藏成功");
                    MusicControlManager.getInstance().delCollectionMusic(mediaState.getContentId());
                    headerViewHolder.ivCollection.setImageResource(R.drawable.play_list_uncheck_favorites_img);
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.showShort("取消收藏失败");
                }
            };
            MusicControlManager.getInstance().reqDeleteCollectionList(mediaState.getContentId(), collectionCallback);
        } else {
            // The new favourite is built from the playing state plus, when known, the album found
            // by filterAlbum. Without an album, only the id, name and URL are set.
            final AlbumContentBean albumContentBean = new AlbumContentBean();
            albumContentBean.setContentId(mediaState.getContentId());
            albumContentBean.setContentName(mediaState.getContentName());
            albumContentBean.setContentUrl(mediaState.getContentUrl());
            if (mAlbumBean != null) {
                albumContentBean.setAlbumId(mAlbumBean.getAlbumId());
                albumContentBean.setAlbumName(mAlbumBean.getAlbumName());
                albumContentBean.setAlbumImg(mAlbumBean.getAlbumImg());
                albumContentBean.setAlbumCount(mAlbumBean.getAlbumCount());
            }
            collectionCallback = new RequestCallback<BaseRsp>() {
                @Override
                public void onResponse(BaseRsp result) {
                    ToastUtils.showShort("添加收藏成功");
                    headerViewHolder.ivCollection.setImageResource(R.drawable.play_list_check_favorites_img);
                    MusicControlManager.getInstance().addCollectionMusic(albumContentBean);
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.showShort("添加收藏失败");
                }
            };
            MusicControlManager.getInstance().reqAddCollectionList(albumContentBean, collectionCallback);
        }
    }


    /**
     * 显示当前播放音乐
     */
    private void notifyMediaState() {
        MediaStateBean mediaState = MusicControlManager.getInstance().getMediaState();

        // With no state or an empty name, the title is cleared rather than left showing the
        // previous song.
        if (mediaState == null || TextUtils.isEmpty(mediaState.getContentName())) {
            headerViewHolder.tvMusicName.setText("");
        } else {
            headerViewHolder.tvMusicName.setText(mediaState.getContentName());
        }

        if (MusicControlManager.getInstance().isCurPlaying()) {
            headerViewHolder.ivPlayPause.setImageResource(R.drawable.selector_btn_music_pause);
        } else {
            headerViewHolder.ivPlayPause.setImageResource(R.drawable.selector_btn_music_play);
        }

        GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
        // The order-play icon is the fallback when no robot with a positive rid is selected.
        int playRepeatRes = R.drawable.selector_btn_music_order;
        if (mRobot != null && mRobot.getRid() > 0) {
            playRepeatRes = MusicControlManager.getInstance().getPlayRepeatRes(RobotManager.getInstance().getmRobot().getRid());
            headerViewHolder.playRepeatImageView.setImageResource(playRepeatRes);
        } else {
            headerViewHolder.playRepeatImageView.setImageResource(playRepeatRes);
        }

        // The album area falls back to placeholder images, "专辑：未知" and "0个" when either the media
        // state or the album is missing.
        if (mediaState == null || mAlbumBean == null) {
            headerViewHolder.cvAlbum.setImageResource(R.drawable.play_list_album_img);
            headerViewHolder.ivAlbum.setImageResource(R.drawable.default_load_error_img1);
            headerViewHolder.tvAlbum.setText("专辑：未知");
            headerViewHolder.tvAlbumSize.setText("0个");
            headerViewHolder.cvAlbum.setImageResource(R.drawable.play_list_album_img);
        } else {
            if (mAlbumBean != null) {
                // The square image gets rounded corners sized from a dimension resource, and the
                // round image uses its own placeholder. Both load the same album image.
                RequestOptions headerRequest = RequestOptions.bitmapTransform(new RoundedCorners((int) getResources().getDimension(R.dimen.image_corner_radius)))
                        .placeholder(R.drawable.default_load_error_img1)
                        .error(R.drawable.default_load_error_img1);
                GlideLoaderManager.getInstance().displayImage(this, mAlbumBean.getAlbumImg(), headerViewHolder.ivAlbum, headerRequest);
                RequestOptions cvRequest = RequestOptions.placeholderOf(R.drawable.play_list_album_img).error(R.drawable.play_list_album_img);
                GlideLoaderManager.getInstance().displayImage(this, mAlbumBean.getAlbumImg(), headerViewHolder.cvAlbum, cvRequest);
                String albumName = mAlbumBean.getAlbumName();
                if (TextUtils.isEmpty(albumName)) {
                    headerViewHolder.tvAlbum.setText("专辑：未知");
                } else {
                    headerViewHolder.tvAlbum.setText("专辑：" + albumName);
                }
                // For example, an albumCount of 12 shows "12个".
                headerViewHolder.tvAlbumSize.setText(mAlbumBean.getAlbumCount() + "个");
            }
        }

        // The favourite icon is checked only for a loaded song (contentId above 0) that is found
        // in the cached favourites.
        if (mediaState == null || mediaState.getContentId() <= 0 || !MusicControlManager.getInstance().isInCollectionContent(mediaState.getContentId())) {
            headerViewHolder.ivCollection.setImageResource(R.drawable.play_list_uncheck_favorites_img);
        } else {
            headerViewHolder.ivCollection.setImageResource(R.drawable.play_list_check_favorites_img);
        }
    }

    private void notifyMediaList() {
        // Replaces the adapter data with the cached list and rewrites the count; five songs give
        // "播放列表（5首）".
        mAdapter.setNewData(MusicControlManager.getInstance().getPlayList());
        headerViewHolder.tvCount.setText("播放列表（" + MusicControlManager.getInstance().getPlayList().size() + "首）");
    }

    /**
     * Holds the header views. Binding in the constructor fills the fields and routes the eight
     * clickable ids to onClick. As an inner class, it reads mAlbumBean and writes the activity's
     * mode and operation fields.
     */
    protected class HeaderViewHolder {

        @BindView(R.id.play_head_tv_music_name)
        protected TextView tvMusicName;
        @BindView(R.id.play_head_tv_count)
        protected TextView tvCount;
        @BindView(R.id.play_head_iv_play_pause)
        protected ImageView ivPlayPause;
        @BindView(R.id.play_head_iv_mode)
        protected ImageView playRepeatImageView;
        @BindView(R.id.play_head_iv_album)
        protected ImageView ivAlbum;
        @BindView(R.id.play_head_iv_collection)
        protected ImageView ivCollection;
        @BindView(R.id.play_head_cv_album)
        protected CircleImageView cvAlbum;
        @BindView(R.id.play_head_tv_album)
        protected TextView tvAlbum;
        @BindView(R.id.play_head_tv_album_size)
        protected TextView tvAlbumSize;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.play_head_tv_collection,
                R.id.play_head_tv_latest,
                R.id.play_head_layout_album,
                R.id.play_head_iv_prev,
                R.id.play_head_iv_play_pause,
                R.id.play_head_iv_next,
                R.id.play_head_iv_mode,
                R.id.play_head_iv_collection})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_head_layout_album:
                    // An album id of zero or less is treated as no album, so the album page is not
                    // opened.
                    if (mAlbumBean == null || mAlbumBean.getAlbumId() <= 0) {
                        ToastUtils.showShort("专辑信息异常");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("album", mAlbumBean);
                    ActivityUtils.startActivity(bundle, AlbumContentActivity.class);
                    break;
                case R.id.play_head_tv_collection:
                    ActivityUtils.startActivity(MyFavoritesActivity.class);
                    break;
                case R.id.play_head_tv_latest:
                    ActivityUtils.startActivity(PlayLatestActivity.class);
                    break;
                case R.id.play_head_iv_prev:
                    if (!MusicControlManager.getInstance().isClickValid()) {
                        ToastUtils.showShort("请勿频繁控制");
                        return;
                    }
                    operation = PlayConfig.PLAY_OPERATION_PREV;
                    // Previous and next resend the current repeat mode; only the operation
                    // differs.
                    mode = MusicControlManager.getInstance().getMediaState().getMode();
                    sendPlayControl();
                    break;
                case R.id.play_head_iv_next:
                    if (!MusicControlManager.getInstance().isClickValid()) {
                        ToastUtils.showShort("请勿频繁控制");
                        return;
                    }
                    operation = PlayConfig.PLAY_OPERATION_NEXT;
                    mode = MusicControlManager.getInstance().getMediaState().getMode();
                    sendPlayControl();
                    break;
                case R.id.play_head_iv_play_pause:
                    // With no current song (contentId 0), the button does nothing.
                    if (MusicControlManager.getInstance().getMediaState().getContentId() == 0) {
                        return;
                    }
                    if (!MusicControlManager.getInstance().isClickValid()) {
                        ToastUtils.showShort("请勿频繁控制");
                        return;
                    }

                    // The operation sent is the opposite of the cached playing flag.
                    if (MusicControlManager.getInstance().isCurPlaying()) { //暂停
                        operation = PlayConfig.PLAY_OPERATION_PAUSE;
                    } else { //播放
                        operation = PlayConfig.PLAY_OPERATION_PLAY;
                    }

                    mode = MusicControlManager.getInstance().getMediaState().getMode();
                    sendPlayControl();
                    break;
                case R.id.play_head_iv_mode:
                    if (!MusicControlManager.getInstance().isClickValid()) {
                        ToastUtils.showShort("请勿频繁控制");
                        return;
                    }

                    operation = PlayConfig.PLAY_OPERATION_MODE_CHANGE;
                    // The mode cycles through four values, 0→1→2→3→0; a current mode of 3 sends 0.
                    // The reply leaves the cached mode unchanged, and a POST_MEDIA_MODE_CHANGE
                    // event is what updates it.
                    mode = (MusicControlManager.getInstance().getMediaState().getMode() + 1) % 4;
                    sendPlayControl();
                    break;
                case R.id.play_head_iv_collection:
                    clickCollection();
                    break;
            }
        }
    }

    private void sendPlayControl() {
        LogUtils.d("sendPlayControl  operation=" + operation + ",mode=" + mode);
        // This callback reads the operation and mode fields when the reply arrives, so it acts on
        // whatever values they hold at that moment.
        sendPlayControlCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp result) {
                // Play and pause write the cached status and mode straight away, without waiting
                // for a state query.
                if (operation == PlayConfig.PLAY_OPERATION_PLAY) {
                    MusicControlManager.getInstance().getMediaState().setStatus(PlayConfig.PLAY_STATUS_PLAY);
                    MusicControlManager.getInstance().getMediaState().setMode(mode);
                    notifyMediaState();
                } else if (operation == PlayConfig.PLAY_OPERATION_PAUSE) {

                    MusicControlManager.getInstance().getMediaState().setStatus(PlayConfig.PLAY_STATUS_PAUSE);
                    MusicControlManager.getInstance().getMediaState().setMode(mode);
                    notifyMediaState();
                } else if (operation == PlayConfig.PLAY_OPERATION_MODE_CHANGE) {
                } else if (operation == PlayConfig.PLAY_OPERATION_PREV || operation == PlayConfig.PLAY_OPERATION_NEXT) {
                    // For previous and next, the reply's toString() is parsed as JSON into a
                    // MediaStateBean to take the new song name. Then the header, the list and the
                    // album are refreshed.
                    MusicControlManager.getInstance().getMediaState().setStatus(PlayConfig.PLAY_STATUS_PLAY);
                    MediaStateBean bean = new Gson().fromJson(result.toString(), MediaStateBean.class);
                    if (bean != null) {
                        MusicControlManager.getInstance().getMediaState().setMode(mode);
                        MusicControlManager.getInstance().getMediaState().setContentName(bean.getContentName());
                    }
                    notifyMediaState();
                    notifyMediaList();
                    queryAlbumInfo();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort("控制音乐失败:" + msg);
            }
        };

        if (NetworkUtils.isConnected()) {
            final GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            if (mRobot == null || mRobot.getRid() <= 0) {
                ToastUtils.showShort("请添加设备");
                return;
            }

            // While the game state is "start", every control except a mode change is refused.
            if (!"start".equals(RobotManager.getInstance().getGameState(mRobot.getRid()).getState()) || PlayConfig.PLAY_OPERATION_MODE_CHANGE == operation) {
                // The id, name and URL of the robot's current song are sent with every control,
                // whatever the operation.
                MediaStateBean mediaState = MusicControlManager.getInstance().getMediaState(mRobot.getRid());
                SdkHelper.getInstance().sendPlayControl(mRobot.getRid(), operation, mode, mediaState.getContentId(), mediaState.getContentName(), mediaState.getContentUrl(), sendPlayControlCb);
            } else {
                ToastUtils.showShort("宝宝正在游戏中");
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 查询播放状态
     */
    public void queryPlayState() {
        queryPlayStateCb = new RequestCallback() {
            @Override
            public void onResponse(Object result) {
                try {
                    // The cast and the updates are wrapped so that a reply of another type is
                    // dropped quietly instead of crashing the callback.
                    MediaStateBean bean = (MediaStateBean) result;
                    MusicControlManager.getInstance().setMediaState(bean);
                    notifyMediaState();
                    queryAlbumInfo();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            // With no robot selected, the state query is skipped without a message.
            if (mRobot == null) {
                return;
            }
            SdkHelper.getInstance().queryPlayState(mRobot.getRid(), queryPlayStateCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 监听机器人相关事件
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent busEvent) {
        // A sticky subscription on the main thread also receives the last posted event at
        // registration, so a state pushed before the screen opened still reaches the header.
        if (busEvent.getEventCode() == EventCode.POST_MEDIA_STATE_CHANGE) {
            JSONObject jsonObject = (JSONObject) busEvent.getEventData();
            if (jsonObject.has("rid")) {
                try {
                    long rid = jsonObject.getLong("rid");
                    // A contentId marks a new song. Its status is read with it, and the header,
                    // list and album are refreshed at once; the name, URL and status that follow
                    // are drawn by the final notifyMediaState.
                    if (jsonObject.has("contentId")) {
                        int contentId = jsonObject.getInt("contentId");
                        int status = jsonObject.getInt("status");
                        MusicControlManager.getInstance().getMediaState(rid).setStatus(status);
                        MusicControlManager.getInstance().getMediaState(rid).setContentId(contentId);
                        notifyMediaState();
                        notifyMediaList();
                        queryAlbumInfo();
                    }

                    if (jsonObject.has("contentName")) {
                        MusicControlManager.getInstance().getMediaState(rid).setContentName(jsonObject.getString("contentName"));
                    }

                    if (jsonObject.has("contentUrl")) {
                        MusicControlManager.getInstance().getMediaState(rid).setContentUrl(jsonObject.getString("contentUrl"));
                    }

                    if (jsonObject.has("status")) {
                        MusicControlManager.getInstance().getMediaState(rid).setStatus(jsonObject.getInt("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs even when rid is absent or parsing failed, redrawing from whatever state
            // is cached.
            notifyMediaState();
        } else if (busEvent.getEventCode() == EventCode.POST_MEDIA_MODE_CHANGE) {
            JSONObject jsonObject = (JSONObject) busEvent.getEventData();
            if (jsonObject.has("rid")) {
                try {
                    long rid = jsonObject.getLong("rid");
                    int mode = jsonObject.getInt("mode");
                    MusicControlManager.getInstance().getMediaState(rid).setMode(mode);
                    // The mode is stored for whichever robot sent it, but the header is redrawn
                    // only when that robot is the selected one.
                    if (RobotManager.getInstance().getmRobot() != null && RobotManager.getInstance().getmRobot().getRid() == rid) {
                        notifyMediaState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询播放列表
     */
    private void queryPlayList() {
        queryPlayListCb = new RequestCallback<List<AlbumContentBean>>() {
            @Override
            public void onResponse(List<AlbumContentBean> result) {
                List<AlbumContentBean> beans = result;
                // A null list is treated as empty, so the count reads 0 and the empty view shows.
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                // The spinner stops here as well as in the 3000 ms fallback posted by the refresh
                // listener.
                mSwipeRefreshLayout.setRefreshing(false);
                MusicControlManager.getInstance().setPlayList(beans);
                notifyMediaList();
                // The header's album is looked up in this list, so it is found again once the list is in.
                queryAlbumInfo();
            }

            @Override
            public void onFail(int code, String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            if (mRobot == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            SdkHelper.getInstance().queryPlayList(mRobot.getRid(), queryPlayListCb);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 查询专辑中的数据
     */
    private void queryAlbumInfo() {
        // Without a media state the previous album is kept. Otherwise mAlbumBean is replaced on
        // every call, even when the song is not in the list.
        MediaStateBean mediaState = MusicControlManager.getInstance().getMediaState();
        if (mediaState == null) {
            return;
        }

        mAlbumBean = filterAlbum(mediaState.getContentId());
        LogUtils.e("queryAlbumInfo albumInfo=" + mAlbumBean.toString());
        if (mAlbumBean != null) {
            notifyMediaState();
        }
    }

    private AlbumBean filterAlbum(int contentId) {
        List<AlbumContentBean> data = mAdapter.getData();

        // Linear search of the adapter's data. The first row with the same contentId supplies the
        // album id, name, image and count; for example, contentId 42 matching the third row copies
        // that row's album fields.
        for (int i = 0; i < data.size(); i++) {
            if (contentId == data.get(i).getContentId()) {
                AlbumBean albumInfo = new AlbumBean();
                albumInfo.setAlbumId(data.get(i).getAlbumId());
                albumInfo.setAlbumName(data.get(i).getAlbumName());
                albumInfo.setAlbumImg(data.get(i).getAlbumImg());
                albumInfo.setAlbumCount(data.get(i).getAlbumCount());
                return albumInfo;
            }
        }
        // With no match an empty AlbumBean is returned, never null, so callers always get an
        // object.
        return new AlbumBean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest callback of each kind is held, so each unregister covers the most recent
        // request of that kind.
        SdkHelper.getInstance().unregisterCallback(queryPlayStateCb);
        SdkHelper.getInstance().unregisterCallback(queryPlayListCb);
        SdkHelper.getInstance().unregisterCallback(queryPlayAlbumCb);
        SdkHelper.getInstance().unregisterCallback(sendPlayControlCb);
        SdkHelper.getInstance().unregisterCallback(sendPlayContentCb);
        SdkHelper.getInstance().unregisterCallback(delMusicCb);
        SdkHelper.getInstance().unregisterCallback(collectionCallback);
        SdkHelper.getInstance().unregisterCallback(cleanPlaylistCb);
        // An open dialog is dismissed so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public int getContentViewId() {
        // Layout that must contain play_list_layout_refresh and recycler_view for the @BindView
        // fields above.
        return R.layout.activity_play_list;
    }
}
