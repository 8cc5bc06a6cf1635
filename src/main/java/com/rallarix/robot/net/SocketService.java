/*
 * Keeps one logged-in TCP session to a server on behalf of bound clients, sending JSON commands
 * and routing the JSON replies and pushes back to the app. Most public request methods build a
 * message carrying "cmd" and a session, fail the callback at once when not logged in, otherwise
 * store the callback in mEventCallbackList under an EventCode and hand the text to SocketClient.
 * Incoming text arrives in tcpCallback.onResponse and is parsed by parseResponse, which switches
 * on the reply's "cmd". Reply commands are matched to stored callbacks by EventCode, answered
 * through onResponse or onFail, and removed; push commands are posted on the default EventBus
 * instead. The required order is onBind (which stores the tcpUrl extra), then connect, then
 * onConnected sending the login, then a successful login reply. Only after that does isConnected
 * turn true and requests go out; a later disconnect fails pending callbacks and, once a login has
 * succeeded, retries the connection every 3 seconds.
 */
package com.rallarix.robot.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumClassifyBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.AlbumRecommendBean;
import com.rallarix.robot.bean.BabyParadiseBean;
import com.rallarix.robot.bean.BabyTalkMessageBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.InviteMessageBean;
import com.rallarix.robot.bean.MediaStateBean;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.rallarix.robot.bean.RobotGameStateBean;
import com.rallarix.robot.bean.SearchResultBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.ErrorMsg;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.call.TcpCallback;
import com.rallarix.robot.rsp.AlbumsRsp;
import com.rallarix.robot.rsp.BabyInfoRsp;
import com.rallarix.robot.rsp.BaseRsp;
import com.rallarix.robot.rsp.LogsRsp;
import com.rallarix.robot.rsp.QueryCollectionAlbumRsp;
import com.rallarix.robot.rsp.RobotsRsp;
import com.rallarix.robot.rsp.SmallTalkMessageRsp;
import com.rallarix.robot.rsp.UserRsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service; all request, login and reconnect state lives in this one instance and is shared
 * by every client holding the binder.
 */
public class SocketService extends Service {
    /**
     * Created on first use by getSocketClient and reused afterwards; each later use re-runs init
     * with the current user id and session.
     */
    private SocketClient mSocketClient;
    /**
     * Session stored by connect; loginSocket, sendLogout, SocketClient creation and every request
     * method that takes no session parameter read it from here.
     */
    private String mSession;
    /**
     * User id stored by connect; zero is treated by onConnected as "no user", which aborts the
     * login and posts POST_USER_OFFLINE.
     */
    private long mUserId;
    /**
     * Pending reply callbacks, each paired with the EventCode of the reply it waits for;
     * duplicates are kept as separate entries. A CopyOnWriteArrayList lets parseResponse and
     * onDisconnected remove entries while iterating with for-each, because each loop walks a
     * snapshot and does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<EventBusEvent<RequestCallback>> mEventCallbackList =
            new CopyOnWriteArrayList<>();
    /**
     * Turned on only by a login reply with ret 0 and turned off only by disconnectAndDestroy;
     * onDisconnected schedules a reconnect only while it is true.
     */
    private boolean needReconnect = false;
    /**
     * Created with the service, so its Runnables run on the thread that constructed it; it is used
     * only to delay reconnects, and removeCallbacksAndMessages(null) cancels any reconnect still
     * waiting.
     */
    private Handler mHandler = new Handler();
    /**
     * Empty until onBind stores the "tcpUrl" extra; connect and the delayed reconnect both pass
     * this value to SocketClient.connect.
     */
    private String mTcpUrl = "";

    public SocketService() {
    }

    /**
     * Appends without checking for an existing entry, so registering the same callback twice
     * creates two entries that may both be answered. How many entries a reply reaches depends on
     * its branch in parseResponse: some serve only the first match and return, others serve every
     * match.
     */
    public void registerEvent(EventCode eventCode, RequestCallback requestCallback) {
        LogUtils.d("registerEvent eventCode=" + eventCode);
        if (this.mEventCallbackList == null) {
            this.mEventCallbackList = new CopyOnWriteArrayList();
        }
        EventBusEvent<RequestCallback> eventBusEvent = new EventBusEvent(eventCode, requestCallback);
        this.mEventCallbackList.add(eventBusEvent);
    }

    /**
     * Each bind drops every pending callback without notifying it, so callbacks registered before
     * a rebind never receive an answer.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("SocketService onBind");
        mEventCallbackList.clear();
        String url = intent.getStringExtra("tcpUrl");
        // The URL is required here because connect and the reconnect Runnable read mTcpUrl and
        // have no other source for it; a bind without it fails with a RuntimeException.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("tcpUrl is null");
        }
        this.mTcpUrl = url;
        return new MyBinder();
    }

    /**
     * Lets a client bound in the same process call the service's public methods directly through
     * getService.
     */
    public class MyBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    /**
     * 未登陆的socket状态,不做任何操作
     */
    private final int UNLOGIN_STATE = 0;
    /**
     * 登陆成功的socket状态，可以做其他操作
     */
    private final int LOGIN_STATE = 1;
    /**
     * Starts unlogged; becomes LOGIN_STATE only on a "/user/login/response" with ret 0, and drops
     * back on a failed login reply or any disconnect. isConnected reads only this field, so a TCP
     * connection that has not finished logging in still counts as not connected.
     */
    private int mSocketLoginState = UNLOGIN_STATE;

    /**
     * 连接服务器
     *
     * @param userId
     * @param session
     * @param callback
     */
    public void connect(long userId, String session, RequestCallback<UserInfoBean> callback) {
        // When already logged in this call does nothing, and the passed callback is neither
        // registered nor invoked.
        LogUtils.i("SocketService connect userId=" + userId + ",mSocketLoginState=" + mSocketLoginState);
        // Calling twice while still unlogged registers two CALL_SOCKET_LOGIN callbacks and
        // connects twice; the login reply branch serves only the first of them and returns,
        // leaving the second pending.
        if (mSocketLoginState == UNLOGIN_STATE) {
            //连接
            this.mUserId = userId;
            // The id and session must be stored before getSocketClient runs, because that method
            // passes them into the SocketClient constructor or init.
            this.mSession = session;
            if (callback != null) {
                //绑定回调
                registerEvent(EventCode.CALL_SOCKET_LOGIN, callback);
            }
            // Only opens the connection; the login message is sent later by
            // tcpCallback.onConnected, and the registered callback fires when
            // "/user/login/response" arrives.
            getSocketClient().connect(mTcpUrl);
        }
    }

    /**
     * Sends the id as a decimal string; the "/user/info/query/response" branch delivers a
     * UserInfoBean on ret 0 and onFail otherwise, to every pending CALL_GET_USER_INFO entry.
     */
    public void getUserInfo(String cmd, long userId, String session, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("id", String.valueOf(userId));
        params.put("session", session);
        String json = gson.toJson(params);
        // The message is built before this check but discarded when not logged in; requestCallback
        // must be non-null on this path since it is invoked without a check, and nothing is
        // registered.
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        // The callback is stored before the text is sent, so it is already in the list when the
        // reply is parsed.
        registerEvent(EventCode.CALL_GET_USER_INFO, requestCallback);
        sendString(json);
    }

    /**
     * 获取首页内容
     *
     * @param cmd             命令参数
     * @param session         sessionid
     * @param requestCallback 消息回调
     */
    public void queryBabyParadise(String cmd, String session, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_BABY_PARADISE, requestCallback);
        sendString(json);
    }

    //专辑大小
    private final int PAGE_SIZE_ALBUM = 5;
    //内容大小
    private final int PAGE_SIZE_CONTENT = 10;

    /**
     * 搜索专辑和内容列表
     *
     * @param cmd
     * @param session
     * @param keyWord         搜索的条件
     * @param albumPage       专辑页数
     * @param contentPage     内容页数
     * @param useAlbumSize    是否使用专辑默认大小
     * @param useContentSize  是否使用内容默认大小
     * @param requestCallback 消息回调
     */
    public void searchContentAlbum(String cmd, String session, String keyWord, int albumPage, int contentPage, boolean useAlbumSize, boolean useContentSize, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("key", keyWord);
        if (useAlbumSize) {
            params.put("albumPageSize", String.valueOf(PAGE_SIZE_ALBUM));
        }
        params.put("albumPageNum", String.valueOf(albumPage));
        if (useContentSize) {
            params.put("contentPageSize", String.valueOf(PAGE_SIZE_CONTENT));
        }
        params.put("contentPageNum", String.valueOf(contentPage));
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_SEARCH_CONTENT_ALBUM, requestCallback);
        sendString(json);
    }

    /**
     * 查询机器人游戏更多
     *
     * @param cmd
     * @param session
     * @param requestCallback 回调
     */
    public void queryRobotGameMore(String cmd, String session, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_ROBOT_GAME_LIST_MORE, requestCallback);
        sendString(json);
    }

    /**
     * 删除音乐
     *
     * @param cmd             命令字
     * @param rid             机器人id
     * @param session         sessionid
     * @param contentId       内容id
     * @param requestCallback 回调
     */
    public void deletePlayMusic(String cmd, long rid, String session, int contentId, RequestCallback<BaseRsp> requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("rid", String.valueOf(rid));
        params.put("contentId", String.valueOf(contentId));
        params.put("session", session);
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_DEL_PLAY_LIST_MUSIC, requestCallback);
        sendString(json);
    }

    /**
     * 查询专辑信息
     *
     * @param cmd             命令
     * @param session         SESSION
     * @param contentId       内容id
     * @param requestCallback 回调
     */
    public void queryPlayAlbum(String cmd, String session, long contentId, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("contentId", String.valueOf(contentId));

        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_QUERY_PLAY_ALBUM_INFO, requestCallback);
        sendString(json);
    }

    /**
     * 播放记录
     *
     * @param cmd             命令
     * @param session         SESSIONID
     * @param rid             机器人ID
     * @param pageNum         分页数
     * @param pageSize        分页大小
     * @param requestCallback 回调
     */
    public void queryPlayLatest(String cmd, String session, long rid, int pageNum, int pageSize, RequestCallback requestCallback) {
        //设置参数
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("rid", String.valueOf(rid));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_QUERY_PLAY_LATEST, requestCallback);
        sendString(json);
    }

    /**
     * 删除收藏清单音乐
     *
     * @param cmd
     * @param session         sessionid
     * @param contentId       内容id
     * @param requestCallback 回调
     */
    public void deleteCollectionContentList(String cmd, String session, int contentId, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("contentId", String.valueOf(contentId));
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_DEL_FAVORITES_MUSIC, requestCallback);
        sendString(json);
    }

    /**
     * 添加收藏清单音乐
     *
     * @param cmd
     * @param session         sessionid
     * @param contents        内容列表(JSON)
     * @param requestCallback 回调
     */
    public void addCollectionContentList(String cmd, String session, String contents, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        // The contents go out under the key "contents", as the JSON text the caller supplied.
        params.put("contents", contents);
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_ADD_FAVORITES_MUSIC, requestCallback);
        sendString(json);
    }

    /**
     * Needs only the session, which the server uses to identify the user whose collection is
     * listed.
     */
    public void queryCollectionAlbumList(String cmd, String session, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("session", session);
        params.put("cmd", cmd);
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        // The "/collectionList/albums/query/response" reply delivers a List<AlbumBean>.
        registerEvent(EventCode.CALL_QUERY_COLLECTION_ALBUM_LIST, requestCallback);
        sendString(json);
    }

    /**
     * The albums text is placed as a string value, so Gson escapes it inside the outgoing JSON
     * rather than nesting it as an array; the reply is "/collectionList/albums/add/response".
     */
    public void addCollectionAlbumList(String cmd, String session, String albums, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("session", session);
        params.put("cmd", cmd);
        params.put("albums", albums);
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_ADD_COLLECTION_ALBUM_LIST, requestCallback);
        sendString(json);
    }

    public void delCollectionAlbumList(String cmd, String session, int[] albumIds, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("session", session);
        params.put("cmd", cmd);
        // Arrays.toString gives bracketed, comma-and-space separated text sent as one string
        // value; ids {3, 7} go out as "[3, 7]", and a null array goes out as "null".
        params.put("album_ids", Arrays.toString(albumIds));
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_DEL_COLLECTION_ALBUM_LIST, requestCallback);
        sendString(json);
    }

    /**
     * 查询播放状态
     *
     * @param cmd             命令字
     * @param rid             机器人Id
     * @param session         SESSIONid
     * @param requestCallback 回调
     */
    public void queryPlayState(String cmd, long rid, String session, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("rid", String.valueOf(rid));
        params.put("session", session);
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_QUERY_PLAY_STATE, requestCallback);
        sendString(json);
    }


    /**
     * 查询专辑的内容
     *
     * @param cmd             命令字
     * @param session         SESSION
     * @param albumId         专辑id
     * @param keyword         关键字
     * @param pageNum         页数
     * @param pageSize        页大小
     * @param requestCallback 回调
     */
    public void queryAlbumContent(String cmd, String session, int albumId, String keyword, int pageNum, int pageSize, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("albumId", String.valueOf(albumId));
        params.put("search", keyword);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_ALBUM_CONTENT, requestCallback);
        sendString(json);
    }

    /**
     * Checks the login state before building the message, unlike its twin queryAlbumMoreData, but
     * the outgoing JSON and the registered EventCode are the same.
     */
    public void queryAlbumClassifyData(String cmd, String session, String classifyName, int pageNum, int pageSize, RequestCallback requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("classifyName", classifyName);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        String json = gson.toJson(params);
        // Both this method and queryAlbumMoreData register CALL_ALBUM_LIST, and the reply branch
        // serves every entry with that code, so one reply answers all pending calls of either
        // method with the same list.
        registerEvent(EventCode.CALL_ALBUM_LIST, requestCallback);
        sendString(json);
    }

    /**
     * 查询里更多的内容
     *
     * @param cmd             查询的命令
     * @param session         SESSION
     * @param classifyName    分类的名字
     * @param pageNum         页码
     * @param pageSize        每页大小
     * @param requestCallback 查询回调
     */
    public void queryAlbumMoreData(String cmd, String session, String classifyName, int pageNum, int pageSize, RequestCallback requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        params.put("classifyName", classifyName);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_ALBUM_LIST, requestCallback);
        sendString(json);
    }

    /**
     * 请求所有机器人
     *
     * @param cmd             命令
     * @param session         Session
     * @param requestCallback 回调
     */
    public void queryRobots(String cmd, String session, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("session", session);
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            if (requestCallback != null)
                requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_QUERY_ROBOTS, requestCallback);
        sendString(json);
    }


    /**
     * 主动查机器人设备信息
     *
     * @param cmd             命令字
     * @param rid             机器人id
     * @param session         sessionid
     * @param userId          用户id
     * @param requestCallback 回调
     */
    public void robotPushQueryDeviceInfo(String cmd, long rid, String session, long userId, RequestCallback requestCallback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("cmd", cmd);
            params.put("rid", String.valueOf(rid));
            params.put("session", session);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "query_robot_info");
            jsonObject.put("user_id", String.valueOf(userId));

            // The inner object is stored as its text, so the outer Gson message carries it as an
            // escaped string; parseResponse reverses this by re-parsing the "command" field with
            // new JSONObject.
            params.put("command", jsonObject.toString());

            String json = new Gson().toJson(params);
            if (!isConnected()) {
                if (requestCallback != null)
                    requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
                return;
            }
            sendString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置背光
     *
     * @param cmd             命令字
     * @param rid             机器人id
     * @param session         sessionid
     * @param userId          用户id
     * @param value           亮度
     * @param requestCallback 回调
     */
    public void robotPushSetBackLight(String cmd, long rid, String session, long userId, int value, RequestCallback requestCallback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("cmd", cmd);
            params.put("rid", String.valueOf(rid));
            params.put("session", session);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setbacklightvalue");
            jsonObject.put("user_id", String.valueOf(userId));
            jsonObject.put("value", value);

            params.put("command", jsonObject.toString());

            String json = new Gson().toJson(params);
            if (!isConnected()) {
                if (requestCallback != null)
                    requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
                return;
            }
            sendString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询背光设置
     *
     * @param cmd             命令字
     * @param rid             机器人id
     * @param session         sessionid
     * @param userId          用户id
     * @param requestCallback 回调
     */
    public void robotPushGetBackLight(String cmd, long rid, String session, long userId, RequestCallback requestCallback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("cmd", cmd);
            params.put("rid", String.valueOf(rid));
            params.put("session", session);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getbacklightvalue");
            jsonObject.put("user_id", String.valueOf(userId));

            params.put("command", jsonObject.toString());

            String json = new Gson().toJson(params);
            if (!isConnected()) {
                if (requestCallback != null)
                    requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
                return;
            }
            sendString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知机器人开始闯关游戏
     *
     * @param cmd             遥控命令字
     * @param rid             机器人id
     * @param session         SESSIONID
     * @param userId          用户id
     * @param scene           游戏场景
     * @param story           游戏关卡
     * @param requestCallback 回调
     */
    public void robotPushGameThroughCommand(String cmd, long rid, String session, long userId, int scene, int story, RequestCallback requestCallback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("cmd", cmd);
            params.put("rid", String.valueOf(rid));
            params.put("session", session);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "startGameThrough");
            jsonObject.put("user_id", String.valueOf(userId));
            jsonObject.put("scene", scene);
            jsonObject.put("story", story);

            params.put("command", jsonObject.toString());

            String json = new Gson().toJson(params);
            if (!isConnected()) {
                requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
                return;
            }
            sendString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询宝宝信息
     *
     * @param cmd             命令字
     * @param rid             机器人id
     * @param session         SESSIONid
     * @param requestCallback 回调
     */
    public void queryBabyInfo(String cmd, long rid, String session, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("rid", String.valueOf(rid));
        params.put("session", session);
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_QUERY_BABY_INFO, requestCallback);
        sendString(json);
    }

    /**
     * 邀请用户加入微聊组
     *
     * @param cmd             命令参数
     * @param rid             机器人id
     * @param session         sessionid
     * @param invitePhone     邀请的手机号码
     * @param model
     * @param requestCallback 回调消息
     */
    public void inviteSmalltalkUser(String cmd, long rid, String session, long invitePhone, String model, String postscript, RequestCallback requestCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("rid", String.valueOf(rid));
        params.put("session", session);
        params.put("invited_phone", String.valueOf(invitePhone));
        params.put("model", model);
        params.put("postscript", postscript);
        String json = new Gson().toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.INVITE_SMALL_TALK_USER, requestCallback);
        sendString(json);
    }

    /**
     * 查询最近的对话记录
     *
     * @param cmd             命令字
     * @param rid             机器人id
     * @param session         sessionid
     * @param requestCallback 回调
     */
    public void queryBabyTalkRecent(String cmd, long rid, String session, RequestCallback<List<BabyTalkMessageBean>> requestCallback) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("rid", String.valueOf(rid));
        params.put("session", session);
        String json = gson.toJson(params);
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        registerEvent(EventCode.CALL_QUERY_BABY_TALK_LIST, requestCallback);
        sendString(json);
    }

    /**
     * 查询历史记录
     *
     * @param cmd             命令参数
     * @param rid             机器人id
     * @param session         SESSIONID
     * @param messageIndex    从哪个位置开始查询
     * @param requestCallback 回调消息
     */
    public void queryBabyTalkHistory(String cmd, long rid, String session, long messageIndex, RequestCallback<List<BabyTalkMessageBean>> requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("rid", String.valueOf(rid));
        params.put("session", session);
        params.put("i", String.valueOf(messageIndex));
        String json = gson.toJson(params);
        registerEvent(EventCode.CALL_QUERY_BABY_TALK_LIST, requestCallback);
        sendString(json);
    }


    /**
     * 修改机器人名字
     *
     * @param rid             机器人id
     * @param name            新机器人名字
     * @param requestCallback 回调
     */
    public void modifyRobotName(long rid, String name, RequestCallback requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("session", mSession);
            jsonObject.put("name", name);
            jsonObject.put("cmd", "/robot/name/update");
            // Here the text is sent first and the callback is added after sendString returns, the
            // reverse of the Gson-map methods.
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_UPDATE_ROBOT_NAME, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送播放事件
     **/
    public void sendPlayContent(long rid, int mode, String content, RequestCallback<BaseRsp> requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "/playlist/content/robot/play");
            jsonObject.put("content", content);
            jsonObject.put("mode", mode);
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_SEND_PLAY_CONTENT, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新的模仿中标签的数据
     * 模仿接口
     *
     * @param rid             机器人id
     * @param requestCallback 回调
     */
    public void queryCosplayLatest(long rid, RequestCallback requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "/role/play/query/latest");
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_QUERY_ROLE_PLAY_LIST, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询最新的微聊消息
     *
     * @param rid             机器人id
     * @param requestCallback 回调
     */
    public void queryChatMessageLatest(long rid, RequestCallback requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "/smalltalk/message/user/query/latest");
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_QUERY_SMALL_TALK_LIST, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 小聊天接口
     *
     * @param rid
     * @param messageId 分页
     */
    public void queryChatMessageHistory(long rid, long messageId, RequestCallback requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "/smalltalk/message/robot/query/history");
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            jsonObject.put("message_id", messageId);
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_QUERY_SMALL_TALK_LIST, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询模仿的历史记录
     *
     * @param rid
     * @param rp_id
     * @param requestCallback
     */
    public void queryCosplayHistory(long rid, long rp_id, RequestCallback requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "/role/play/query/history");
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            jsonObject.put("rp_id", rp_id);
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_QUERY_ROLE_PLAY_LIST, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送播放控制
     */
    public void sendPlayControl(long rid, int operation, int mode, int contentId, String musicName, String contentUrl, RequestCallback<BaseRsp> requestCallback) {
        if (!isConnected()) {
            requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            jsonObject.put("operation", operation);
            jsonObject.put("mode", mode);
            jsonObject.put("contentId", contentId);
            // The name key is left out entirely when musicName is null or empty.
            if (!TextUtils.isEmpty(musicName)) {
                jsonObject.put("name", musicName);
            }
            // With org.json, putting a null value removes the key, so a null contentUrl sends no
            // "url" field at all.
            jsonObject.put("url", contentUrl);
            jsonObject.put("cmd", "/playlist/control");
            sendString(jsonObject.toString());
            registerEvent(EventCode.CALL_PLAY_CONTROL, requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除数据
     *
     * @param rid
     * @param requestCallback
     */
    public void clearRobotData(long rid, RequestCallback requestCallback) {
        if (!isConnected()) {
            if (requestCallback != null)
                requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            jsonObject.put("cmd", "/robot/data/clear");
            registerEvent(EventCode.CALL_CLEAR_ROBOT_DATA, requestCallback);
            sendString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解除绑定机器人
     *
     * @param rid
     * @param requestCallback
     */
    public void unbindRobot(long rid, RequestCallback requestCallback) {
        if (!isConnected()) {
            if (requestCallback != null)
                requestCallback.onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session", mSession);
            jsonObject.put("rid", rid);
            jsonObject.put("cmd", "/robot/unbind");
            registerEvent(EventCode.CALL_UNBIND_ROBOT, requestCallback);
            sendString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否已经成功连接
     *
     * @return true 已连接
     */
    public boolean isConnected() {
        return mSocketLoginState == LOGIN_STATE;
    }


    /**
     * 注销RequestCallBack
     */
    public boolean unregisterCallback(RequestCallback requestCallback) {
        if (mEventCallbackList == null || mEventCallbackList.isEmpty() || requestCallback == null) {
            return false;
        }
        try {
            for (EventBusEvent<RequestCallback> eventBusEvent : mEventCallbackList) {
                if (eventBusEvent.getEventData() == requestCallback) {
                    mEventCallbackList.remove(eventBusEvent);
                    return true;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Pending callbacks are dropped without onFail, and disconnectAndDestroy switches off
     * reconnects so no delayed connect runs after the service is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("SocketService onDestroy");
        mEventCallbackList.clear();
        disconnectAndDestroy();
    }

    /**
     * login socket client
     */
    public void loginSocket() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mUserId);
            jsonObject.put("session", mSession);
            jsonObject.put("cmd", "/user/login");
            sendString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * logout socket client
     */
    public void sendLogout() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mUserId);
            jsonObject.put("session", mSession);
            jsonObject.put("action", "logout");
            jsonObject.put("cmd", "/user/logout");
            sendString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * post event data
     *
     * @param eventCode event code
     * @param response  response data
     */
    private void postEvent(EventCode eventCode, Object response) {
        LogUtils.d("postEvent eventCode=" + eventCode);
        EventBus.getDefault().post(new EventBusEvent<>(eventCode, response));
    }

    /**
     * post event data
     *
     * @param eventCode event code
     * @param response  response data
     */
    private void postEventSticky(EventCode eventCode, Object response) {
        LogUtils.i("postEventSticky eventCode=" + eventCode);
        EventBus.getDefault().postSticky(new EventBusEvent<>(eventCode, response));
    }

    /**
     * 发送string
     *
     * @param string
     */
    public void sendString(String string) {
        getSocketClient().sendString(string);
    }

    /**
     * disconnect and destroy
     */
    void disconnectAndDestroy() {
        // Cleared first so the disconnect triggered below cannot schedule a reconnect through
        // onDisconnected.
        needReconnect = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The callback is unregistered before disconnect is called, then the client is
        // disconnected and destroyed; the SocketClient object itself is kept in mSocketClient.
        getSocketClient().unregisterTcpCallback();
        getSocketClient().disconnect();
        getSocketClient().destroyMqtt();
    }

    /**
     * 创建SocketClient
     *
     * @return
     */
    private SocketClient getSocketClient() {
        if (mSocketClient == null) {
            mSocketClient = new SocketClient(this, String.valueOf(mUserId), mSession);
        } else {
            mSocketClient.init(this, String.valueOf(mUserId), mSession);
        }
        //注册回调
        mSocketClient.registerTcpCallback(tcpCallback);
        return mSocketClient;
    }

    /**
     * 解析Response
     *
     * @param cmd
     * @param jsonRsp
     * @throws JSONException
     */
    private void parseResponse(String cmd, JSONObject jsonRsp) throws JSONException {
        if (TextUtils.isEmpty(cmd) || jsonRsp == null)
            return;
        LogUtils.e("parseResponse cmd=" + cmd + "\njsonRsp=" + jsonRsp);

        //登陆
        if ("/user/login/response".equals(cmd)) {
            UserRsp userRsp = new Gson().fromJson(jsonRsp.toString(), UserRsp.class);
            if (userRsp.getRet() == 0) {
                mSocketLoginState = LOGIN_STATE;
                needReconnect = true;
            } else {
                mSocketLoginState = UNLOGIN_STATE;
                //未登陆
                postEvent(EventCode.POST_USER_OFFLINE, jsonRsp);
            }
            if (mEventCallbackList == null || mEventCallbackList.size() == 0) {
                return;
            }

            // The user field is parsed before ret is checked; on failure the bean is unused and
            // the callback gets the server's ret and msg.
            UserInfoBean userInfoBean = new Gson().fromJson(userRsp.getUser(), UserInfoBean.class);
            for (EventBusEvent<RequestCallback> call : mEventCallbackList) {
                if (call.getEventCode() == EventCode.CALL_SOCKET_LOGIN) {
                    if (userRsp.getRet() == 0) {
                        //登录成功
                        call.getEventData().onResponse(userInfoBean);
                    } else {
                        //登录失败
                        call.getEventData().onFail(userRsp.getRet(), userRsp.getMsg());
                    }
                    //移除回调
                    mEventCallbackList.remove(call);
                    // Only the first CALL_SOCKET_LOGIN entry is answered; others registered by
                    // repeated connect calls stay pending.
                    return;
                }
            }
        } else if ("/robot/bind/response".equals(cmd)) {
            //绑定机器人回复
            if (mEventCallbackList == null || mEventCallbackList.size() == 0) {
                return;
            }
            // Only the first pending CALL_BIND_ROBOT entry is served; on ret 0 the robots field is
            // parsed as one GroupRobotBean.
            RobotsRsp rsp = new Gson().fromJson(jsonRsp.toString(), RobotsRsp.class);
            for (EventBusEvent<RequestCallback> call : mEventCallbackList) {
                if (EventCode.CALL_BIND_ROBOT == call.getEventCode()) {
                    if (rsp.getRet() == 0) {
                        //绑定成功
                        GroupRobotBean bean = new Gson().fromJson(rsp.getRobots(), GroupRobotBean.class);
                        call.getEventData().onResponse(bean);
                    } else {
                        //绑定失败
                        call.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    //移除回调
                    mEventCallbackList.remove(call);
                    return;
                }
            }
        } else if ("/smalltalk/group/robot_message/other".equals(cmd)) {
            //收到一条微聊消息
            SmallTalkMessageRsp smallTalkMessageRsp = new Gson().fromJson(jsonRsp.toString(), SmallTalkMessageRsp.class);
            // The smalltalk_messages field is read as a single message here, unlike the query
            // replies where the same field holds a list.
            SmallTalkMessageBean smallTalkMessageBean = new Gson().fromJson(smallTalkMessageRsp.getSmalltalk_messages(), SmallTalkMessageBean.class);
            LogUtils.d("chatVoiceMsg=" + smallTalkMessageBean);
            // Sticky so a chat screen that subscribes after the message arrives still gets the
            // latest one.
            postEventSticky(EventCode.POST_RECEIVE_CHAT_NEW_MSG, smallTalkMessageBean);
        } else if ("/smalltalk/group/user_message/other".equals(cmd)) {
            //收到一条微聊消息
            SmallTalkMessageRsp smallTalkMessageRsp = new Gson().fromJson(jsonRsp.toString(), SmallTalkMessageRsp.class);
            SmallTalkMessageBean smallTalkMessageBean = new Gson().fromJson(smallTalkMessageRsp.getSmalltalk_messages(), SmallTalkMessageBean.class);
            LogUtils.d("chatVoiceMsg=" + smallTalkMessageBean);
            // Robot-originated and user-originated chat pushes are handled identically and share
            // one event code.
            postEventSticky(EventCode.POST_RECEIVE_CHAT_NEW_MSG, smallTalkMessageBean);
        } else if ("/robot/unbind/response".equals(cmd)) {
            //解绑机器人回复
            if (mEventCallbackList == null || mEventCallbackList.size() == 0) {
                return;
            }
            RobotsRsp rsp = new Gson().fromJson(jsonRsp.toString(), RobotsRsp.class);
            for (EventBusEvent<RequestCallback> call : mEventCallbackList) {
                if (EventCode.CALL_UNBIND_ROBOT == call.getEventCode()) {
                    // An exception thrown by the callback itself is printed here; in that case the
                    // entry is not removed, and the branch still returns.
                    try {
                        if (rsp.getRet() == 0) {
                            //解绑成功
                            call.getEventData().onResponse(rsp);
                        } else {
                            //解绑失败
                            call.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                        }
                        //移除回调
                        mEventCallbackList.remove(call);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }

        } else if ("/playlist/control/response".equals(cmd)) {
            //发起控制播放
            if (mEventCallbackList == null || mEventCallbackList.size() == 0) {
                return;
            }
            BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
            for (EventBusEvent<RequestCallback> call : mEventCallbackList) {
                if (EventCode.CALL_PLAY_CONTROL == call.getEventCode()) {
                    if (rsp.getRet() == 0) {
                        // Only the first pending CALL_PLAY_CONTROL entry is served, after which
                        // the branch returns.
                        call.getEventData().onResponse(rsp);
                    } else {
                        call.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    //移除回调
                    mEventCallbackList.remove(call);
                    return;
                }
            }

        } else if ("/robot/playlist/status/change".equals(cmd)) {
            // Pushes carry the raw JSONObject; subscribers do their own parsing.
            postEventSticky(EventCode.POST_MEDIA_STATE_CHANGE, jsonRsp);
        } else if ("/playlist/mode/change".equals(cmd)) {
            postEventSticky(EventCode.POST_MEDIA_MODE_CHANGE, jsonRsp);
        } else if ("/playlist/content/robot/play/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (EventCode.CALL_SEND_PLAY_CONTENT == event.getEventCode()) {
                    // Parsed inside the loop, so each matching entry gets its own BaseRsp; no
                    // return follows, so every pending CALL_SEND_PLAY_CONTENT entry is answered.
                    BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
                    if (rsp == null) {
                        event.getEventData().onFail(-1, "");
                    } else if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(rsp);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }

        } else if ("/robot/info/change".equals(cmd)) {
            // Expects "Robot" to be a JSON string holding the robot object, which is then parsed
            // by Gson; the cast is what requires a string there.
            String robotStr = (String) jsonRsp.get("Robot");
            GroupRobotBean robotBean = new Gson().fromJson(robotStr, GroupRobotBean.class);
            postEvent(EventCode.POST_ROBOT_INFO_CHANGE, robotBean);
        } else if ("/user/info/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            UserRsp rsp = new Gson().fromJson(jsonRsp.toString(), UserRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_GET_USER_INFO) {
                    if (rsp.getRet() == 0) {
                        // A separate UserInfoBean is parsed for each matching entry on ret 0.
                        UserInfoBean userBean = new Gson().fromJson(rsp.getUser(), UserInfoBean.class);
                        event.getEventData().onResponse(userBean);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot/bind/list/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            RobotsRsp rsp = new Gson().fromJson(jsonRsp.toString(), RobotsRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (EventCode.CALL_QUERY_ROBOTS == event.getEventCode()) {
                    // The robots field is parsed as a list for each matching entry; ret is not
                    // consulted before onResponse.
                    List<GroupRobotBean> list = new Gson().fromJson(rsp.getRobots(), new TypeToken<ArrayList<GroupRobotBean>>() {
                    }.getType());
                    event.getEventData().onResponse(list);
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/baby_paradise/info/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_BABY_PARADISE) {
                    try {
                        BabyParadiseBean bean = new BabyParadiseBean();
                        // org.json's isNull is true both for a missing key and for an explicit
                        // null, so absent sections simply leave that part of the bean unset.
                        if (!jsonRsp.isNull("classifyBabyParadise") && jsonRsp.has("classifyBabyParadise")) {
                            String classifyStr = jsonRsp.getString("classifyBabyParadise");
                            List<AlbumClassifyBean> classifyList = new Gson().fromJson(classifyStr, new TypeToken<List<AlbumClassifyBean>>() {
                            }.getType());
                            bean.setAlbumClassifyList(classifyList);
                        }
                        if (!jsonRsp.isNull("robotGames") && jsonRsp.has("robotGames")) {
                            String robotGamesStr = jsonRsp.getString("robotGames");
                            List<RobotGameInfoBean> robotGamesList = new Gson().fromJson(robotGamesStr, new TypeToken<List<RobotGameInfoBean>>() {
                            }.getType());
                            bean.setRobotGames(robotGamesList);
                        }
                        if (!jsonRsp.isNull("classifyAlbumsRecommend") && jsonRsp.has("classifyAlbumsRecommend")) {
                            String recommendStr = jsonRsp.getString("classifyAlbumsRecommend");
                            // Each element of classifyAlbumsRecommend is itself a JSON array of
                            // albums, forming one group. For example [[A1, A2], [], [B1]] yields
                            // two AlbumRecommendBeans named after the classifyName of A1 and of
                            // B1, because empty or null groups are skipped.
                            JSONArray jsonArray = new JSONArray(recommendStr);
                            List<AlbumRecommendBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String recommend = jsonArray.getString(i);
                                List<AlbumBean> albumBeanList = new Gson().fromJson(recommend, new TypeToken<List<AlbumBean>>() {
                                }.getType());
                                if (albumBeanList != null && albumBeanList.size() > 0) {
                                    AlbumRecommendBean albumRecommendBean = new AlbumRecommendBean();
                                    albumRecommendBean.setName(albumBeanList.get(0).getClassifyName());
                                    albumRecommendBean.setAlbumBeanList(albumBeanList);
                                    list.add(albumRecommendBean);

                                }
                            }
                            bean.setAlbumRecommendList(list);
                        }
                        // Reached only if every present section parsed; any JSONException instead
                        // sends onFail with code 1 and a fixed message.
                        event.getEventData().onResponse(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        event.getEventData().onFail(1, "解析数据异常");
                        LogUtils.e("解析异常" + e.getLocalizedMessage());
                    } finally {
                        // The finally removes the entry on both the success and the failure path.
                        mEventCallbackList.remove(event);
                    }
                }
            }

        } else if ("/recommend/album/more/response".equals(cmd) ||
                "/baby_paradise/album/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            // Parsed once before the loop; every CALL_ALBUM_LIST entry receives the same list
            // instance on ret 0.
            AlbumsRsp rsp = new Gson().fromJson(jsonRsp.toString(), AlbumsRsp.class);
            List<AlbumBean> albumBeanList = new Gson().fromJson(rsp.getAlbums(), new TypeToken<List<AlbumBean>>() {
            }.getType());
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_ALBUM_LIST) {
                    if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(albumBeanList);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot_game/more/response".equals(cmd)) {
            LogUtils.e("devuser", "/robot_game/more/response 互动 在这请求成功 " + jsonRsp.toString());
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            List<RobotGameInfoBean> robotGamesList = new ArrayList<>();
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_ROBOT_GAME_LIST_MORE) {
                    // optString returns "" for a missing field, and Gson maps empty input to null,
                    // so such a reply delivers null through onResponse.
                    String robotGamesStr = jsonRsp.optString("robotGames");
                    try {
                        robotGamesList = new Gson().fromJson(robotGamesStr, new TypeToken<ArrayList<RobotGameInfoBean>>() {
                        }.getType());
                        event.getEventData().onResponse(robotGamesList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        event.getEventData().onFail(-1, "json解析异常");
                    }
                    mEventCallbackList.remove(event);
                }
            }

        } else if ("/a1/search/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            // ret is read as text and compared with "0"; any other value fails only the first
            // matching entry and returns, leaving other search entries pending.
            String retStr = jsonRsp.optString("ret");
            String msg = jsonRsp.optString("msg");
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() != EventCode.CALL_SEARCH_CONTENT_ALBUM) {
                    continue;
                }
                if (!"0".equals(retStr)) {
                    event.getEventData().onFail(Integer.valueOf(retStr), msg);
                    mEventCallbackList.remove(event);
                    return;
                }
                String albumsStr = jsonRsp.optString("albums");
                String contentsStr = jsonRsp.optString("contents");
                try {
                    List<SearchResultBean> searchResultBeanList = new ArrayList<>();
                    // Albums are added first, each flagged as an album. With 2 albums and 3
                    // contents the list has 5 items, the first 2 with album set to true and the
                    // last 3 with it false.
                    if (!TextUtils.isEmpty(albumsStr)) {
                        JSONArray albumsArray = new JSONArray(albumsStr);
                        for (int i = 0; i < albumsArray.length(); i++) {
                            String internalAlbum = albumsArray.getString(i);
                            AlbumBean albumBean = new Gson().fromJson(internalAlbum, AlbumBean.class);
                            SearchResultBean searchResultBean = new SearchResultBean();
                            searchResultBean.setAlbum(true);
                            searchResultBean.setAlbumBean(albumBean);
                            searchResultBeanList.add(searchResultBean);
                        }
                    }

                    // An empty or missing contents field just adds nothing; a non-array value
                    // throws JSONException and the entry gets onFail(-1) with a fixed message.
                    if (!TextUtils.isEmpty(contentsStr)) {
                        JSONArray contentsArray = new JSONArray(contentsStr);
                        for (int i = 0; i < contentsArray.length(); i++) {
                            String internalContent = contentsArray.getString(i);
                            AlbumContentBean albumContentBean = new Gson().fromJson(internalContent, AlbumContentBean.class);
                            SearchResultBean searchResultBean = new SearchResultBean();
                            searchResultBean.setAlbum(false);
                            searchResultBean.setAlbumContentBean(albumContentBean);
                            searchResultBeanList.add(searchResultBean);
                        }
                    }
                    event.getEventData().onResponse(searchResultBeanList);
                } catch (JSONException e) {
                    event.getEventData().onFail(-1, "数据有错");
                    e.printStackTrace();
                } finally {
                    // The entry is removed whether the list was built or parsing failed.
                    mEventCallbackList.remove(event);
                }
            }

        } else if ("/album/contens/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            String contentsStr = jsonRsp.optString("contents");
            // Parsed once, so all matching entries share one list instance; ret is not checked.
            List<AlbumContentBean> albumContentBeanList = new Gson().fromJson(contentsStr, new TypeToken<List<AlbumContentBean>>() {
            }.getType());
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_ALBUM_CONTENT) {
                    event.getEventData().onResponse(albumContentBeanList);
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/playlist/content/del/response".equals(cmd)) {
            //删除播放列表内容
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_DEL_PLAY_LIST_MUSIC) {
                    // Called with onResponse whatever ret says; callers must read ret from the
                    // BaseRsp.
                    BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
                    event.getEventData().onResponse(rsp);
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot/playlist/status/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_QUERY_PLAY_STATE) {
                    // The whole reply body is mapped onto MediaStateBean without a ret check.
                    MediaStateBean bean = new Gson().fromJson(jsonRsp.toString(), MediaStateBean.class);
                    event.getEventData().onResponse(bean);
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot/voicetalk/log/query/latest/response".equals(cmd)
                || "/robot/voicetalk/log/query/history/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            // Both the latest and the history reply go to every CALL_QUERY_BABY_TALK_LIST entry;
            // the logs field is parsed per entry on ret 0.
            LogsRsp logsRsp = new Gson().fromJson(jsonRsp.toString(), LogsRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (EventCode.CALL_QUERY_BABY_TALK_LIST == event.getEventCode()) {
                    if (logsRsp.getRet() == 0) {
                        //消息解析
                        List<BabyTalkMessageBean> babyTalkMessageList = new Gson().fromJson(logsRsp.getLogs(), new TypeToken<ArrayList<BabyTalkMessageBean>>() {
                        }.getType());
                        event.getEventData().onResponse(babyTalkMessageList);
                    } else {
                        event.getEventData().onFail(logsRsp.getRet(), logsRsp.getMsg());
                    }
                    //移除回调
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot/bind/setnet".equals(cmd)) {
            //机器人设置wifi成功
            GroupRobotBean bean = new Gson().fromJson(jsonRsp.getString("Robot"), GroupRobotBean.class);
            postEvent(EventCode.POST_ROBOT_SET_NET, bean);
        } else if ("/collectionList/content/del/response".equals(cmd)) {
            //删除收藏音乐
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            // Parsed once before the loop; each CALL_DEL_FAVORITES_MUSIC entry gets onResponse on
            // ret 0, onFail otherwise.
            BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_DEL_FAVORITES_MUSIC) {
                    if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(rsp);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/collectionList/contents/add/response".equals(cmd)) {
            //添加收藏
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            // Same pattern as the delete branch, for CALL_ADD_FAVORITES_MUSIC entries.
            BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_ADD_FAVORITES_MUSIC) {
                    if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(rsp);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot/play/log/query/response".equals(cmd)) {
            //历史播放记录
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            LogsRsp rsp = new Gson().fromJson(jsonRsp.toString(), LogsRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_QUERY_PLAY_LATEST) {
                    if (rsp.getRet() == 0) {
                        // On ret 0 the logs field becomes a list of AlbumContentBean, parsed
                        // separately for each matching entry.
                        List<AlbumContentBean> list = new Gson().fromJson(rsp.getLogs(), new TypeToken<ArrayList<AlbumContentBean>>() {
                        }.getType());
                        event.getEventData().onResponse(list);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/robot/push/user".equals(cmd)) {
            // The "command" field is itself JSON text; it is parsed and dispatched on its inner
            // "cmd". Inner commands not listed below are ignored, and a missing field throws
            // JSONException.
            String subCmd = jsonRsp.getString("command");
            JSONObject jsonObject = new JSONObject(subCmd);
            String command = jsonObject.getString("cmd");

            // Every recognised inner command is posted sticky with the parsed inner object as its
            // data.
            if ("robot_info".equals(command)) {
                postEventSticky(EventCode.POST_PUSH_DEVICE_INFO, jsonObject);
            } else if ("startGameThrough".equals(command)) {
                postEventSticky(EventCode.POST_THROUGH_GAME_START, jsonObject);
            } else if ("setbacklightvalue".equals(command)) {
                postEventSticky(EventCode.POST_PUSH_SET_BACK_LIGHT, jsonObject);
            } else if ("getbacklightvalue".equals(command)) {
                postEventSticky(EventCode.POST_PUSH_GET_BACK_LIGHT, jsonObject);
            }
        } else if ("/babyInfo/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            // Parsed once; each pending CALL_QUERY_BABY_INFO entry gets the whole BabyInfoRsp on
            // ret 0.
            BabyInfoRsp rsp = new Gson().fromJson(jsonRsp.toString(), BabyInfoRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_QUERY_BABY_INFO) {
                    if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(rsp);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/user/login/other".equals(cmd)) {
            //已在其他地方登录
            String session = jsonRsp.getString("session");
            // Builds its own offline payload with ret 3, a fixed message and the reply's session;
            // mSocketLoginState is not changed here.
            JSONObject object = new JSONObject();
            object.put("ret", 3);
            object.put("msg", "已在其他地方登陆");
            object.put("session", session);
            postEvent(EventCode.POST_USER_OFFLINE, object);
        } else if ("/robot/name/update/response".equals(cmd)) {
            //修改机器人名字
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            RobotsRsp rsp = new Gson().fromJson(jsonRsp.toString(), RobotsRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_UPDATE_ROBOT_NAME) {
                    if (rsp.getRet() == 0) {
                        // On ret 0 the robots field is parsed as a single GroupRobotBean, like the
                        // bind reply.
                        GroupRobotBean bean = new Gson().fromJson(rsp.getRobots(), GroupRobotBean.class);
                        event.getEventData().onResponse(bean);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/role/play/query/latest/response".equals(cmd)
                || "/role/play/query/history/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            LogsRsp rsp = new Gson().fromJson(jsonRsp.toString(), LogsRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (EventCode.CALL_QUERY_ROLE_PLAY_LIST == event.getEventCode()) {
                    if (rsp.getRet() == 0) {
                        // Hands over the logs field unconverted, unlike the baby-talk branch,
                        // which parses the same kind of field into beans.
                        event.getEventData().onResponse(rsp.getLogs());
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/smalltalk/message/user/query/latest/response".equals(cmd)
                || "/smalltalk/message/robot/query/history/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            SmallTalkMessageRsp rsp = new Gson().fromJson(jsonRsp.toString(), SmallTalkMessageRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_QUERY_SMALL_TALK_LIST) {
                    if (rsp.getRet() == 0) {
                        // On ret 0 the smalltalk_messages field is parsed as a list here, whereas
                        // the chat push branches read it as one message.
                        List<SmallTalkMessageBean> list = new Gson().fromJson(rsp.getSmalltalk_messages(), new TypeToken<ArrayList<SmallTalkMessageBean>>() {
                        }.getType());
                        event.getEventData().onResponse(list);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/content/albumInfo/query/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            AlbumsRsp rsp = new Gson().fromJson(jsonRsp.toString(), AlbumsRsp.class);
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_QUERY_PLAY_ALBUM_INFO) {
                    if (rsp.getRet() == 0) {
                        // The albums field is parsed as a single AlbumBean here, not a list as in
                        // the album-list branch.
                        AlbumBean bean = new Gson().fromJson(rsp.getAlbums(), AlbumBean.class);
                        event.getEventData().onResponse(bean);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/smalltalk_group/invite/user/response".equals(cmd)) {
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.INVITE_SMALL_TALK_USER) {
                    // Each matching entry gets its own BaseRsp through onResponse, whatever ret
                    // says.
                    BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
                    event.getEventData().onResponse(rsp);
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/smalltalk_group/invited".equals(cmd)) {//被邀请通知
            // optString returns "" when invite_message is missing, which Gson turns into a null
            // bean posted as the event data.
            String inviteMessage = jsonRsp.optString("invite_message");
            InviteMessageBean inviteMessageBean = new Gson().fromJson(inviteMessage, InviteMessageBean.class);
            postEvent(EventCode.POST_INVITE_MESSAGE, inviteMessageBean);
        } else if ("/smalltalk_group/flush".equals(cmd)) {//同意加入组
            Log.e("LX", "收到微聊组邀请加入被同意信息");
            JSONObject inviteAgreedMessage = new JSONObject();
            // The event carries an empty JSONObject; the agreement itself is the only information
            // passed on.
            postEvent(EventCode.POST_INVITE_AGREED_MESSAGE, inviteAgreedMessage);
        } else if ("/smalltalk_group/member/limit".equals(cmd)) {//成员状态改变信息
            // The "admin" field is JSON text for a user and is parsed into UserInfoBean; getString
            // throws JSONException if it is missing.
            String memberLimitAdminString = jsonRsp.getString("admin");
            UserInfoBean memberLimitAdmin = new Gson().fromJson(memberLimitAdminString, UserInfoBean.class);
            postEvent(EventCode.POST_MEMBER_LIMIT_MESSAGE, memberLimitAdmin);
        } else if ("/robot/game/state".equals(cmd)) {//机器人游戏状态改变
            // The whole reply body is mapped onto RobotGameStateBean and posted non-sticky.
            RobotGameStateBean robotGameStateBean = new Gson().fromJson(jsonRsp.toString(), RobotGameStateBean.class);
            postEvent(EventCode.POST_ROBOT_GAME_STATE, robotGameStateBean);
        } else if ("/collectionList/albums/query/response".equals(cmd)) {//专辑收藏列表查询
            if (mEventCallbackList == null || mEventCallbackList.isEmpty()) {
                return;
            }
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_QUERY_COLLECTION_ALBUM_LIST) {
                    // A null parse result sends onFail(-1) with a fixed message; on ret 0
                    // album_collection_list becomes the List<AlbumBean>.
                    QueryCollectionAlbumRsp rsp = new Gson().fromJson(jsonRsp.toString(), QueryCollectionAlbumRsp.class);
                    if (rsp == null) {
                        event.getEventData().onFail(-1, "数据解析失败");
                    } else if (rsp.getRet() == 0) {
                        List<AlbumBean> albumBeanList = new Gson().fromJson(rsp.getAlbum_collection_list(), new TypeToken<List<AlbumBean>>() {
                        }.getType());
                        event.getEventData().onResponse(albumBeanList);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }

        } else if ("/collectionList/albums/add/response".equals(cmd)) {//添加到专辑收藏列表
            // This branch iterates without the empty-list guard used elsewhere; an empty list
            // simply matches nothing.
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_ADD_COLLECTION_ALBUM_LIST) {
                    BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
                    if (rsp == null) {
                        event.getEventData().onFail(-1, "数据解析失败");
                    } else if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(rsp);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        } else if ("/collectionList/albums/del/response".equals(cmd)) {//删除专辑收藏列表
            // Same shape as the add branch, matching CALL_DEL_COLLECTION_ALBUM_LIST entries.
            for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                if (event.getEventCode() == EventCode.CALL_DEL_COLLECTION_ALBUM_LIST) {
                    BaseRsp rsp = new Gson().fromJson(jsonRsp.toString(), BaseRsp.class);
                    if (rsp == null) {
                        event.getEventData().onFail(-1, "数据解析失败");
                    } else if (rsp.getRet() == 0) {
                        event.getEventData().onResponse(rsp);
                    } else {
                        event.getEventData().onFail(rsp.getRet(), rsp.getMsg());
                    }
                    mEventCallbackList.remove(event);
                }
            }
        }
    }

    /**
     * One instance that getSocketClient registers on the client every time it runs; all socket
     * events reach the service through it.
     */
    private TcpCallback tcpCallback = new TcpCallback() {

        @Override
        public void onConnected(SocketClient socketClient) {
            LogUtils.i("SocketService onConnected");
            // Connecting cancels any reconnect still scheduled, so a delayed connect cannot run on
            // top of this connection.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Without a user id or session the login cannot be built, so the connection is torn
            // down and listeners get POST_USER_OFFLINE with ret -1 and a fixed message.
            if (mUserId == 0 || TextUtils.isEmpty(mSession)) {
                //未登陆
                LogUtils.i("SocketService onConnected error");
                // This also clears needReconnect, so the teardown does not start a reconnect loop.
                disconnectAndDestroy();
                try {
                    JSONObject object = new JSONObject();
                    object.put("ret", -1);
                    object.put("msg", "登录已失效");
                    postEvent(EventCode.POST_USER_OFFLINE, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            // The login reply, handled in parseResponse, is what moves the state to LOGIN_STATE.
            loginSocket();
        }

        @Override
        public void onDisconnected(SocketClient socketClient) {
            LogUtils.i("SocketService onDisconnected needReconnect=" + needReconnect);
            // Any disconnect makes isConnected false at once, so requests made from here on fail
            // immediately until a new login succeeds.
            mSocketLoginState = UNLOGIN_STATE;
            if (mEventCallbackList != null && mEventCallbackList.size() != 0) {
                for (EventBusEvent<RequestCallback> event : mEventCallbackList) {
                    // Entries registered under POST_ROBOT_TIME_SHUT_DOWN survive disconnects;
                    // every other pending entry is failed with the not-logged-in code and removed.
                    if (event.getEventCode() == EventCode.POST_ROBOT_TIME_SHUT_DOWN) {
                        continue;
                    }
                    if (event != null && event.getEventData() != null) {
                        event.getEventData().onFail(ErrorMsg.ERR_CODE_TCP_NOT_LOGIN, ErrorMsg.ERR_MSG_TCP_NOT_LOGIN);
                        mEventCallbackList.remove(event);
                    }
                }
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // needReconnect stays true after scheduling, so each failed attempt that ends in
            // onDisconnected schedules another. For example, after a successful login a drop waits
            // 3000 ms, reconnects, and onConnected sends the login again.
            if (needReconnect) {
                //需要重连
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSocketClient().connect(mTcpUrl);
                    }
                }, 3 * 1000);
            }
        }

        @Override
        public void onResponse(SocketClient socketClient, TcpMessagePacket tcpMessagePacket) {
            // Null packets and empty messages are ignored. A message without "cmd" yields "" from
            // optString, which parseResponse ignores. Parse errors, including JSONExceptions
            // thrown while handling a branch, are only printed.
            if (tcpMessagePacket != null && !TextUtils.isEmpty(tcpMessagePacket.getMessage())) {
                try {
                    JSONObject jsonRsp = new JSONObject(tcpMessagePacket.getMessage());
                    parseResponse(jsonRsp.optString("cmd"), jsonRsp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
