/*
 * Routes the app's server traffic through one shared object. Each request either goes out over
 * HTTP through HttpHelper or is forwarded to a bound SocketService over MQTT. init must run before
 * anything else: it stores the context, builds the download pool, prepares HttpHelper and picks
 * the broker address. A successful userPwdLogin or a connectSocket call fills the user id and
 * session fields that many later requests send along. Each HTTP call is kept in a map keyed by its
 * callback until it finishes, so unregisterCallback can cancel it; MQTT wrappers hand the callback
 * to the service. Replies are unwrapped here into bodies, parsed lists or error codes before the
 * callback sees them.
 */
package com.rallarix.robot.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.AlbumRecommendBean;
import com.rallarix.robot.bean.BabyParadiseBean;
import com.rallarix.robot.bean.BabyTalkMessageBean;
import com.rallarix.robot.bean.QueryFlipRsp;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.rallarix.robot.bean.TextbookAlbumBean;
import com.rallarix.robot.bean.TextbookGradeTabEntity;
import com.rallarix.robot.bean.TextbookSubjectTabEntity;
import com.rallarix.robot.bean.TextbookVersionTabEntity;
import com.rallarix.robot.bean.UpdateVersionBean;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.ErrorMsg;
import com.rallarix.robot.call.ProgressListener;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.rsp.AlbumContentPage;
import com.rallarix.robot.rsp.AlbumContentRsp;
import com.rallarix.robot.rsp.AlbumsRsp;
import com.rallarix.robot.rsp.BabyInfoRsp;
import com.rallarix.robot.rsp.BabyParadiseRsp;
import com.rallarix.robot.rsp.BaseRsp;
import com.rallarix.robot.rsp.CollectionListRsp;
import com.rallarix.robot.rsp.FindResourceRsp;
import com.rallarix.robot.rsp.FindTagOrResourceRsp;
import com.rallarix.robot.rsp.FindTagRsp;
import com.rallarix.robot.rsp.GameSceneInfoRsp;
import com.rallarix.robot.rsp.GameStoryInfoRsp;
import com.rallarix.robot.rsp.HttpLoginRsp;
import com.rallarix.robot.rsp.LogsRsp;
import com.rallarix.robot.rsp.PlayListRsp;
import com.rallarix.robot.rsp.RobotsRsp;
import com.rallarix.robot.rsp.SendRoleMessageRsp;
import com.rallarix.robot.rsp.SetGameUserInfoResp;
import com.rallarix.robot.rsp.SmallTalkMessageRsp;
import com.rallarix.robot.rsp.SmalltalkMembersResp;
import com.rallarix.robot.rsp.TextbookAlbumListResp;
import com.rallarix.robot.rsp.TextbookGradeTabResp;
import com.rallarix.robot.rsp.TextbookSubjectTabResp;
import com.rallarix.robot.rsp.TextbookVersionTabResp;
import com.rallarix.robot.rsp.UploadPictureResp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A singleton that wraps the HTTP calls and the MQTT socket service. Failures reach
 * RequestCallback.onFail with one of these codes: -100 when the request itself failed; the HTTP
 * status code or -1 when the body is empty; the server's ret otherwise. A ret of 0 means success.
 * An HTTP call cancelled by unregisterCallback reports nothing.
 * The MQTT wrappers do nothing when no socket service is bound.
 */
public class SdkHelper {

    private static final String TAG = SdkHelper.class.getSimpleName();

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private SdkHelper() {
    }

    /**
     * The first call loads InstanceHolder, which builds the instance; every later call returns
     * that same object.
     */
    public static SdkHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Holder idiom: the JVM initialises this nested class only on first access and only once,
     * under its class-initialisation lock. The singleton is therefore created lazily and without
     * explicit synchronisation.
     */
    private static class InstanceHolder {
        private static final SdkHelper sInstance = new SdkHelper();
    }
    /**
     * Assigned by init. Every HTTP wrapper dereferences it, so calling one before init throws a
     * NullPointerException.
     */
    private HttpHelper mHttpHelper;
    /**
     * Stored by init. connectSocket and release use it to bind and unbind the socket service.
     */
    private Context mContext;
    /**
     * Null until onServiceConnected hands over the bound service, and set back to null by release.
     * Most MQTT wrappers test it to decide whether to forward at all.
     */
    private SocketService mSocketService;
    /**
     * The current binding, kept so that connectSocket and release can unbind it before binding
     * again or shutting down.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Holds at most one in-flight HTTP call per callback object. A second request made with the
     * same callback replaces the first entry, so only the later call can then be cancelled through
     * unregisterCallback. Whichever of the two finishes first removes the shared entry.
     */
    private Map<RequestCallback, Call> mHttpRequestCallbackMap = new LinkedHashMap<>();
    /**
     * Only downloadVoice submits work to this pool. release shuts it down, so downloadVoice
     * rebuilds it on demand.
     */
    private ExecutorService executorService;
    /**
     * Zero until a login succeeds or connectSocket stores an id. bindRobot treats zero as not
     * logged in.
     */
    private long mUserId;
    /**
     * Filled by userPwdLogin or connectSocket and null before that. It is sent with most HTTP
     * requests and with the routed MQTT requests.
     */
    private String mSession;
    /**
     * Empty until init runs initTcpUrl. connectSocket copies it into the bind intent.
     */
    private String tcpUrl = "";

    public void init(Context context) {
        mContext = context;
        // The pool has five worker threads. A new pool is created on every init.
        executorService = Executors.newFixedThreadPool(5);
        mHttpHelper = HttpHelper.getInstance();
        mHttpHelper.initHttpUrl();
        // The broker address is fixed here. A change of the stored server type only reaches new
        // socket bindings after the next init.
        initTcpUrl();
        release();
    }

    /**
     * Three steps, each overriding the one before: a fixed production broker, then the test broker
     * when the stored server type is the debug type, then the host of SdkConfig's base URL
     * whenever that is non-null. A non-null base URL therefore wins over the server type
     * preference.
     */
    private void initTcpUrl() {
        tcpUrl = "tcp://mqtt.example:1883";
        // Reads the same preference key that getServerType reads, with the same default when it is
        // unset.
        int serverType = SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
        if (serverType == SdkConfig.SERVER_TYPE_DEBUG) {
            tcpUrl = "tcp://mqtt-test.example:1883";
        }
        // URI.getHost keeps only the host part, dropping the scheme, port and path of the base
        // URL. A base served on port 8080 with a path still maps to the tcp scheme on port 1883.
        if (SdkConfig.getUrlBase() != null) tcpUrl = "tcp://" + java.net.URI.create(SdkConfig.getUrlBase()).getHost() + ":1883";
        LogUtils.e("initTcpUrl=" + tcpUrl);
    }

    /**
     * Reports the value stored now. This may differ from the value initTcpUrl used if the
     * preference changed after init.
     */
    public int getServerType() {
        return SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
    }

    /**
     * Any non-null body is delivered whatever its ret, so the caller must inspect ret itself. Only
     * an empty body fails, with -1 and a fixed message rather than the HTTP status.
     */
    public void reqVerify(String phone, String model, boolean isYyd, String country, int type, RequestCallback<BaseRsp> callback) {
        Call<BaseRsp> call = mHttpHelper.reqVerify(phone, model, isYyd, country, type, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() != null) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                // Dropping the entry once the request has finished keeps completed calls, and the
                // callbacks they hold, out of the map.
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                // A cancel made through unregisterHttpCallback has already removed the map entry,
                // so returning here neither reports to the callback nor touches the map.
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        // Registered under the callback object so that unregisterCallback can later find and
        // cancel exactly this call.
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Fails at once with -1 when there is no network. The id and session are stored in fields
     * because onServiceConnected runs later and connects with them. Any socket service already
     * running is stopped and its binding released before binding again.
     */
    public void connectSocket(long userId, String session, RequestCallback<UserInfoBean> callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onFail(-1, "network is not connected");
            return;
        }
        mUserId = userId;
        mSession = session;
        // stopSelf only asks the old service to stop. The field keeps pointing at it until the new
        // onServiceConnected replaces it.
        if (mSocketService != null) {
            mSocketService.stopSelf();
        }
        if (mServiceConnection != null) {
            // The previous connection is unbound before the field is overwritten, so no binding is
            // left without a matching unbind.
            mContext.unbindService(mServiceConnection);
        }
        // One callback serves two purposes: it receives the result of the connect attempt and, if
        // the service later drops, a server-disconnected failure.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.d("SocketService onServiceConnected");
                // The binder is cast to SocketService.MyBinder, so any other binder type would
                // throw ClassCastException here.
                mSocketService = ((SocketService.MyBinder) service).getService();
                mSocketService.connect(mUserId, mSession, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.e("SocketService onServiceDisconnected");
                // Android calls this when the process hosting the service dies, not on a normal
                // unbind. The callback then receives the server-disconnected code and message.
                callback.onFail(ErrorMsg.ERR_CODE_SERVER_DISCONNECTED, ErrorMsg.ERR_MSG_SERVER_DISCONNECTED);
            }
        };
        Intent intent = new Intent(mContext, SocketService.class);
        // The broker chosen by initTcpUrl travels to the service as the tcpUrl extra.
        intent.putExtra("tcpUrl", tcpUrl);
        // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected arrives
        // later, asynchronously on the main thread.
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Uses the class's three-way scheme. An empty body gives the HTTP status and message, ret 0
     * delivers the whole BaseRsp, and any other ret fails with the server's ret and msg.
     */
    public void userRegister(String account, String phone, String model, String password, String verify, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.userRegister(account, phone, model, password, verify, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else if (response.body().getRet() == 0) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(response.body().getRet(), response.body().getMsg());
                }

                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void userPwdLogin(String account, String pwd, String model, RequestCallback callback) {
        // The helper takes the model before the password, which differs from this method's
        // parameter order.
        Call<HttpLoginRsp> call = mHttpHelper.userPwdLogin(account, model, pwd, new Callback<HttpLoginRsp>() {
            @Override
            public void onResponse(Call<HttpLoginRsp> call, Response<HttpLoginRsp> response) {
                // The null check runs before anything is read from rsp. An empty body therefore
                // leaves the stored id and session untouched.
                HttpLoginRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else if (rsp.getRet() == 0) {
                    // A successful login stores the user id and session before the callback runs.
                    // Later HTTP and MQTT calls read them from these fields.
                    mUserId = rsp.getId();
                    mSession = rsp.getSession();
                    callback.onResponse(rsp);
                } else {
                    callback.onFail(response.body().getRet(), response.body().getMsg());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<HttpLoginRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Sends the stored id and session. When no service is bound, nothing is sent and the callback
     * is never called, so the caller gets neither a response nor a failure.
     */
    public void queryUserInfo(RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.getUserInfo("/user/info/query", mUserId, mSession, callback);
        }
    }

    /**
     * rid names the robot whose baby profile is asked for. Only the session, not the user id, goes
     * with it.
     */
    public void queryBabyInfo(long rid, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.queryBabyInfo("/babyInfo/query", rid, mSession, callback);
        }
    }

    /**
     * The invited phone number travels as a long together with the model and postscript, forwarded
     * unchanged with the robot id and session.
     */
    public void inviteSmalltalkUser(long rid, long invitePhone, String model, String postscript, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.inviteSmalltalkUser("/smalltalk_group/invite/user", rid, mSession, invitePhone, model, postscript, callback);
        }
    }

    /**
     * Unlike most socket wrappers, this one passes no route string and no session; only the robot
     * id, the new name and the callback reach the service.
     */
    public void modifyRobotName(long robotId, String name, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.modifyRobotName(robotId, name, callback);
        }
    }

    /**
     * Success delivers the integer ret, which is always 0 in that branch, rather than the body. A
     * missing body fails with -1 and a fixed message instead of the HTTP status.
     */
    public void modifyPwdByVerify(long phone, String model, String verify, String newPwd, RequestCallback callback) {
        // The verification code and new password are handed to the helper's modifyPwdBySms after
        // the phone and model.
        Call<BaseRsp> call = mHttpHelper.modifyPwdBySms(phone, model, verify, newPwd, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (response != null && rsp != null) {
                    if (rsp.getRet() == 0) {
                        callback.onResponse(rsp.getRet());
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                } else {
                    callback.onFail(-1, "修改密码异常");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Only the session identifies the user on this route.
     */
    public void queryRobots(RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.queryRobots("/robot/bind/list/query", mSession, callback);
        }
    }

    /**
     * Asks over MQTT for one content id to be removed from robot rid's play list.
     */
    public void deletePlayMusic(long rid, int contentId, RequestCallback<BaseRsp> callback) {
        if (mSocketService != null) {
            mSocketService.deletePlayMusic("/playlist/content/del", rid, mSession, contentId, callback);
        }
    }

    public void queryPlayList(long rid, RequestCallback<List<AlbumContentBean>> callback) {
        // mUserId identifies the logged-in account, while rid names the robot whose play list is
        // queried.
        Call<PlayListRsp> call = mHttpHelper.queryPlayList(mUserId, mSession, rid, new Callback<PlayListRsp>() {

            @Override
            public void onResponse(Call<PlayListRsp> call, Response<PlayListRsp> response) {
                // Here the entry is removed before the callback runs, whereas reqVerify removes it
                // afterwards; either way it is gone by the time the handler returns.
                mHttpRequestCallbackMap.remove(callback);
                PlayListRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (rsp.getRet() == 0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic
                        // List<AlbumContentBean> type at runtime, which erasure would otherwise
                        // lose. Gson therefore builds AlbumContentBean items instead of generic
                        // maps.
                        Type type1 = new TypeToken<List<AlbumContentBean>>() {
                        }.getType();
                        // play_list arrives as a JSON string inside the JSON body, so it is parsed
                        // a second time here.
                        String playListJson = response.body().getPlay_list();
                        List<AlbumContentBean> list = gson.fromJson(playListJson, type1);
                        callback.onResponse(list);
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayListRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                // Removal follows the cancel check, so a cancelled call, whose entry
                // unregisterHttpCallback already dropped, is not removed twice.
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Looks up the album of one content id over MQTT, using only the session.
     */
    public void queryPlayAlbum(long contentId, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.queryPlayAlbum("/content/albumInfo/query", mSession, contentId, callback);
        }
    }

    /**
     * Asks over MQTT for the play state of one robot's play list.
     */
    public void queryPlayState(long robotId, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.queryPlayState("/robot/playlist/status/query", robotId, mSession, callback);
        }
    }

    /**
     * from and size are forwarded unchanged with the robot id and session on the play-log route.
     */
    public void queryPlayLatest(long robotId, int from, int size, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.queryPlayLatest("/robot/play/log/query", mSession, robotId, from, size, callback);
        }
    }


    /**
     * The user is identified only by the stored id and session, so this must run after a login or
     * connectSocket has filled them.
     */
    public void queryCollectionContentList(RequestCallback<List<AlbumContentBean>> callback) {
        Call<CollectionListRsp> call = mHttpHelper.queryFavouriteList(mUserId, mSession, new Callback<CollectionListRsp>() {
            @Override
            public void onResponse(Call<CollectionListRsp> call, Response<CollectionListRsp> response) {

                mHttpRequestCallbackMap.remove(callback);
                CollectionListRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (rsp.getRet() == 0) {
                        Gson gson = new Gson();
                        Type type1 = new TypeToken<List<AlbumContentBean>>() {
                        }.getType();
                        // Like play_list, collection_list is a JSON string nested in the body and
                        // is decoded into AlbumContentBean items with the same TypeToken
                        // technique.
                        String collectionListJson = response.body().getCollection_list();
                        List<AlbumContentBean> list = gson.fromJson(collectionListJson, type1);
                        callback.onResponse(list);
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectionListRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * The caller passes an already serialised string here, whereas addCollectionAlbumList
     * serialises the bean list itself.
     */
    public void addCollectionContentList(String list, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.addCollectionContentList("/collectionList/contents/add", mSession, list, callback);
        }
    }

    /**
     * Removes a single content id from the user's collection over MQTT.
     */
    public void deleteCollectionContentList(int contentId, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.deleteCollectionContentList("/collectionList/content/del", mSession, contentId, callback);
        }
    }

    /**
     * Queries the user's collected albums over MQTT; the session is the only user identity sent.
     */
    public void queryCollectionAlbumList(RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.queryCollectionAlbumList("/collectionList/albums/query", mSession, callback);
        }
    }

    public void addCollectionAlbumList(List<AlbumBean> list, RequestCallback callback) {
        if (mSocketService != null) {
            // Gson turns the bean list into a JSON array string; two albums become an array of two
            // objects. Serialising happens only inside the check, so nothing is built when no
            // service is bound.
            String listStr = new Gson().toJson(list);
            mSocketService.addCollectionAlbumList("/collectionList/albums/add", mSession, listStr, callback);
        }
    }

    public void delCollectionAlbumList(int[] idArr, RequestCallback callback) {
        if (mSocketService != null) {
            // The id array is forwarded unchanged, without being converted to JSON.
            mSocketService.delCollectionAlbumList("/collectionList/albums/del", mSession, idArr, callback);
        }
    }

    /**
     * Recent messages for one robot; the history variant below adds a message id to the same robot
     * and session.
     */
    public void queryBabyTalkRecent(long robotId, RequestCallback<List<BabyTalkMessageBean>> callback) {
        if (mSocketService != null) {
            mSocketService.queryBabyTalkRecent("/robot/voicetalk/log/query/latest", robotId, mSession, callback);
        }
    }

    /**
     * The id is forwarded unchanged on the history route alongside robot id and session.
     */
    public void queryBabyTalkHistory(long robotId, long id, RequestCallback<List<BabyTalkMessageBean>> callback) {
        if (mSocketService != null) {
            mSocketService.queryBabyTalkHistory("/robot/voicetalk/log/query/history", robotId, mSession, id, callback);
        }
    }

    /**
     * Sends only the robot id, the message index and the isNewLog flag; neither the stored id nor
     * the session goes with this request.
     */
    public void queryBabyTalk(long rid, long messageIndex, boolean isNewLog, RequestCallback callback) {
        Call<LogsRsp> call = mHttpHelper.queryBabyTalk(rid, messageIndex, isNewLog, new Callback<LogsRsp>() {
            @Override
            public void onResponse(Call<LogsRsp> call, Response<LogsRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    LogUtils.d("queryBabyTalk:" + response.body().toString());
                    if (response.body().getRet() == 0) {
                        Gson gson = new Gson();
                        // The logs field is a nested JSON string decoded into an ArrayList of
                        // BabyTalkMessageBean, captured through a TypeToken so the element type
                        // survives erasure.
                        Type type = new TypeToken<ArrayList<BabyTalkMessageBean>>() {
                        }.getType();
                        List<BabyTalkMessageBean> logs = gson.fromJson(response.body().getLogs(), type);
                        callback.onResponse(logs);
                    } else {
                        callback.onFail(response.body().getRet(), response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<LogsRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * The account string and the log file go to the helper as given; the file is not checked or
     * read here.
     */
    public void uploadLog(String account, File logFile, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.uploadLog(account, logFile, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    int ret = response.body().getRet();
                    if (ret == 0) {
                        // Success delivers an empty string rather than the body.
                        callback.onResponse("");
                    } else {
                        // The server message is prefixed with "msg:" before it reaches the
                        // callback.
                        callback.onFail(ret, "msg:" + response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Any non-null body is delivered without checking a ret code; only an empty body becomes a
     * failure with the HTTP status.
     */
    public void getUpdateInfo(String currentAppId, RequestCallback callback) {
        Call<UpdateVersionBean> versionCall = mHttpHelper.getUpdateInfo(currentAppId, new Callback<UpdateVersionBean>() {
            @Override
            public void onResponse(Call<UpdateVersionBean> call, Response<UpdateVersionBean> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    callback.onResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<UpdateVersionBean> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, versionCall);
    }

    /**
     * The progress listener goes to the helper, which receives it alongside the path; this method
     * only writes the finished body to the file.
     */
    public void downloadApk(String path, File file, ProgressListener progressListener, RequestCallback callback) {
        LogUtils.d("downloadApk " + path);

        Call<ResponseBody> responseBodyCall = mHttpHelper.downloadApk(path, progressListener, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mHttpRequestCallbackMap.remove(callback);

                // A fresh thread is started for each response. onResponse and onFail are therefore
                // called from that background thread, not from the thread that ran this handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.body() == null) {
                                callback.onFail(response.code(), response.message());
                                return;
                            }
                            // try-with-resources closes the buffered stream, the file stream and
                            // the body stream in reverse order, also when a read or write throws.
                            try (InputStream inputStream = response.body().byteStream();
                                 FileOutputStream fos = new FileOutputStream(file);
                                 BufferedInputStream bis = new BufferedInputStream(inputStream)) {
                                // Copies in 1024-byte chunks until read returns -1 at the end of
                                // the stream. A 2500-byte body is written as chunks of 1024, 1024
                                // and 452 bytes.
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = bis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    fos.flush();
                                }
                            }
                            // Success reports an empty string, not the file path; the caller
                            // already holds the File it passed in.
                            callback.onResponse("");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every exception in the block, including failure to open the file, is
                            // reported with the network-exception code and message.
                            callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);

                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, responseBodyCall);
    }

    public void downloadVoice(boolean isAppLogin, String httpUrl, File file, RequestCallback callback) {

        Call<ResponseBody> responseBodyCall = mHttpHelper.downloadVoice(httpUrl, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mHttpRequestCallbackMap.remove(callback);

                // release shuts this pool down, including the pool init has just created, and
                // execute on a shut-down executor throws RejectedExecutionException. A fresh
                // five-thread pool is therefore built before submitting.
                if (executorService.isShutdown()) {
                    executorService = Executors.newFixedThreadPool(5);
                    LogUtils.e("downloadVoice executorService isShutdown");
                }
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With an empty body the method fails with the HTTP status before the
                            // file is opened, so no file is created for that case.
                            if (response.body() == null) {
                                callback.onFail(response.code(), response.message());
                                return;
                            }
                            try (InputStream inputStream = response.body().byteStream();
                                 FileOutputStream fos = new FileOutputStream(file);
                                 BufferedInputStream bis = new BufferedInputStream(inputStream)) {
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = bis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    fos.flush();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A partly written file is deleted, so a failed download leaves no
                            // truncated file at that path.
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                            return;
                        }
                        // Reached only after the streams have been closed; success hands back the
                        // absolute path of the written file.
                        callback.onResponse(file.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, responseBodyCall);
    }

    /**
     * The robot id is an int here, while most other methods take a long.
     */
    public void setPassThroughGameUserInfo(int rid, int ageLevel, RequestCallback callback) {
        Call<SetGameUserInfoResp> setGameUserInfoRespCall =
                mHttpHelper.setPassThroughGameUserInfo(rid, ageLevel, new Callback<SetGameUserInfoResp>() {
                    @Override
                    public void onResponse(Call<SetGameUserInfoResp> call, Response<SetGameUserInfoResp> response) {
                        mHttpRequestCallbackMap.remove(callback);
                        if (response.body() == null) {
                            // Any non-null body is delivered as is; no ret code is checked for
                            // this game request.
                            callback.onFail(response.code(), response.message());
                        } else {

                            Log.e("LX UserInfoBean", "response " + response.body().toString());
                            callback.onResponse(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<SetGameUserInfoResp> call, Throwable t) {
                        if (call.isCanceled()) return;
                        Log.e("LX", "response Failure");
                        mHttpRequestCallbackMap.remove(callback);
                        callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                    }
                });
        mHttpRequestCallbackMap.put(callback, setGameUserInfoRespCall);
    }

    /**
     * The robot id is passed as a String for the scene query, and likewise for the story query
     * below.
     */
    public void getPassThroughGameSceneInfo(String rid, RequestCallback callback) {
        Call<GameSceneInfoRsp> infoRspCall = mHttpHelper.getPassThroughGameSceneInfo(rid, new Callback<GameSceneInfoRsp>() {
            @Override
            public void onResponse(Call<GameSceneInfoRsp> call, Response<GameSceneInfoRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    callback.onResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<GameSceneInfoRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                Log.e("LX", "response Failure");
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, infoRspCall);
    }


    /**
     * Takes a scene id in addition to the robot id and, like the scene query, delivers any
     * non-null body without a ret check.
     */
    public void getPassThroughGameStoryInfo(String rid, int sceneId, RequestCallback callback) {
        Call<GameStoryInfoRsp> infoRspCall = mHttpHelper.getPassThroughGameStoryInfo(rid, sceneId, new Callback<GameStoryInfoRsp>() {
            @Override
            public void onResponse(Call<GameStoryInfoRsp> call, Response<GameStoryInfoRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    Log.e("LX StoryInfo", "response " + response.body().getData());
                    callback.onResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<GameStoryInfoRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, infoRspCall);
    }


    public void bindRobot(String sn, String nickname, RequestCallback callback) {
        // Precondition: both a non-zero id and a non-empty session must be stored, from a login or
        // connectSocket. Otherwise the method fails at once with code 0 and an empty message, and
        // no request is made.
        if (mUserId == 0 || TextUtils.isEmpty(mSession)) {
            callback.onFail(0, "");
            return;
        }
        Call<RobotsRsp> call = mHttpHelper.bindRobot(mUserId, mSession, sn, nickname, new Callback<RobotsRsp>() {
            @Override
            public void onResponse(Call<RobotsRsp> call, Response<RobotsRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    int ret = response.body().getRet();
                    if (ret == 0) {
                        Gson gson = new Gson();
                        String robotsJson = response.body().getRobots();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // The robots field is a nested JSON string parsed as a list of strings; it
                        // is handed to the callback typed only as Object.
                        Object items = gson.fromJson(robotsJson, type);
                        callback.onResponse(items);
                    } else {
                        callback.onFail(ret, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<RobotsRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Delivers any non-null body, so the caller reads its ret to learn the outcome; only an empty
     * body fails, with the HTTP status.
     */
    public void checkAccountExist(long phone, String model, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.checkAccountExist(phone, model, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    callback.onResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void release() {
        if (mSocketService != null) {
            // The logout is sent before the stop request, so it is issued while the service is
            // still running.
            mSocketService.sendLogout();
            mSocketService.stopSelf();
        }
        if (executorService != null) {
            // shutdownNow interrupts downloads that are running in the pool and discards queued
            // ones.
            executorService.shutdownNow();
        }
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
            // Nulled after unbinding, because unbindService on a connection that is no longer
            // registered throws IllegalArgumentException; a second release or a later
            // connectSocket therefore skips the unbind.
            mServiceConnection = null;
        }
        // From here on the MQTT wrappers that check the field do nothing, and isConnected returns
        // false.
        mSocketService = null;
    }

    // mqtt api
    public void sendPlayContent(long robotId, int mode, String content, RequestCallback<BaseRsp> callback) {
        if (mSocketService != null) {
            mSocketService.sendPlayContent(robotId, mode, content, callback);
        }
    }

    /**
     * Every play-control field is forwarded unchanged to the service, again without a session.
     */
    public void sendPlayControl(long robotId, int operation, int mode
            , int contentId, String musicName, String contentUrl
            , RequestCallback<BaseRsp> callback) {
        if (mSocketService != null) {
            mSocketService.sendPlayControl(robotId, operation, mode, contentId, musicName, contentUrl, callback);
        }
    }

    /**
     * Unbinding goes over MQTT, whereas bindRobot goes over HTTP.
     */
    public void unbindRobot(long robotId, RequestCallback<RobotsRsp> callback) {
        if (mSocketService != null) {
            mSocketService.unbindRobot(robotId, callback);
        }
    }

    /**
     * The user id comes from the parameter while the session comes from the stored field.
     */
    public void sendChatMessage(long userId, long rid, String text, String voiceBase64Str, RequestCallback callback) {
        Call<SmallTalkMessageRsp> call = mHttpHelper.sendChatMessage(mSession, userId, rid, text, voiceBase64Str, new Callback<SmallTalkMessageRsp>() {
            @Override
            public void onResponse(Call<SmallTalkMessageRsp> call, Response<SmallTalkMessageRsp> response) {
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    LogUtils.d(response.body().toString());
                    if (response.body().getRet() == 0) {
                        Gson gson = new Gson();
                        String jsonString = response.body().getSmalltalk_messages();
                        // smalltalk_messages is decoded into one SmallTalkMessageBean object, not
                        // a list.
                        SmallTalkMessageBean messages = gson.fromJson(jsonString, SmallTalkMessageBean.class);
                        callback.onResponse(messages);
                    } else {
                        callback.onFail(response.body().getRet(), response.body().getMsg());
                    }
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<SmallTalkMessageRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * False whenever no service is bound; otherwise the service reports its own connection state.
     */
    public boolean isConnected() {
        if (mSocketService == null) {
            return false;
        }
        return mSocketService.isConnected();
    }

    public boolean unregisterCallback(RequestCallback callback) {
        // Short-circuits: when an HTTP call is found and cancelled, the socket side is never
        // asked. A callback registered on both sides then keeps its socket registration.
        return unregisterHttpCallback(callback) || unregisterSocketCallback(callback);
    }

    private boolean unregisterSocketCallback(RequestCallback callback) {
        if (mSocketService == null) {
            return false;
        }
        return mSocketService.unregisterCallback(callback);
    }

    private boolean unregisterHttpCallback(RequestCallback callback) {
        Call call = mHttpRequestCallbackMap.get(callback);
        // A call that is already cancelled counts as not registered and is left in the map. After
        // cancel, Retrofit still delivers onFailure, which each handler drops unreported.
        if (call != null && !call.isCanceled()) {
            // Cancelling makes Retrofit deliver onFailure with isCanceled true, which every
            // handler here drops without reporting.
            call.cancel();
            mHttpRequestCallbackMap.remove(callback);
            return true;
        }
        return false;
    }

    /**
     * This overload looks albums up by classify name with paging over MQTT; the int overload below
     * uses HTTP.
     */
    public void queryAlbumClassifyData(String classifyName, int pageNum, int pageSize, RequestCallback<List<AlbumBean>> callback) {
        if (mSocketService != null) {
            mSocketService.queryAlbumClassifyData("/baby_paradise/album", mSession, classifyName, pageNum, pageSize, callback);
        }
    }

    public void queryAlbumClassifyData(int classId, RequestCallback<List<AlbumBean>> callback) {
        Call<AlbumsRsp> call = mHttpHelper.queryAlbumClassifyData(classId, new Callback<AlbumsRsp>() {
            @Override
            public void onResponse(Call<AlbumsRsp> call, Response<AlbumsRsp> response) {
                AlbumsRsp rsp = response.body();
                // An empty body and a non-zero ret both become -1 with a fixed message; the
                // server's ret and msg are not passed on.
                if (rsp != null && rsp.getRet() == 0) {
                    callback.onResponse(rsp.getList());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<AlbumsRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Same shape as the MQTT classify query, on the recommend-more route: name, page number and
     * page size.
     */
    public void queryAlbumMoreData(String classifyName, int pageNum, int pageSize, RequestCallback<List<AlbumBean>> callback) {
        if (mSocketService != null) {
            mSocketService.queryAlbumMoreData("/recommend/album/more", mSession, classifyName, pageNum, pageSize, callback);
        }
    }

    /**
     * Any non-null body has its data delivered without a ret check; the same holds for the grade,
     * subject and album-list queries that follow.
     */
    public void queryTextbookVersionTabData(int schoolSection, RequestCallback<TextbookVersionTabEntity> callback) {
        Call<TextbookVersionTabResp> call = mHttpHelper.queryTextbookVersionTabData(schoolSection, new Callback<TextbookVersionTabResp>() {
            @Override
            public void onResponse(Call<TextbookVersionTabResp> call, Response<TextbookVersionTabResp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    TextbookVersionTabResp rsp = response.body();
                    Log.e("LX", "body is " + rsp.toString());
                    callback.onResponse(rsp.getData());
                }
            }

            @Override
            public void onFailure(Call<TextbookVersionTabResp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * versions and subject are forwarded as given to narrow the grade tabs for the school section.
     */
    public void queryTextbookGradeTabData(int schoolSection, String versions, String subject, RequestCallback<TextbookGradeTabEntity> callback) {
        Call<TextbookGradeTabResp> call = mHttpHelper.queryTextbookGradeTabData(schoolSection, versions, subject, new Callback<TextbookGradeTabResp>() {
            @Override
            public void onResponse(Call<TextbookGradeTabResp> call, Response<TextbookGradeTabResp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    TextbookGradeTabResp rsp = response.body();
                    Log.e("LX", "body is " + rsp.toString());
                    callback.onResponse(rsp.getData());
                }
            }

            @Override
            public void onFailure(Call<TextbookGradeTabResp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Subject tabs depend on school section and versions only.
     */
    public void queryTextbookSubjectTabData(int schoolSection, String versions, RequestCallback<TextbookSubjectTabEntity> callback) {
        Call<TextbookSubjectTabResp> call = mHttpHelper.queryTextbookSubjectTabData(schoolSection, versions, new Callback<TextbookSubjectTabResp>() {
            @Override
            public void onResponse(Call<TextbookSubjectTabResp> call, Response<TextbookSubjectTabResp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    TextbookSubjectTabResp rsp = response.body();
                    Log.e("LX", "body is " + rsp.toString());
                    callback.onResponse(rsp.getData());
                }
            }

            @Override
            public void onFailure(Call<TextbookSubjectTabResp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }


    /**
     * Delivers the body's data list. The argument order to the helper follows this method's own
     * order: section, subject, versions, grade, then paging.
     */
    public void queryTextbookAlbumListData(int schoolSection, String subject, String versions, String grade, int pageNum, int pageSize, RequestCallback<List<TextbookAlbumBean>> callback) {
        Call<TextbookAlbumListResp> call = mHttpHelper.queryTextbookAlbumListData(schoolSection, subject, versions, grade, pageNum, pageSize, new Callback<TextbookAlbumListResp>() {
            @Override
            public void onResponse(Call<TextbookAlbumListResp> call, Response<TextbookAlbumListResp> response) {
                mHttpRequestCallbackMap.remove(callback);
                if (response.body() == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    TextbookAlbumListResp rsp = response.body();
                    Log.e("LX", "text book album list body is " + rsp.toString());
                    callback.onResponse(rsp.getDataList());
                }
            }

            @Override
            public void onFailure(Call<TextbookAlbumListResp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Reshapes the reply rather than passing it on. Child 0 of the tag class supplies the classify
     * list, and every later child becomes one recommend entry. With three children, child 0 gives
     * the classify list and children 1 and 2 give two recommend beans.
     */
    public void queryBabyParadise(String model, RequestCallback<BabyParadiseBean> callback) {
        Call<BabyParadiseRsp> call = mHttpHelper.queryBabyParadise(model, new Callback<BabyParadiseRsp>() {
            @Override
            public void onResponse(Call<BabyParadiseRsp> call, Response<BabyParadiseRsp> response) {
                BabyParadiseRsp rsp = response.body();
                if (rsp != null && rsp.getRet() == 0) {
                    BabyParadiseRsp.BabyParadiseTagClass tagClass = rsp.getTagClass();
                    BabyParadiseBean babyParadiseBean = new BabyParadiseBean();
                    // When the tag class or its children are missing or empty, the bean is still
                    // delivered, with neither list set.
                    if (tagClass != null && tagClass.getChildren() != null && tagClass.getChildren().size() > 0) {
                        List<AlbumRecommendBean> recommendBeanList = new ArrayList<>();//专辑推荐
                        //推荐专辑分类列表
                        babyParadiseBean.setAlbumClassifyList(tagClass.getChildren().get(0).getAlbumClassifyBeanList());
                        // Starts at index 1 because index 0 was consumed as the classify list just
                        // above; each entry takes its child's name and album list.
                        for (int i = 1; i < tagClass.getChildren().size(); i++) {
                            AlbumRecommendBean recommendBean = new AlbumRecommendBean();
                            recommendBean.setName(tagClass.getChildren().get(i).getName());
                            recommendBean.setAlbumBeanList(tagClass.getChildren().get(i).getAlbumList());
                            recommendBeanList.add(recommendBean);
                        }
                        babyParadiseBean.setAlbumRecommendList(recommendBeanList);
                    }
                    callback.onResponse(babyParadiseBean);
                } else {
                    // An empty body and a non-zero ret both fail with -1 and a fixed message.
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BabyParadiseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);

    }

    /**
     * This overload fetches the same page data over MQTT using only the session; the model
     * overload above uses HTTP.
     */
    public void queryBabyParadise(RequestCallback<BabyParadiseBean> callback) {
        if (mSocketService != null) {
            mSocketService.queryBabyParadise("/baby_paradise/info/query", mSession, callback);
        }

    }

    /**
     * Requests the longer robot game list over MQTT with only the session.
     */
    public void queryRobotGameMore(RequestCallback<List<RobotGameInfoBean>> callback) {
        if (mSocketService != null) {
            mSocketService.queryRobotGameMore("/robot_game/more", mSession, callback);
        }
    }

    /**
     * The callback comes first in this signature. Keyword, both page numbers and both size flags
     * are forwarded unchanged.
     */
    public void searchContentAlbum(RequestCallback<Object> callback, String keyWord, int albumPage, int contentPage, boolean useAlbumSize, boolean useContentSize) {
        // Logs every call, including calls made while no service is bound.
        Log.e("SdkHelper", "searchContentAlbum mqtt");
        if (mSocketService != null) {
            mSocketService.searchContentAlbum("/a1/search", mSession, keyWord, albumPage, contentPage, useAlbumSize, useContentSize, callback);
        }
    }

    // http api ----------
    public void findTagOrResource(String model, String key, RequestCallback callback) {
        Call<FindTagOrResourceRsp> call = mHttpHelper.findTagOrResource(model, key, new Callback<FindTagOrResourceRsp>() {
            @Override
            public void onResponse(Call<FindTagOrResourceRsp> call, Response<FindTagOrResourceRsp> response) {
                FindTagOrResourceRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(-1, "出错了！");
                } else if (rsp.getRet() == 0) {
                    callback.onResponse(rsp);
                } else {
                    callback.onFail(rsp.getRet(), rsp.getMsg());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<FindTagOrResourceRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * pageNum and pageSize are forwarded unchanged with the model and key.
     */
    public void findTag(String model, String key, int pageNum, int pageSize, RequestCallback callback) {
        Call<FindTagRsp> call = mHttpHelper.findTag(model, key, pageNum, pageSize, new Callback<FindTagRsp>() {
            @Override
            public void onResponse(Call<FindTagRsp> call, Response<FindTagRsp> response) {
                FindTagRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(-1, "出错了！");
                } else if (rsp.getRet() == 0) {
                    callback.onResponse(rsp);
                } else {
                    callback.onFail(rsp.getRet(), rsp.getMsg());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<FindTagRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Unlike findTag, only a page number is sent, with no page size.
     */
    public void findResource(String model, String key, int pageNum, RequestCallback callback) {
        Call<FindResourceRsp> call = mHttpHelper.findResource(model, key, pageNum, new Callback<FindResourceRsp>() {
            @Override
            public void onResponse(Call<FindResourceRsp> call, Response<FindResourceRsp> response) {
                FindResourceRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(-1, "出错了！");
                } else if (rsp.getRet() == 0) {
                    callback.onResponse(rsp);
                } else {
                    callback.onFail(rsp.getRet(), rsp.getMsg());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<FindResourceRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void queryAlbumContentMQTT(int albumId, int pageNum, int pageSize, RequestCallback<List<AlbumContentBean>> callback) {
        if (mSocketService != null) {
            // Besides the album id and paging, an empty string is passed as an extra argument
            // between the album id and the page number.
            mSocketService.queryAlbumContent("/album/contens/query", mSession, albumId, "", pageNum, pageSize, callback);
        }
    }

    /**
     * The HTTP counterpart delivers the page object rather than a list. An empty body and a
     * non-zero ret both become -1.
     */
    public void queryAlbumContentHTTP(int albumId, int pageNum, int pageSize, RequestCallback<AlbumContentPage> callback) {
        Call<AlbumContentRsp> call = mHttpHelper.queryAlbumContent(albumId, pageNum, pageSize, new Callback<AlbumContentRsp>() {
            @Override
            public void onResponse(Call<AlbumContentRsp> call, Response<AlbumContentRsp> response) {
                AlbumContentRsp rsp = response.body();
                if (rsp == null || rsp.getRet() != 0) {
                    callback.onFail(-1, "出错了！");
                } else {
                    callback.onResponse(rsp.getPage());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<AlbumContentRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * User id and session come from the parameters here, not from the stored fields.
     */
    public void clearBabyTalkHistory(long userId, String session, long rid, RequestCallback<Integer> callback) {
        Call<BaseRsp> call = mHttpHelper.clearBabyTalkHistory(userId, session, rid, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else if (rsp.getRet() == 0) {
                    // Success delivers the integer ret, which is 0 in this branch.
                    callback.onResponse(rsp.getRet());
                } else {
                    callback.onFail(rsp.getRet(), rsp.getMsg());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                // A network failure is reported as -1 with the throwable's message, not with the
                // network-exception code used elsewhere.
                callback.onFail(-1, t.getMessage());
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Success delivers the body's rp_id as a Long; an empty body fails with -1 and a fixed
     * message.
     */
    public void sendRolePlayMessage(long rid, String text, RequestCallback<Long> callback) {
        Call<SendRoleMessageRsp> call = mHttpHelper.sendRolePlayMessage(mUserId, mSession, rid, text, new Callback<SendRoleMessageRsp>() {
            @Override
            public void onResponse(Call<SendRoleMessageRsp> call, Response<SendRoleMessageRsp> response) {
                SendRoleMessageRsp rsp = response.body();
                if (rsp != null) {
                    if (rsp.getRet() == 0) {
                        callback.onResponse(rsp.getRp_id());
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                } else {
                    callback.onFail(-1, "数据异常");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<SendRoleMessageRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * All four robotPush wrappers pass the same route string. They differ in which service method
     * is called and in its extra arguments; the user id comes from the parameter.
     */
    public void robotPushQueryDeviceInfo(long rid, long userId, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.robotPushQueryDeviceInfo("/user/push/robot", rid, mSession, userId, callback);
        }
    }

    /**
     * Adds the scene and story numbers to the shared push route.
     */
    public void robotPushGameThroughCommand(long rid, long userId, int scene, int story, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.robotPushGameThroughCommand("/user/push/robot", rid, mSession, userId, scene, story, callback);
        }
    }

    /**
     * Adds the backlight value to the shared push route; robotPushGetBackLight below sends no
     * value.
     */
    public void robotPushSetBackLight(long rid, long userId, int value, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.robotPushSetBackLight("/user/push/robot", rid, mSession, userId, value, callback);
        }
    }

    public void robotPushGetBackLight(long rid, long userId, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.robotPushGetBackLight("/user/push/robot", rid, mSession, userId, callback);
        }
    }

    /**
     * Sends the stored id and session; any non-null body is delivered without a ret check, and an
     * empty body fails with -1.
     */
    public void updateUserInfo(String nickName, String identity, String headerIcon, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.updateUserInfo(mUserId, mSession, nickName, identity, headerIcon, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() != null) {
                    LogUtils.e("updateUserInfo response=" + response.body().toString());
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Every profile field, birthday included, is forwarded as the given string; the outcome rules
     * match updateUserInfo.
     */
    public void updateBabyInfo(long rid, String nickName, String sex, String babyIcon, String birthday, RequestCallback callback) {
        Call<BabyInfoRsp> call = mHttpHelper.updateBabyInfo(mUserId, mSession, rid, nickName, sex, babyIcon, birthday, new Callback<BabyInfoRsp>() {
            @Override
            public void onResponse(Call<BabyInfoRsp> call, Response<BabyInfoRsp> response) {
                if (response.body() != null) {
                    LogUtils.e("updateBabyInfo response=" + response.body().toString());
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BabyInfoRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * The user id is a String here. Any non-null body is delivered, and an empty body fails with
     * the HTTP status.
     */
    public void sendFeedback(String userId, long phone, String message, List<String> pictures, RequestCallback callback) {
        Call<UploadPictureResp> call = mHttpHelper.sendFeedback(userId, phone, message, pictures, new Callback<UploadPictureResp>() {
            @Override
            public void onResponse(Call<UploadPictureResp> call, Response<UploadPictureResp> response) {
                if (response.body() != null) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(response.code(), response.message());
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<UploadPictureResp> call, Throwable t) {
                if (call.isCanceled()) return;
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }


    public void queryCosplayLatest(long robotId, RequestCallback callback) {
        mSocketService.queryCosplayLatest(robotId, callback);
    }

    public void queryCosplayHistory(long robotId, long rpId, RequestCallback callback) {
        mSocketService.queryCosplayHistory(robotId, rpId, callback);
    }

    public void queryChatMessageLatest(long robotId, RequestCallback callback) {
        mSocketService.queryChatMessageLatest(robotId, callback);
    }

    public void queryChatMessageHistory(long robotId, long messageId, RequestCallback callback) {
        mSocketService.queryChatMessageHistory(robotId, messageId, callback);
    }

    /**
     * Clears one robot's data over MQTT, forwarding only the robot id and the callback.
     */
    public void clearRobotData(long robotId, RequestCallback callback) {
        if (mSocketService != null) {
            mSocketService.clearRobotData(robotId, callback);
        }
    }

    /**
     * Uses the stored session with the passed user id and follows the three-way ret scheme;
     * success delivers the whole reply.
     */
    public void querySmalltalkMembers(long userId, long rid, RequestCallback<SmalltalkMembersResp> callback) {
        Call<SmalltalkMembersResp> call = mHttpHelper.querySmalltalkMembers(mSession, userId, rid, new Callback<SmalltalkMembersResp>() {
            @Override
            public void onResponse(Call<SmalltalkMembersResp> call, Response<SmalltalkMembersResp> response) {
                mHttpRequestCallbackMap.remove(callback);
                SmalltalkMembersResp resp = response.body();
                if (resp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (resp.getRet() == 0) {
                        callback.onResponse(resp);
                    } else {
                        callback.onFail(resp.getRet(), resp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<SmalltalkMembersResp> call, Throwable t) {
                if (call.isCanceled()) return;
                mHttpRequestCallbackMap.remove(callback);
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Any non-null body is delivered without a ret check; an empty body fails with -1 and a fixed
     * message. removeMember, agreeInvite and denyInvite behave the same way.
     */
    public void setMemberAdmin(long userId, long rid, int newAdminId, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.setMemberAdmin(mSession, userId, rid, newAdminId, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() != null) {
                    LogUtils.e("setMemberAdmin response=" + response.body().toString());
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void removeMember(long userId, long rid, int removeId, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.removeMember(mSession, userId, rid, removeId, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() != null) {
                    LogUtils.e("removeMember response=" + response.body().toString());
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * agreeInvite takes the user id from the stored field, while denyInvite below takes it as a
     * parameter.
     */
    public void agreeInvite(long groupId, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.agreeInvite(mUserId, mSession, groupId, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() != null) {
                    LogUtils.e("agreeInvite response=" + response.body().toString());
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void denyInvite(long userId, long groupId, RequestCallback callback) {
        Call<BaseRsp> call = mHttpHelper.denyInvite(mSession, userId, groupId, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.body() != null) {
                    LogUtils.e("denyInvite response=" + response.body().toString());
                    callback.onResponse(response.body());
                } else {
                    callback.onFail(-1, "出错了！");
                }
                mHttpRequestCallbackMap.remove(callback);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void sendPlayAlbum(long rid, int mode, int albumId, RequestCallback<List<AlbumContentBean>> callback) {
        // mUserId is the logged-in account and rid the robot, both sent with the session.
        // The reply's play_list is parsed the same way as in queryPlayList.
        Call<PlayListRsp> call = mHttpHelper.sendPlayAlbum(mUserId, mSession, rid, mode, albumId, new Callback<PlayListRsp>() {
            @Override
            public void onResponse(Call<PlayListRsp> call, Response<PlayListRsp> response) {

                // The entry is removed before parsing, so an exception from Gson would still leave
                // the map clean.
                mHttpRequestCallbackMap.remove(callback);
                PlayListRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (rsp.getRet() == 0) {
                        Gson gson = new Gson();
                        Type type1 = new TypeToken<List<AlbumContentBean>>() {
                        }.getType();
                        String playListJson = response.body().getPlay_list();
                        List<AlbumContentBean> list = gson.fromJson(playListJson, type1);
                        callback.onResponse(list);
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayListRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    public void sendPlayAlbumForAlbumId(long rid, int mode, int albumId, String albumName, String albumImg, int albumCount, RequestCallback<List<AlbumContentBean>> callback) {
        // mUserId is the logged-in account and rid the robot. The album's name, image and
        // count are forwarded unchanged, and the reply's play_list is parsed as in
        // queryPlayList.
        Call<PlayListRsp> call = mHttpHelper.sendPlayAlbumForAlbumId(mUserId, mSession, rid, mode, albumId, albumName, albumImg, albumCount, new Callback<PlayListRsp>() {
            @Override
            public void onResponse(Call<PlayListRsp> call, Response<PlayListRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                PlayListRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (rsp.getRet() == 0) {
                        Gson gson = new Gson();
                        Type type1 = new TypeToken<List<AlbumContentBean>>() {
                        }.getType();
                        String playListJson = response.body().getPlay_list();
                        List<AlbumContentBean> list = gson.fromJson(playListJson, type1);
                        callback.onResponse(list);
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayListRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Clears robot rid's play list with the stored id and session; ret 0 delivers the whole
     * BaseRsp.
     */
    public void cleanPlaylist(long rid, RequestCallback<BaseRsp> callback) {
        Call<BaseRsp> call = mHttpHelper.cleanPlaylist(mUserId, mSession, rid, new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                BaseRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (rsp.getRet() == 0) {
                        callback.onResponse(rsp);
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }

    /**
     * Flattens the reply into plain strings: each item contributes its content string in list
     * order, so two items yield a list of two strings.
     */
    public void queryFlipTextList(String model, RequestCallback<List<String>> callback) {
        Call<QueryFlipRsp> call = mHttpHelper.queryFlipTextList(model, new Callback<QueryFlipRsp>() {
            @Override
            public void onResponse(Call<QueryFlipRsp> call, Response<QueryFlipRsp> response) {
                mHttpRequestCallbackMap.remove(callback);
                QueryFlipRsp rsp = response.body();
                if (rsp == null) {
                    callback.onFail(response.code(), response.message());
                } else {
                    if (rsp.getRet() == 0) {
                        List<QueryFlipRsp.FlipContent> list = rsp.getList();
                        List<String> strList = new ArrayList<>();
                        for (QueryFlipRsp.FlipContent content : list) {
                            strList.add(content.getContent());
                        }
                        callback.onResponse(strList);
                    } else {
                        callback.onFail(rsp.getRet(), rsp.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<QueryFlipRsp> call, Throwable t) {
                if (call.isCanceled()) return;
                LogUtils.e("onFailure = " + t.getMessage());
                callback.onFail(ErrorMsg.ERR_CODE_NET_EXCEPTION, ErrorMsg.ERR_MSG_NET_EXCEPTION);
                mHttpRequestCallbackMap.remove(callback);
            }
        });
        mHttpRequestCallbackMap.put(callback, call);
    }
}
