/*
 * Turns a voice recording or a typed text into a chat message that carries both text and AMR
 * audio, and sends it through SdkHelper. For a recording, XunfeiManager converts the voice to text
 * and returns a PCM path. For typed text, XunfeiManager synthesizes speech into a new PCM file.
 * Both paths end in pcm2Amr on the shared thread pool, which converts the PCM to AMR, deletes the
 * PCM and uploads the base64 audio with the text. init must run before any send, and each Xunfei
 * callback is registered with XunfeiManager before its request and unregistered when it fires.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.utils.AppUtils;
import com.tordeto.kidsintelligent.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatManager {

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates exactly one ChatManager without locking.
     */
    private static class InstanceHolder {
        private static final ChatManager sInstance = new ChatManager();
    }

    public static ChatManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Cached pool shared by all sends; it runs the speech-synthesis setup and the PCM-to-AMR
     * conversion and upload off the caller's thread.
     */
    private ExecutorService mCachedExecutorService;
    private XunfeiManager mXunfeiManager;
    private List<SmallTalkMessageBean> newMessage;
    private Context mContext;

    private ChatManager() {
        mCachedExecutorService = Executors.newCachedThreadPool();
        newMessage = new ArrayList<>();
    }

    /**
     * Must be called before sendVoiceMsg, which uses mXunfeiManager, and before sendTextMsg, which
     * needs mContext to build the PCM file path.
     */
    public void init(Context context) {
        mXunfeiManager = XunfeiManager.getInstance().init(context);
        mContext = context;
        newMessage.clear();
    }

    public void releaseXunfei() {
        if (mXunfeiManager != null) {
            mXunfeiManager.release();
        }
    }


    /**
     * The callback receives either Xunfei's error or SdkHelper's answer to the upload. The server
     * gets the recognized text and audio from the PCM path Xunfei returns.
     */
    public void sendVoiceMsg(final long user_id, final long rid, final String nickName, final String voiceFilePath, final RequestCallback<SmallTalkMessageBean> callback) {

        final XunfeiManager.XunfeiCallback voiceToText = new XunfeiManager.XunfeiCallback() {
            @Override
            public void onSuccess(String returnText, String returnPcmPath) {
                LogUtils.i("sendVoiceMsg voiceToText onSuccess text=" + returnText);
                // Unregisters itself before continuing, so XunfeiManager holds no stale listener
                // once this request has ended.
                removeXunfeiCallback(this);
                pcm2Amr(user_id, rid, returnPcmPath, returnText, callback);
            }

            @Override
            public void onFail(int errorType, String errorText) {
                LogUtils.d("sendStoredVoiceMsg fail");
                removeXunfeiCallback(this);
                callback.onFail(errorType, errorText);
            }
        };

        addXunfeiCallback(voiceToText);
        mXunfeiManager.voiceToText(voiceFilePath, voiceToText);
    }

    /**
     * The spoken audio includes the nickname prefix, but the text sent to the server is the plain
     * text.
     */
    public void sendTextMsg(final long user_id, final long rid, final String nickName, final String text, final RequestCallback<SmallTalkMessageBean> callback) {
        LogUtils.d("sendTextMsg text=" + text);
        mCachedExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh file name per call, built from the current time with prefix "chat_" and
                // extension "pcm", so concurrent sends write to different files unless they start
                // in the same millisecond.
                final String pcmPath = AppUtils.getSaveFilePath(mContext, System.currentTimeMillis(), "chat_", "pcm");
                //TextToSpeech tts回调，合成的语音数据生成pcm文件
                XunfeiManager.XunfeiCallback ttsToSpeech = new XunfeiManager.XunfeiCallback() {
                    @Override
                    public void onSuccess(String returnText, String returnPcmPath) {
                        removeXunfeiCallback(this);
                        pcm2Amr(user_id, rid, returnPcmPath, text, callback);
                    }

                    @Override
                    public void onFail(int errorType, String errorText) {
                        callback.onFail(errorType, errorText);
                        removeXunfeiCallback(this);
                    }
                };
                addXunfeiCallback(ttsToSpeech);
                // For nickname "Tom" and text "hi", "Tom说hi" is synthesized, while pcm2Amr uploads
                // "hi".
                XunfeiManager.getInstance().ttsToSpeech(appendNicknameToMsg(nickName, text), pcmPath, ttsToSpeech);
            }
        });
    }

    /**
     * Any exception from conversion, file reading or the upload call ends in callback.onFail with
     * code -1 and the exception message.
     */
    private void pcm2Amr(final long user_id, final long rid, final String pcmPath, final String text, final RequestCallback<SmallTalkMessageBean> callback) {
        mCachedExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The AMR path is derived from the PCM path by AppUtils, so the AMR file sits
                    // next to the PCM one.
                    final String amrPath = AppUtils.getSaveFilePath(pcmPath, "arm");
                    LogUtils.i("amrPath =" + amrPath);
                    FileUtils.opencorePcm2Amr(pcmPath, amrPath);
                    //删除pcm文件
                    new File(pcmPath).delete();
                    sendMsgToServer(user_id, rid, text, amrPath, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(-1, e.getMessage());
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the whole AMR file into one base64 string on the pool thread; only its length is
     * logged, not the content.
     */
    private void sendMsgToServer(long userId, long rid, String text, String path, RequestCallback<SmallTalkMessageBean> callback) {
        final String amrBase64 = AppUtils.fileToBase64(path);
        LogUtils.e("sendMsgToServer text=" + text + ",voiceBase64Str=" + amrBase64.length());
        SdkHelper.getInstance().sendChatMessage(userId, rid, text, amrBase64, callback);
    }

    private void addXunfeiCallback(XunfeiManager.XunfeiCallback callback) {
        XunfeiManager.getInstance().addXunfeiCallback(callback);
    }

    private void removeXunfeiCallback(XunfeiManager.XunfeiCallback callback) {
        XunfeiManager.getInstance().removeXunfeiCallback(callback);
    }


    /**
     * Nickname and text are joined by "说" with no spaces.
     */
    @NonNull
    private String appendNicknameToMsg(String nickName, String text) {
        return nickName + "说" + text;
    }


}
