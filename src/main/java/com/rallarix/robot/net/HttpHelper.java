/*
 * Wraps the server's HTTP endpoints behind one lazily created singleton that holds four Retrofit
 * clients: a main API, a game pass-through API, a resource API and an update API. initHttpUrl must
 * run before any request method that uses these clients, since it resolves each base URL from the
 * saved server type or an SdkConfig override and builds the clients. Most request methods pack
 * their arguments into a string map and turn it into a JSON body through getRequestBody. They then
 * enqueue the call with the caller's callback and return the Call so the caller can cancel it. The
 * game methods pass arguments straight to the interface, and the two download methods build a
 * separate client for each call.
 */
package com.rallarix.robot.net;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.rallarix.robot.bean.ProgressResponseBody;
import com.rallarix.robot.bean.QueryFlipRsp;
import com.rallarix.robot.bean.UpdateVersionBean;
import com.rallarix.robot.call.ProgressListener;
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

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {

    /**
     * Connect timeout in seconds, applied by initHttpUrl to every client it builds; read and write
     * timeouts keep OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;

    /**
     * Set only by initHttpUrl; until then this field and the other three API fields are null, and
     * any request method that uses them throws NullPointerException.
     */
    private RetrofitApi mBaseRetrofitApi;
    private RetrofitApi mGameRetrofitApi;
    private RetrofitApi mResourceRetrofitApi;
    private RetrofitApi mUpdateRetrofitApi;

    /**
     * Private, so the only instance is the one created in InstanceHolder.
     */
    private HttpHelper() {
    }

    /**
     * Returns the shared instance; getting it builds no client, so callers still need initHttpUrl
     * before sending requests.
     */
    public static HttpHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Holder idiom: the JVM creates sInstance when this class is first loaded, on the first
     * getInstance call, and class initialization makes that creation happen once even across
     * threads.
     */
    private static class InstanceHolder {
        private static final HttpHelper sInstance = new HttpHelper();
    }

    /**
     * The URLs are read only here, so a changed server type or URL override takes effect only when
     * this runs again and rebuilds all four APIs; calls already enqueued keep the clients they
     * were made with.
     */
    public void initHttpUrl() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 请求体含密码等敏感信息，不记录请求体
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Added as an application interceptor, so it logs each call once as the app sees it, not
        // each redirect or retry; BASIC logs the request line and the response code, size and
        // time, with no headers or bodies.
        httpClientBuilder.addInterceptor(logging);
        // As a network interceptor, Stetho sees each actual network exchange, including redirects,
        // and exposes the traffic to Stetho's inspector.
        httpClientBuilder.addNetworkInterceptor(new StethoInterceptor());
        // Each of the four APIs calls build() on the same builder, so each gets its own
        // OkHttpClient with the same timeout and interceptors; they differ only in base URL, and
        // all use Gson to turn JSON replies into the response beans.
        mBaseRetrofitApi = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getBaseUrl())
                .build()
                .create(RetrofitApi.class);

        mGameRetrofitApi = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getThroughGameUrl())
                .build()
                .create(RetrofitApi.class);

        mResourceRetrofitApi = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getResourceUrl())
                .build()
                .create(RetrofitApi.class);

        mUpdateRetrofitApi = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getUpdateUrl())
                .build()
                .create(RetrofitApi.class);
    }

    /**
     * Picks the main API host: the release host unless the saved server type equals
     * SERVER_TYPE_DEBUG, in which case the test host; a non-null SdkConfig.getUrlBase() then
     * replaces either choice.
     */
    private String getBaseUrl() {
        String url = "http://server.example:18081";
        // When nothing is saved, SERVER_TYPE_DEFAULT is compared instead, so the test host is
        // chosen only when the stored or default value equals SERVER_TYPE_DEBUG.
        int type = SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
        if (type == SdkConfig.SERVER_TYPE_DEBUG) {
            url = "http://server-test.example:18081";
        }
        if (SdkConfig.getUrlBase() != null) url = SdkConfig.getUrlBase();
        // Logs the resolved host at warning level; the other three resolvers do not log their
        // result.
        LogUtils.w("HttpHelper getBaseUrl=" + url);
        return url;
    }

    /**
     * Same selection as getBaseUrl, but between the two update URLs held in SdkConfig.
     */
    private String getUpdateUrl() {
        String url;
        int type = SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
        if (type == SdkConfig.SERVER_TYPE_DEBUG) {
            //测试服
            url = SdkConfig.SERVER_UPDATE_URL_DEBUG;
        } else {
            //正式服
            url = SdkConfig.SERVER_UPDATE_URL_RELEASE;
        }
        // The same override replaces the update URL too, so with an override set the update API
        // and the main API point at one host.
        if (SdkConfig.getUrlBase() != null) url = SdkConfig.getUrlBase();
        return url;
    }

    /**
     * Chooses the game pass-through host from SdkConfig by the saved server type, again yielding
     * to a non-null override.
     */
    private String getThroughGameUrl() {
        String url;
        int type = SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
        if (type == SdkConfig.SERVER_TYPE_DEBUG) {
            //测试服
            url = SdkConfig.SERVER_THROUGH_GAME_URL_DEBUG;
        } else {
            //正式服
            url = SdkConfig.SERVER_THROUGH_GAME_URL_RELEASE;
        }
        if (SdkConfig.getUrlBase() != null) url = SdkConfig.getUrlBase();
        return url;
    }

    /**
     * Both built-in hosts end in "/res/", and the override branch below appends the same suffix,
     * so every result carries it.
     */
    private String getResourceUrl() {
        String url;
        int type = SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
        if (type == SdkConfig.SERVER_TYPE_DEBUG) {
            //测试服
            url = "http://devops.example:10073/res/";
        } else {
            //正式服
            url = "http://devops.example/res/";
        }
        if (SdkConfig.getUrlBase() != null) url = SdkConfig.getUrlBase() + "/res/";
        return url;
    }

    /**
     * 请求验证
     */
    Call<BaseRsp> reqVerify(String phone,
                                   String model,
                                   boolean isYyd,
                                   String country,
                                   int type,
                                   Callback<BaseRsp> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("country", country);
        // Every map value is a String, so booleans and ints go in as text: isYyd becomes "true" or
        // "false", and type becomes its decimal digits.
        map.put("is_yyd", String.valueOf(isYyd));
        map.put("model", model);
        map.put("type", String.valueOf(type));
        // getRequestBody turns the map into one JSON object; Gson skips entries whose value is
        // null by default, so a null phone or country leaves that key out of the body rather than
        // sending null.
        Call<BaseRsp> callResp = mBaseRetrofitApi.reqVerify(getRequestBody(map));
        // enqueue runs the request off the calling thread and, on Android, Retrofit delivers
        // onResponse or onFailure on the main thread; cancelling the returned Call makes the
        // callback get onFailure.
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 注册
     */
    public Call<BaseRsp> userRegister(String nickName, String phone, String model,
                             String password, String verify, Callback<BaseRsp> callback) {
        // Key spelling differs between endpoints, here "nickname" and in updateUserInfo
        // "nickName", and each must stay exactly as written to match the server's fields.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("model", model);
        map.put("password", password);
        map.put("nickname", nickName);
        map.put("verify", verify);
        Call<BaseRsp> callResp = mBaseRetrofitApi.userRegister(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 登录
     */
    Call<HttpLoginRsp> userPwdLogin(String phone, String model, String password, Callback<HttpLoginRsp> callback) {
        // Returns HttpLoginRsp rather than BaseRsp, so the callback receives the login-specific
        // bean that Gson parses from the reply.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("model", model);
        map.put("password", password);
        Call<HttpLoginRsp> callResp = mBaseRetrofitApi.userPwdLogin(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 修改用户密码
     */
    Call<BaseRsp> modifyPwdBySms(long phone,
                                        String model,
                                        String verify,
                                        String newPwd,
                                        Callback<BaseRsp> callback) {
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" gives the long's decimal digits, e.g. 13800000000 becomes
        // "13800000000"; a long holds no leading zero or plus sign, so none is sent.
        map.put("phone", (phone + ""));
        map.put("model", model);
        map.put("verify", verify);
        map.put("newPwd", newPwd);
        Call<BaseRsp> callResp = mBaseRetrofitApi.modifyPwdBySms(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 查询宝宝对话记录
     */
    public Call<LogsRsp> queryBabyTalk(long id, long messageIndex, boolean isNewLog, Callback<LogsRsp> callback) {
        // messageIndex goes under the single-letter key "i", and isNewLog is sent as "true" or
        // "false".
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("i", messageIndex + "");
        map.put("isNewLog", isNewLog + "");
        Call<LogsRsp> callResp = mBaseRetrofitApi.queryBabyTalk(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 上传日志文件
     */
    Call<BaseRsp> uploadLog(String id, File logFile, Callback<BaseRsp> callback) {
        // The log file is the raw body with a text/plain UTF-8 type; OkHttp reads the file when
        // the request is written, so the file must still exist after enqueue returns.
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), logFile);
        // Besides the id and file body, the fixed strings "android" and "yyd" are passed as the
        // interface method's first two arguments.
        Call<BaseRsp> callResp = mBaseRetrofitApi.uploadLog("android", "yyd", id, fileBody);
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取机器人信息
     */
    Call<RobotsRsp> robotsInfo(long id, String session, Callback<RobotsRsp> callback) {
        // Sends the same id and session pair that bindRobot and unbindRobot also send; the long id
        // becomes text by string concatenation.
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("session", session);
        Call<RobotsRsp> callResp = mBaseRetrofitApi.robotsInfo(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 绑定机器人
     */
    Call<RobotsRsp> bindRobot(long id,
                              String session,
                              String robotId,
                              String robotSerial,
                              Callback<RobotsRsp> callback) {
        // bindRobot and unbindRobot build identical bodies and differ only in which interface
        // method they call.
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("session", session);
        map.put("robot_id", robotId);
        map.put("robot_serial", robotSerial);
        Call<RobotsRsp> callResp = mBaseRetrofitApi.bindRobot(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 解绑机器人
     */
    Call<RobotsRsp> unbindRobot(long id,
                              String session,
                              String robotId,
                              String robotSerial,
                              Callback<RobotsRsp> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("session", session);
        map.put("robot_id", robotId);
        map.put("robot_serial", robotSerial);
        Call<RobotsRsp> callResp = mBaseRetrofitApi.unbindRobot(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取App升级信息
     */
    Call<UpdateVersionBean> getUpdateInfo(String appType, Callback<UpdateVersionBean> callback) {
        // The caller's appType goes under "name", while the "appType" key always carries the fixed
        // "android".
        Map<String, String> map = new HashMap<>();
        map.put("name", appType);
        map.put("appType", "android");
        // Sent through the update client, whose host comes from getUpdateUrl or the override.
        Call<UpdateVersionBean> callResp = mUpdateRetrofitApi.getUpdateInfo(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 下载apk文件
     */
    Call<ResponseBody> downloadApk(String fileUrl, final ProgressListener listener, Callback<ResponseBody> callback) {
        // Built fresh for each download instead of reusing the initHttpUrl clients, so it has none
        // of their logging or Stetho interceptors and uses OkHttp's default timeouts; it also
        // works before initHttpUrl is called.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Lets the real response through, then swaps its body for a
                        // ProgressResponseBody built from the original body and listener, so the
                        // caller's callback receives the wrapped body.
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();
        // No converter factory is added, so Retrofit can return only its built-in types, such as
        // the raw ResponseBody this call asks for.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://your.api.url/")
                .build();
        // The URL goes to the interface as given; under OkHttp's rules the callback's receiver
        // must read or close the returned body to release the connection.
        Call<ResponseBody> call = retrofit.create(RetrofitApi.class).downloadApk(fileUrl);
        call.enqueue(callback);
        return call;
    }

    /**
     * 下载远程语音
     */
    Call<ResponseBody> downloadVoice(String fileUrl, Callback<ResponseBody> callback) {
        // Like downloadApk but without a progress interceptor: a default client, no converter, and
        // a raw ResponseBody handed to the callback.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://your.api.url/")
                .build();
        Call<ResponseBody> call = retrofit.create(RetrofitApi.class).downloadVoice(fileUrl);
        call.enqueue(callback);
        return call;
    }

    /**
     * 全球通接口,设置机器人联网环境
     */
    Call<SetGameUserInfoResp> setPassThroughGameUserInfo(int id, int ageLevel, Callback<SetGameUserInfoResp> callback) {
        // The game endpoints take their arguments directly rather than as a JSON map, so the
        // interface method's annotations decide how they are encoded.
        Call<SetGameUserInfoResp> callResp = mGameRetrofitApi.setPassThroughGameUserInfo(id, ageLevel);
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 全球通接口,获取场景信息
     */
    Call<GameSceneInfoRsp> getPassThroughGameSceneInfo(String code, Callback<GameSceneInfoRsp> callback) {
        // Sent through the game client, whose host comes from getThroughGameUrl or the override.
        Call<GameSceneInfoRsp> callResp = mGameRetrofitApi.getPassThroughGameSceneInfo(code);
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 全球通接口,获取解密故事信息
     */
    Call<GameStoryInfoRsp> getPassThroughGameStoryInfo(String code, int sid, Callback<GameStoryInfoRsp> callback) {
        // Both code and sid go to the interface unchanged, with no map or JSON body.
        Call<GameStoryInfoRsp> callResp = mGameRetrofitApi.getPassThroughGameStoryInfo(code, sid);
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 校验账号是否存在
     * @param phone 手机号
     */
    public Call<BaseRsp> checkAccountExist(long phone, String model, Callback<BaseRsp> callback) {
        Map<String, String> map = new HashMap<>();
        // The long phone is sent as its decimal digits.
        map.put("phone", String.valueOf(phone));
        // String.valueOf on a null String returns the text "null", so a null model is sent as
        // "null" rather than dropped as Gson would drop a null value.
        map.put("model", String.valueOf(model));
        Call<BaseRsp> callResp = mBaseRetrofitApi.queryAccountExist(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * Shared by every JSON-body request: the map becomes a flat JSON object of string values, e.g.
     * {"id":"7"} for a map holding id 7; key order follows HashMap iteration and is not fixed.
     */
    @NonNull
    private RequestBody getRequestBody(Map<String, String> paramMap) {
        // A new Gson is created on each call; with default settings it leaves out map entries
        // whose value is null.
        Gson gson = new Gson();
        String jsonData = gson.toJson(paramMap);
        // The body is labelled application/json with UTF-8, and OkHttp encodes the JSON text in
        // that charset.
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(MEDIA_TYPE, jsonData);
    }

    /**
     * 课本版本标签栏查询
     */
    public Call<TextbookVersionTabResp> queryTextbookVersionTabData(int id, Callback<TextbookVersionTabResp> callback) {
        // The only field sent is id, as decimal text.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        Call<TextbookVersionTabResp> callResp = mBaseRetrofitApi.queryTextbookVersionTabData(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 课本年级标签栏查询
     */
    public Call<TextbookGradeTabResp> queryTextbookGradeTabData(int id, String versions, String subject,
                                                           Callback<TextbookGradeTabResp> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        // versions and subject are sent as given; a null one is left out of the JSON by Gson.
        map.put("versions", versions);
        map.put("subject", subject);
        Call<TextbookGradeTabResp> callResp = mBaseRetrofitApi.queryTextbookGradeTabData(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 课本科目标签栏查询
     */
    public Call<TextbookSubjectTabResp> queryTextbookSubjectTabData(int id, String versions,
                                                               Callback<TextbookSubjectTabResp> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("versions", versions);
        Call<TextbookSubjectTabResp> callResp = mBaseRetrofitApi.queryTextbookSubjectTabData(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 课本列表查询
     */
    public Call<TextbookAlbumListResp> queryTextbookAlbumListData(int id,
                                                             String subject,
                                                             String versions,
                                                             String grade,
                                                             int pageNum,
                                                             int pageSize,
                                                             Callback<TextbookAlbumListResp> callback) {
        // Every filter is optional: null strings and -1 page values leave their keys out, so only
        // id is always sent. For example, subject "math", other strings null, pageNum 1 and
        // pageSize -1 give id, subject and pageNum only.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        if (subject != null) {
            map.put("subject", subject);
        }
        if (versions != null) {
            map.put("versions", versions);
        }
        if (grade != null) {
            map.put("grade", grade);
        }
        // -1 marks a page value as not given; any other value, including 0, is sent as text.
        if (pageNum != -1) {
            map.put("pageNum", "" + pageNum);
        }
        if (pageSize != -1) {
            map.put("pageSize", "" + pageSize);
        }
        Call<TextbookAlbumListResp> callResp = mBaseRetrofitApi.queryTextbookAlbumListData(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 清除交互记录
     */
    public Call<BaseRsp> clearBabyTalkHistory(long userId,
                                                       String session,
                                                       long rid,
                                                       Callback<BaseRsp> callback) {
        Map<String, String> map = new HashMap<>();
        // This endpoint takes the user id under "userId", not the "user_id" used by the chat and
        // playlist requests, so the spelling must stay as written.
        map.put("userId", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        map.put("session", session);
        Call<BaseRsp> callResp = mBaseRetrofitApi.clearBabyTalkHistory(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 角色扮演请求
     */
    public Call<SendRoleMessageRsp> sendRolePlayMessage(long userId,
                                                     String session,
                                                     long rid,
                                                     String text,
                                                     Callback<SendRoleMessageRsp> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("rid", String.valueOf(rid));
        map.put("user_id", String.valueOf(userId));
        map.put("text", text);
        Call<SendRoleMessageRsp> callResp = mBaseRetrofitApi.sendRolePlayMessage(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 提交意见反馈
     */
    public Call<UploadPictureResp> sendFeedback(String userId,
                               long phone,
                               String message,
                               List<String> pictures,
                               Callback<UploadPictureResp> callback) {
        Map<String, String> map = new HashMap<>();
        // userId is already a String; concatenating "" turns a null into the text "null" instead
        // of leaving the key out.
        map.put("id", userId + "");
        map.put("phone", phone + "");
        map.put("feedback", message);
        // Each picture goes along as Base64 under picture1, picture2, ...
        for (int i = 0; i < pictures.size(); i++) {
            // Numbering starts at 1 and follows list order; an empty list adds no picture keys,
            // and a null list throws NullPointerException before anything is sent.
            map.put("picture" + (i + 1), pictures.get(i));
        }
        Call<UploadPictureResp> callResp = mBaseRetrofitApi.sendFeedback(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 闲聊模式的发言 可能带有语音数据
     */
    Call<SmallTalkMessageRsp> sendChatMessage(String session,
                                         long userId,
                                         long rid,
                                         String text,
                                         String voiceBase64Str,
                                         Callback<SmallTalkMessageRsp> callback) {
        Map<String, String> map = new HashMap<>();
        // Concatenation with "" sends a null session or text as "null", while voiceBase64Str is
        // put in directly, so a null voice leaves that key out entirely.
        map.put("session", session + "");
        map.put("user_id", userId + "");
        map.put("rid", rid + "");
        map.put("text", text + "");
        map.put("voiceBase64Str", voiceBase64Str);
        Call<SmallTalkMessageRsp> callResp = mBaseRetrofitApi.sendChatMessage(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 用户信息更新
     */
    public Call<BaseRsp> updateUserInfo(long userId,
                                                     String session,
                                                     String name,
                                                     String identity,
                                                     String headerIcon,
                                                     Callback<BaseRsp> callback) {
        // The name goes under "nickName" and the header icon under "icon"; null fields are dropped
        // from the JSON.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("nickName", name);
        map.put("identity", identity);
        map.put("icon", headerIcon);
        Call<BaseRsp> callResp = mBaseRetrofitApi.updateUserInfo(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 宝宝信息更新
     */
    public Call<BabyInfoRsp> updateBabyInfo(long userId,
                                                     String session,
                                                     long rid,
                                                     String name,
                                                     String sex,
                                                     String babyIcon,
                                                     String birthday,
                                                     Callback<BabyInfoRsp> callback) {
        // birthday is sent under "birthdate" and the icon under "icon"; the reply is parsed as
        // BabyInfoRsp rather than BaseRsp.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        map.put("nickName", name);
        map.put("sex", sex);
        map.put("icon", babyIcon);
        map.put("birthdate", birthday);
        Call<BabyInfoRsp> callResp = mBaseRetrofitApi.updateBabyInfo(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 查询闲聊小群成员信息
     */
    public Call<SmalltalkMembersResp> querySmalltalkMembers(String session,
                                                                long userId,
                                                                long rid,
                                                                Callback<SmalltalkMembersResp> callback) {
        // Sends the session, user_id and rid triple shared by the group-management requests below.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        Call<SmalltalkMembersResp> callResp = mBaseRetrofitApi.querySmalltalkMembers(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 设置管理员
     */
    public Call<BaseRsp> setMemberAdmin(String session,
                                                     long userId,
                                                     long rid,
                                                     int newAdminId,
                                                     Callback<BaseRsp> callback) {
        // newAdminId goes under "new_admin_id" as decimal text, next to the caller's own user_id.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        map.put("new_admin_id", String.valueOf(newAdminId));
        Call<BaseRsp> callResp = mBaseRetrofitApi.setMemberAdmin(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 移除群成员
     */
    public Call<BaseRsp> removeMember(String session,
                                                     long userId,
                                                     long rid,
                                                     int removeId,
                                                     Callback<BaseRsp> callback) {
        // removeId goes under "remove_id" as decimal text, next to the caller's own user_id.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        map.put("remove_id", String.valueOf(removeId));
        Call<BaseRsp> callResp = mBaseRetrofitApi.removeMember(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 同意邀请
     */
    public Call<BaseRsp> agreeInvite(long userId,
                                                String session,
                                                long rid,
                                                Callback<BaseRsp> callback) {
        // agreeInvite takes userId before session, while denyInvite takes session first; both send
        // the same three keys.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        Call<BaseRsp> callResp = mBaseRetrofitApi.agreeInvite(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 拒绝邀请
     */
    public Call<BaseRsp> denyInvite(
                                               String session,
                                               long userId,
                                               long rid,
                                               Callback<BaseRsp> callback) {
        // Note the parameter order differs from agreeInvite: session comes before userId, so
        // swapped call sites still compile only if the types differ, which here they do.
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        map.put("user_id", String.valueOf(userId));
        map.put("rid", String.valueOf(rid));
        Call<BaseRsp> callResp = mBaseRetrofitApi.denyInvite(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     *  获取播放列表 闹钟还是 睡前故事
     */
    public Call<PlayListRsp> queryPlayList(long userId, String session, long rid, Callback<PlayListRsp> callback) {
        // Sends user_id, session and rid; PlayListRsp is also the reply type of the play-album
        // requests below.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("session", session);
        map.put("rid", String.valueOf(rid));
        Call<PlayListRsp> callResp = mBaseRetrofitApi.queryPlayList(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取收藏故事列表
     */
    public Call<CollectionListRsp> queryFavouriteList(long userId, String session, Callback<CollectionListRsp> callback) {
        // Unlike queryPlayList, no rid is sent.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("session", session);
        Call<CollectionListRsp> callResp = mBaseRetrofitApi.queryFavouriteList(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 发送播放本地专辑  mode当前下标  ui点数
     */
    @Deprecated
    public Call<PlayListRsp> sendPlayAlbum(long userId,
                                                    String session,
                                                    long rid,
                                                    int mode,
                                                    int albumId,
                                                    Callback<PlayListRsp> callback) {
        // Sends the album id and mode with the usual triple; sendPlayAlbumForAlbumId sends the
        // same keys plus album name, image and count.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("session", session);
        map.put("rid", String.valueOf(rid));
        map.put("mode", String.valueOf(mode));
        map.put("albumId", String.valueOf(albumId));
        Call<PlayListRsp> callResp = mBaseRetrofitApi.sendPlayAlbum(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * Carries the deprecated method's five keys plus albumName, albumImg and albumCount, but goes
     * through the interface's sendPlayAlbumForTag rather than sendPlayAlbum.
     */
    public Call<PlayListRsp> sendPlayAlbumForAlbumId(long userId,
                                                    String session,
                                                    long rid,
                                                    int mode,
                                                    int albumId,
                                                    String albumName,
                                                    String albumImg,
                                                    int albumCount,
                                                    Callback<PlayListRsp> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("session", session);
        map.put("rid", String.valueOf(rid));
        map.put("mode", String.valueOf(mode));
        map.put("albumId", String.valueOf(albumId));
        map.put("albumName", albumName);
        map.put("albumImg", albumImg);
        map.put("albumCount", String.valueOf(albumCount));
        Call<PlayListRsp> callResp = mBaseRetrofitApi.sendPlayAlbumForTag(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 清空播放列表
     */
    public Call<BaseRsp> cleanPlaylist(long userId,
                                                     String session,
                                                     long rid,
                                                     Callback<BaseRsp> callback) {
        // Same three keys as queryPlayList, sent through cleanPlaylist; the reply carries only the
        // BaseRsp fields.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("session", session);
        map.put("rid", String.valueOf(rid));
        Call<BaseRsp> callResp = mBaseRetrofitApi.cleanPlaylist(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取启动页信息
     */
    public Call<BabyParadiseRsp> queryBabyParadise(String model,
                                                         Callback<BabyParadiseRsp> callback) {
        // Goes to the resource client, so the request is sent under the "/res/" path of the chosen
        // host.
        Map<String, String> map = new HashMap<>();
        // The model argument is sent under the key "code", not "model" as in the other resource
        // queries.
        map.put("code", model);
        Call<BabyParadiseRsp> callResp = mResourceRetrofitApi.queryBabyParadise(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取本地专辑二级分类
     */
    public Call<AlbumsRsp> queryAlbumClassifyData(int classId,
                                                         Callback<AlbumsRsp> callback) {
        // classId is sent as decimal text; the reply is parsed as AlbumsRsp.
        Map<String, String> map = new HashMap<>();
        map.put("classId", String.valueOf(classId));
        Call<AlbumsRsp> callResp = mResourceRetrofitApi.queryAlbumClassifyData(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取专辑内容
     */
    public Call<AlbumContentRsp> queryAlbumContent(int tagId,
                                                          int pageNum,
                                                          int pageSize,
                                                          Callback<AlbumContentRsp> callback) {
        // Paging here always sends pageNum and pageSize; there is no -1 sentinel as in
        // queryTextbookAlbumListData.
        Map<String, String> map = new HashMap<>();
        map.put("tagId", String.valueOf(tagId));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        Call<AlbumContentRsp> callResp = mResourceRetrofitApi.queryAlbumContent(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 获取翻翻乐资源列表
     */
    public Call<QueryFlipRsp> queryFlipTextList(String model,
                                                            Callback<QueryFlipRsp> callback) {
        // Only the model string is sent; a null model is dropped from the JSON by Gson.
        Map<String, String> map = new HashMap<>();
        map.put("model", model);
        Call<QueryFlipRsp> callResp = mResourceRetrofitApi.queryFlipTextList(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 查询故事资源，标签或资源列表
     *
     * @param model 类型标识
     * @param key   搜索内容
     */
    public Call<FindTagOrResourceRsp> findTagOrResource(String model, String key,
                                                                  Callback<FindTagOrResourceRsp> callback) {
        // Searches with the model and key strings and no paging fields, unlike findTag and
        // findResource.
        Map<String, String> map = new HashMap<>();
        map.put("model", model);
        map.put("key", key);
        Call<FindTagOrResourceRsp> callResp = mResourceRetrofitApi.findTagOrResource(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 根据标签名，查询故事资源标签列表
     *
     * @param model 类型标识
     * @param key   搜索内容
     */
    public Call<FindTagRsp> findTag(String model, String key, int pageNum, int pageSize, Callback<FindTagRsp> callback) {
        // Same model and key as findTagOrResource, plus both paging fields as decimal text.
        Map<String, String> map = new HashMap<>();
        map.put("model", model);
        map.put("key", key);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        Call<FindTagRsp> callResp = mResourceRetrofitApi.findTag(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

    /**
     * 根据音频名或描述，查询故事资源音频列表
     *
     * @param model 类型标识
     * @param key   搜索内容
     */
    public Call<FindResourceRsp> findResource(String model, String key, int pageNum, Callback<FindResourceRsp> callback) {
        // Only pageNum is sent for paging; no pageSize key goes out.
        Map<String, String> map = new HashMap<>();
        map.put("model", model);
        map.put("key", key);
        map.put("pageNum", String.valueOf(pageNum));
        Call<FindResourceRsp> callResp = mResourceRetrofitApi.findResource(getRequestBody(map));
        callResp.enqueue(callback);
        return callResp;
    }

}
