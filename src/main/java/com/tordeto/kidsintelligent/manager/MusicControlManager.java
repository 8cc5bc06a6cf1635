/*
 * Holds the per-device playback state and play lists, keyed by rid, plus the app-wide favorite
 * albums and audio, in one lazily created singleton. Device state arrives as JSON through
 * postMediaStateChange and is read through getMediaState, which creates an empty MediaStateBean
 * for an unseen rid. Methods without a rid act on RobotManager's current robot. Favorites change
 * on the server through SdkHelper, and the default callbacks then mirror the change in the local
 * lists. A cooldown also limits how often music control buttons act.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.MediaStateBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.utils.PlayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.actiondialog.widget.ActionDialogSheet;

/**
 * 音乐的状态管理
 */

public class MusicControlManager {


    /**
     * Only the keys present are applied, to the state of device rid, and nothing happens without
     * "rid". Each field goes through getMediaState, so the state is created if missing. A
     * JSONException stops at the failing key, and fields set before it stay changed. Example:
     * {"rid":5,"status":1} changes only the status of device 5.
     */
    public void postMediaStateChange(JSONObject data) {
        if (data.has("rid")) {
            try {
                long rid = data.getLong("rid");
                if (data.has("contentId")) {
                    getInstance().getMediaState(rid).setContentId(data.getInt("contentId"));
                }
                if (data.has("contentName")) {
                    getInstance().getMediaState(rid).setContentName(data.getString("contentName"));
                }
                if (data.has("contentUrl")) {
                    getInstance().getMediaState(rid).setContentUrl(data.getString("contentUrl"));
                }
                if (data.has("status")) {
                    getInstance().getMediaState(rid).setStatus(data.getInt("status"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static class InstanceHolder {
        private static final MusicControlManager sInstance = new MusicControlManager();
    }

    public static MusicControlManager getInstance() {
        return MusicControlManager.InstanceHolder.sInstance;
    }

    //播放状态 map 以rid包含多个设备
    private HashMap<Long, MediaStateBean> mapMediaState;
    //播放列表 map 以rid包含多个设备
    private HashMap<Long, List<AlbumContentBean>> mapPlayList;
    //收藏专辑列表
    private List<AlbumBean> sCollectionAlbumList;
    //收藏音频列表
    private List<AlbumContentBean> sCollectionContentList;
    //底部弹窗
    private ActionDialogSheet dialogSheet;

    /**
     * All four collections start empty, so lookups work before the server lists are loaded.
     */
    private MusicControlManager() {
        mapMediaState = new HashMap<>();
        mapPlayList = new HashMap<>();
        sCollectionAlbumList = new ArrayList<>();
        sCollectionContentList = new ArrayList<>();
    }

    /**
     * 是否是 收藏音频
     *
     * @param contentId 音频id
     * @return true 是收藏音频  false 不是收藏音频
     */
    public boolean isInCollectionContent(int contentId) {
        // Linear search by contentId over the local favorites; the result reflects only what was
        // loaded or added locally.
        for (int i = 0; i < sCollectionContentList.size(); i++) {
            if (sCollectionContentList.get(i).getContentId() == contentId) {
                return true;
            }
        }
        return false;
    }

    //添加收藏音频
    public void addCollectionMusic(AlbumContentBean contentBean) {
        // New favorites go to the front, newest first. There is no check for an existing entry
        // with the same contentId.
        sCollectionContentList.add(0, contentBean);
    }

    //删除收藏音频
    public void delCollectionMusic(int contentId) {
        // Removes only the first entry with a matching contentId, then stops.
        for (int i = 0; i < sCollectionContentList.size(); i++) {
            if (contentId == sCollectionContentList.get(i).getContentId()) {
                sCollectionContentList.remove(i);
                break;
            }
        }
    }


    /**
     * 是否是收藏专辑
     *
     * @param albumId 专辑id
     * @return true 是收藏专辑 false 不是收藏专辑
     */
    public boolean isInCollectionAlbum(int albumId) {
        // Same linear search as for audio, keyed by albumId.
        for (int i = 0; i < sCollectionAlbumList.size(); i++) {
            if (sCollectionAlbumList.get(i).getAlbumId() == albumId) {
                return true;
            }
        }
        return false;
    }

    //添加收藏专辑
    public void addCollectionAlbum(AlbumBean albumBean) {
        // Inserted at the front, newest first, without a duplicate check.
        sCollectionAlbumList.add(0, albumBean);
    }

    //删除收藏专辑
    public void delCollectionAlbum(int albumId) {
        // Removes only the first matching album.
        for (int i = 0; i < sCollectionAlbumList.size(); i++) {
            if (albumId == sCollectionAlbumList.get(i).getAlbumId()) {
                sCollectionAlbumList.remove(i);
                break;
            }
        }
    }

    //点击更多时，底部弹窗
    public void showBottomOperationDialog(final Context context, final AlbumContentBean albumContentBean
            , final RequestCallback callback) {
        // Each call builds a new sheet and stores it in dialogSheet. The favorite items dismiss
        // through that field, so they close the most recently shown sheet.
        dialogSheet = new ActionDialogSheet(context);
        dialogSheet.addSheetItem("使用手机播放", ContextCompat.getColor(context, R.color.color_52)
                , new ActionDialogSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Plays the content URL on the phone with a loading dialog;
                        // LocalPlayerManager stops any earlier local playback first.
                        LocalPlayerManager.getInstance().play(context, albumContentBean.getContentUrl(), true, null, null);
                    }
                });
        //已收藏则显示“取消收藏”，否则显示“添加收藏”
        if (getInstance().isInCollectionContent(albumContentBean.getContentId())) {
            dialogSheet.addSheetItem("取消收藏", ContextCompat.getColor(context, R.color.color_4f)
                    , new ActionDialogSheet.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            dialogSheet.dismiss();
                            // The caller's callback is passed on. When it is null, the default one
                            // in reqDeleteCollectionList updates the local list.
                            reqDeleteCollectionList(albumContentBean.getContentId(), callback);
                        }
                    });
        } else {
            dialogSheet.addSheetItem("添加收藏", ContextCompat.getColor(context, R.color.color_4f)
                    , new ActionDialogSheet.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            dialogSheet.dismiss();
                            reqAddCollectionList(albumContentBean, callback);
                        }
                    });
        }
        dialogSheet.show();
    }

    /**
     * 收藏单个音频
     *
     * @param contentBean 音频
     * @param callback    调用者响应来自网络的回调
     */
    public void reqAddCollectionList(final AlbumContentBean contentBean, RequestCallback<BaseRsp> callback) {
        // Only the default callback, used when null is passed, adds the item to the local list on
        // success. A caller-supplied callback must update the list itself.
        if (callback == null) {
            callback = new RequestCallback<BaseRsp>() {
                @Override
                public void onResponse(BaseRsp params) {
                    ToastUtils.showShort("添加收藏成功");
                    addCollectionMusic(contentBean);
                }

                @Override
                public void onFail(int error, String message) {
                    ToastUtils.showShort("添加收藏失败 msg:" + message);
                }
            };
        }
        // When offline, only a toast is shown and the callback is never invoked.
        if (NetworkUtils.isConnected()) {
            List<AlbumContentBean> list = new ArrayList<>();
            list.add(contentBean);
            // The server expects a JSON array, so the single item is wrapped in a one-element
            // list.
            SdkHelper.getInstance().addCollectionContentList(new Gson().toJson(list), callback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 删除收藏音频 或者取消收藏
     *
     * @param id       音频id
     * @param callback 调用者响应来自网络的回调
     */
    public void reqDeleteCollectionList(final int id, RequestCallback callback) {
        // Like reqAddCollectionList: the default callback removes the id locally on success. When
        // offline, no callback fires.
        if (callback == null) {
            callback = new RequestCallback<BaseRsp>() {
                @Override
                public void onResponse(BaseRsp params) {
                    ToastUtils.showShort("取消收藏成功");
                    delCollectionMusic(id);
                }

                @Override
                public void onFail(int error, String message) {
                    ToastUtils.showShort("取消收藏失败 msg:" + message);
                }
            };
        }
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().deleteCollectionContentList(id, callback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    //设置当前播放列表
    public void setPlayList(List<AlbumContentBean> playList) {
        // Without a current robot the list is dropped and nothing is stored.
        GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
        if (robotBean != null) {
            setPlayList(robotBean.getRid(), playList);
        }
    }

    //设置指定设备播放列表
    public void setPlayList(long rid, List<AlbumContentBean> playList) {
        // The given list object itself is stored, so later changes by the caller show up in
        // getPlayList.
        mapPlayList.put(rid, playList);
    }

    //获取当前播放列表
    public List<AlbumContentBean> getPlayList() {
        GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
        if (robotBean != null) {
            return getPlayList(robotBean.getRid());
        } else {
            return new ArrayList<>();
        }
    }

    //获取指定设备播放列表
    public List<AlbumContentBean> getPlayList(long rid) {
        // For an unknown rid, a new empty list is returned but not stored, so adding to it does
        // not change the map.
        List<AlbumContentBean> playList = mapPlayList.get(rid);
        return playList == null ? new ArrayList<AlbumContentBean>() : playList;
    }

    /**
     * 向后台发送播放
     *
     * @param bean 点击的item
     */
    public RequestCallback sendPlayContent(final AlbumContentBean bean) {
        // Local phone playback is stopped before the device is asked to play.
        LocalPlayerManager.getInstance().killMediaPlayer();
        // The returned callback is handed to SdkHelper only when a request is actually sent.
        // Server error codes map to toasts: 4 means the list is full, 3 a wrong rid, 1 bad
        // parameters, and anything else a generic failure. Success opens PlayListActivity.
        RequestCallback callback = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp baseRsp) {
                ActivityUtils.startActivity(PlayListActivity.class);
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (errorCode == 4) {
                    ToastUtils.showShort("播放列表已满,请清除一部分再尝试");
                } else if (errorCode == 3) {
                    ToastUtils.showShort("检查设备rid是否正确");
                } else if (errorCode == 1) {
                    ToastUtils.showShort("参数错误");
                } else {
                    ToastUtils.showShort("播放失败");
                }
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean groupRobotBean = RobotManager.getInstance().getmRobot();
            if (groupRobotBean == null) {
                ToastUtils.showShort("请添加设备");
                // Early returns hand back the callback without invoking it, so the caller receives
                // no response for these cases.
                return callback;
            }
            if (!groupRobotBean.isOnline()) {
                ToastUtils.showShort("当前设备已离线！");
                return callback;
            }

            // A running game on the current device, state "start", blocks playback with only a
            // toast.
            if ("start".equals(RobotManager.getInstance().getGameState(groupRobotBean.getRid()).getState())) {
                ToastUtils.showShort("宝宝正在游戏中");
            } else {
                // Trims the URL on the caller's bean itself before it is serialized.
                bean.setContentUrl(bean.getContentUrl().trim());
                String contentJson = new Gson().toJson(bean);
                // The play mode sent is taken from the current device's stored state.
                SdkHelper.getInstance().sendPlayContent(groupRobotBean.getRid(), getInstance().getMediaState().getMode(), contentJson, callback);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
        return callback;
    }

    //是否在播放
    public boolean isCurPlaying() {
        // True only when the robot is online, a current robot exists and its stored status equals
        // PLAY_STATUS_PLAY.
        if (RobotManager.getInstance().isRobotOnLine()) {
            GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
            if (robotBean != null) {
                MediaStateBean mediaStateBean = getInstance().getMediaState(robotBean.getRid());
                if (mediaStateBean != null && PlayConfig.PLAY_STATUS_PLAY == mediaStateBean.getStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    //添加播放状态
    public synchronized void setMediaState(MediaStateBean mediaState, long rid) {
        // These four methods lock on the singleton while touching mapMediaState.
        mapMediaState.put(rid, mediaState);
    }

    //设置当前设备播放状态
    public synchronized void setMediaState(MediaStateBean mediaState) {
        GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
        if (robotBean != null) {
            setMediaState(mediaState, robotBean.getRid());
        }
    }

    //获取本地播放状态
    public synchronized MediaStateBean getMediaState(long rid) {
        // Creates the state lazily, so the result is never null and callers may set fields on it
        // directly.
        if (mapMediaState.get(rid) == null) {
            mapMediaState.put(rid, new MediaStateBean());
        }
        return mapMediaState.get(rid);
    }

    public synchronized MediaStateBean getMediaState() {
        GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
        // With no current robot, a fresh bean is returned that is not stored, so changes made to
        // it are lost.
        return robotBean == null ? new MediaStateBean() : getMediaState(robotBean.getRid());
    }

    //播放模式
    public int getPlayRepeatRes(long rid) {
        // The mode value is used directly as an index into resId. A mode outside
        // PLAY_MODE_SINGLE..PLAY_MODE_RANDOM, such as -1, falls back to resId[PLAY_MODE_ORDER].
        int[] resId = new int[]{
                R.drawable.selector_btn_music_single, R.drawable.selector_btn_music_order,
                R.drawable.selector_btn_music_loop, R.drawable.selector_btn_music_random
        };
        if (getMediaState(rid).getMode() >= PlayConfig.PLAY_MODE_SINGLE && getMediaState(rid).getMode() <= PlayConfig.PLAY_MODE_RANDOM) {
            return resId[getMediaState(rid).getMode()];
        }
        return resId[PlayConfig.PLAY_MODE_ORDER];
    }

    //控制 快进/后退/播放 等按钮 的点击间隔
    private final int MUSIC_CONTROL_BTN_COLD_TIME = 1500;
    /**
     * Starts at 0, so the first click is always valid.
     */
    private long mMusicControlBtnLastClickTime;

    //控制按钮是否有效
    public boolean isClickValid() {
        // Example: a click at 10000 ms is accepted. One at 11000 ms is rejected because 1000 is
        // not above 1500, and the timer is not reset. One at 11600 ms is accepted because 1600 is
        // above 1500.
        long nowTime = System.currentTimeMillis();
        if ((nowTime - mMusicControlBtnLastClickTime) > MUSIC_CONTROL_BTN_COLD_TIME) {
            mMusicControlBtnLastClickTime = nowTime;
            return true;
        }
        return false;
    }

    public List<AlbumBean> getsCollectionAlbumList() {
        // Returns the live list, so changes by callers affect the favorite checks above.
        return sCollectionAlbumList;
    }

    public void setsCollectionAlbumList(List<AlbumBean> sCollectionAlbumList) {
        // Replaces the list object; later add and delete calls act on the new list.
        this.sCollectionAlbumList = sCollectionAlbumList;
    }

    public List<AlbumContentBean> getsCollectionContentList() {
        return sCollectionContentList;
    }

    public void setsCollectionContentList(List<AlbumContentBean> sCollectionContentList) {
        this.sCollectionContentList = sCollectionContentList;
    }
}
