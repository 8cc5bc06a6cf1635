/*
 * Declares the app's Retrofit HTTP endpoints. Each method returns an unexecuted Call, which the
 * caller must run once with execute or enqueue. Most calls POST a caller-built RequestBody and
 * read the reply into a response type. The game calls instead send a GET with query parameters, so
 * setPassThroughGameUserInfo(5, 2) requests player?userIdentify=5&ageLevel=2. The two @Streaming
 * downloads take an absolute @Url and hand back the raw ResponseBody without buffering it, so the
 * caller reads the stream and closes it.
 */
package com.rallarix.robot.net;

import com.rallarix.robot.bean.QueryFlipRsp;
import com.rallarix.robot.bean.UpdateVersionBean;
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

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口
 */
public interface RetrofitApi {
    /**
     * Retrofit sends the body unchanged, so its media type and encoding come from how the caller
     * built the RequestBody. Each endpoint expects its own field layout.
     */
    @POST("/account/register/sms")
    Call<BaseRsp> userRegister(@Body RequestBody body);

    @POST("/account/change_password/sms")
    Call<BaseRsp> modifyPwdBySms(@Body RequestBody body);

    @POST("/sms/send/verify/custom_models")
    Call<BaseRsp> reqVerify(@Body RequestBody body);

    /**
     * Login is the only account call here that is read into HttpLoginRsp rather than BaseRsp, so a
     * login reply is parsed with that type.
     */
    @POST("/account/login/custom_models")
    Call<HttpLoginRsp> userPwdLogin(@Body RequestBody body);

    @POST("/robot/bind")
    Call<RobotsRsp> bindRobot(@Body RequestBody body);

    @POST("/robot/unbind")
    Call<RobotsRsp> unbindRobot(@Body RequestBody body);

    @POST("/user/info/update")
    Call<BaseRsp> updateUserInfo(@Body RequestBody body);

    @POST("/babyInfo/update")
    Call<BabyInfoRsp> updateBabyInfo(@Body RequestBody body);

    @POST("app/res/findResource")
    Call<FindResourceRsp> findResource(@Body RequestBody body);

    @POST("app/res/findTag")
    Call<FindTagRsp> findTag(@Body RequestBody body);

    @POST("app/res/findTagOrResource")
    Call<FindTagOrResourceRsp> findTagOrResource(@Body RequestBody body);

    @POST("/role/play/record")
    Call<SendRoleMessageRsp> sendRolePlayMessage(@Body RequestBody body);

    @POST("/playlist/query")
    Call<PlayListRsp> queryPlayList(@Body RequestBody body);

    @POST("/playlist/album/robot/play")
    Call<PlayListRsp> sendPlayAlbum(@Body RequestBody body);

    @POST("/playlist/tag/robot/play")
    Call<PlayListRsp> sendPlayAlbumForTag(@Body RequestBody body);

    @POST("/playlist/clean")
    Call<BaseRsp> cleanPlaylist(@Body RequestBody body);

    @POST("/robot/info")
    Call<RobotsRsp> robotsInfo(@Body RequestBody body);

    @POST("/10robot/feedback")
    Call<UploadPictureResp> sendFeedback(@Body RequestBody body);

    @POST("app/res/listTagclassByCode")
    Call<BabyParadiseRsp> queryBabyParadise(@Body RequestBody body);

    @POST("app/res/listTagByClass")
    Call<AlbumsRsp> queryAlbumClassifyData(@Body RequestBody body);

    @POST("/semantic/collect/iflytek/query")
    Call<LogsRsp> queryBabyTalk(@Body RequestBody body);

    @POST("/Y10D/tab_album/search")
    Call<TextbookAlbumListResp> queryTextbookAlbumListData(@Body RequestBody body);

    @POST("/Y10D/textbook/tab/grade/query")
    Call<TextbookGradeTabResp> queryTextbookGradeTabData(@Body RequestBody body);

    @POST("/Y10D/textbook/tab/subject/query")
    Call<TextbookSubjectTabResp> queryTextbookSubjectTabData(@Body RequestBody body);

    @POST("/Y10D/textbook/tab/versions/query")
    Call<TextbookVersionTabResp> queryTextbookVersionTabData(@Body RequestBody body);

    @POST("/account/qurey/exists/custom_models")
    Call<BaseRsp> queryAccountExist(@Body RequestBody body);

    @POST("/clear/trLog")
    Call<BaseRsp> clearBabyTalkHistory(@Body RequestBody body);

    /**
     * This call shares the relative app/res/ form with the calls above, so a change to the base
     * URL's path moves these calls but not the slash-prefixed ones.
     */
    @POST("app/res/listResByTag")
    Call<AlbumContentRsp> queryAlbumContent(@Body RequestBody body);

    @POST("/collectionList/query")
    Call<CollectionListRsp> queryFavouriteList(@Body RequestBody body);

    /**
     * The update check is read into UpdateVersionBean from the bean package, not into a class from
     * the rsp package like the other calls.
     */
    @POST("/dir/getUpdateInfo")
    Call<UpdateVersionBean> getUpdateInfo(@Body RequestBody body);

    @POST("/upload/applog")
    Call<BaseRsp> uploadLog(@Header("os") String os, @Header("platform") String platform, @Header("id") String id, @Body RequestBody body);

    @POST("/smalltalk/message/user/send")
    Call<SmallTalkMessageRsp> sendChatMessage(@Body RequestBody body);

    /**
     * 下载语音文件
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadVoice(@Url String fileUrl);

    /**
     * 下载APK
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadApk(@Url String fileUrl);

    /**
     * 查询群聊成员
     */
    @POST("/smalltalk/group/member/query")
    Call<SmalltalkMembersResp> querySmalltalkMembers(@Body RequestBody body);

    /**
     * 同意邀请
     */
    @POST("/smalltalk_group/invited/user/ack/agree")
    Call<BaseRsp> agreeInvite(@Body RequestBody body);

    /**
     * 踢出群聊成员
     */
    @POST("/smalltalk/group/member/remove")
    Call<BaseRsp> removeMember(@Body RequestBody body);

    /**
     * 设置群成员权限(管理员)
     */
    @POST("/smalltalk/group/admin/change")
    Call<BaseRsp> setMemberAdmin(@Body RequestBody body);

    /**
     * 拒绝邀请
     */
    @POST("/smalltalk_group/invited/user/ack/deny")
    Call<BaseRsp> denyInvite(@Body RequestBody body);

    /**
     * 查询翻一翻文本
     */
    @POST("robot/tip/list")
    Call<QueryFlipRsp> queryFlipTextList(@Body RequestBody body);

    /**
     * 创建闯关游戏玩家接口
     */
    @GET("/yydSemanticWeb/api/game/moon/player")
    Call<SetGameUserInfoResp> setPassThroughGameUserInfo(@Query("userIdentify") int userIdentify, @Query("ageLevel") int ageLevel);

    /**
     * 获取闯关游戏场景信息
     */
    @GET("/yydSemanticWeb/api/game/moon/scene")
    Call<GameSceneInfoRsp> getPassThroughGameSceneInfo(@Query("userIdentify") String userIdentify);


    /**
     * 获取闯关游戏关卡信息
     */
    @GET("/yydSemanticWeb/api/game/moon/story")
    Call<GameStoryInfoRsp> getPassThroughGameStoryInfo(@Query("userIdentify") String userIdentify, @Query("sceneId") int sceneId);

}
