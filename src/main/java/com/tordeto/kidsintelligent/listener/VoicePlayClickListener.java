/*
 * Plays the voice of one chat message when its row is tapped, for rows shown by a BaseAdapter. A
 * tap stops whatever is playing, checks the SDK connection, and downloads the message audio to a
 * path built from the message time. Once the download is posted back to the handler,
 * BabyTalkMessageBean audio is converted from spx to pcm to wav. The file then goes to
 * LocalPlayerManager, which shows an animation once prepared and restores the static icon when
 * playback completes. The static fields are shared by every row, so a tap on one row can stop and
 * reset the row that started playback.
 */
package com.tordeto.kidsintelligent.listener;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.bean.BabyTalkMessageBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.ChatManager;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.utils.AppUtils;
import com.tordeto.kidsintelligent.utils.FileUtils;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Id of the message being played; set in playVoice just before playback starts and reset to 0
     * by stopPlayVoice.
     */
    private static long playMsgId;
    private ImageView voiceIconView;

    /**
     * Static, so stopPlayVoice on any instance stops the animation started most recently,
     * whichever row started it.
     */
    private static AnimationDrawable voiceAnimation = null;
    private BaseAdapter adapter;
    private Context context;
    /**
     * Assigned in playVoice once the play request is made; onClick uses it to stop the previous
     * row and restore its icon.
     */
    public static VoicePlayClickListener currentPlayListener = null;
    private Object curMessage;
    private ImageView iv_read_status;
    /**
     * Direction of the row: stopPlayVoice restores the "to" icon for 0 and the "from" icon
     * otherwise, and showAnimation and the read-status hiding test for 1.
     */
    private int viewType;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the listener, and
     * that thread must have a Looper.
     */
    private Handler mHandler;

    public VoicePlayClickListener(Object message, ImageView v, ImageView iv_read_status, BaseAdapter baseAdapter,
                                  Context context, int viewType) {
        this.curMessage = message;
        this.iv_read_status = iv_read_status;
        this.adapter = baseAdapter;
        this.voiceIconView = v;
        this.context = context;
        this.viewType = viewType;
        mHandler = new Handler();
    }

    /**
     * Called on completion of playback and, through currentPlayListener, when another row is
     * tapped; the adapter refresh is posted so it runs on mHandler's thread after the current
     * callback returns.
     */
    public void stopPlayVoice() {
        // 停止语音播放动画
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // 恢复语音图标
        if (viewType == 0) {
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.chat_from_voice_playing);
        }
        LocalPlayerManager.getInstance().killMediaPlayer();
        playMsgId = 0;
        if(mHandler!=null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Returns silently when ChatManager has no instance, and shows a toast without downloading
     * when the SDK reports no connection.
     */
    private void downloadVoice(){
        if(ChatManager.getInstance()==null){return;}
        if(!SdkHelper.getInstance().isConnected()){
            ToastUtils.showShort(R.string.network_is_not_available);
            return;
        }
        String url = null;
        String savePath = null;
        long time;
        // The message type picks the URL getter and the file naming: SmallTalkMessageBean uses
        // getUrl with "chat_"/"arm", and anything else is cast to BabyTalkMessageBean and uses
        // getText_url with "talk_"/"spx".
        if(curMessage instanceof SmallTalkMessageBean){
            SmallTalkMessageBean talkMessageBean = (SmallTalkMessageBean) curMessage;
            url = talkMessageBean.getUrl();
            time = TimeUtils.string2Millis(talkMessageBean.getTime());
            savePath = AppUtils.getSaveFilePath(context,time,"chat_", "arm");
        }else{
            BabyTalkMessageBean talkMessageBean = (BabyTalkMessageBean) curMessage;
            url = talkMessageBean.getText_url();
            time = TimeUtils.string2Millis(talkMessageBean.getTime());
            savePath = AppUtils.getSaveFilePath(context,time, "talk_","spx");
        }
        LogUtils.i("downloadVoice url="+url);
        SdkHelper.getInstance().downloadVoice(true,url, new File(savePath), new RequestCallback<String>() {
            @Override
            public void onResponse(final String path) {
                LogUtils.i("downloadVoice success path="+path);
                // The result is posted to mHandler, so the file checks, the conversion and the
                // play request run on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(curMessage instanceof SmallTalkMessageBean){
                            File file = new File(path);
                            if(file!=null && file.exists() && file.isFile()){
                                playVoice(file.getAbsolutePath());
                            }
                        }else{
                            // Speex audio is decoded to a pcm file and then wrapped as a wav file,
                            // with both paths derived from the downloaded path; playback happens
                            // only if the wav file exists afterwards.
                            File file = new File(path);
                            if(file!=null && file.exists() && file.isFile()){
                                String pcm = AppUtils.getSaveFilePath(path, "pcm");
                                File pFile = new File(pcm);
                                String wav = AppUtils.getSaveFilePath(path, "wav");
                                FileUtils.spx2Pcm(file,pFile);
                                File wFile = new File(wav);
                                FileUtils.pcm2Wav(pFile,wFile);
                                if(wFile!=null && wFile.exists() && wFile.isFile()){
                                    playVoice(wFile.getAbsolutePath());
                                }
                            }
                        }

                    }
                });
            }

            // A failed download is only logged: there is no toast, and the icon and playMsgId stay
            // unchanged.
            @Override
            public void onFail(int code, String error) {
                LogUtils.i("downloadVoice fail "+code+" "+error);
            }
        });
    }

    public void playVoice(final String filePath) {
        LogUtils.i("playVoice "+filePath);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (!file.exists()) {
                    ToastUtils.showShort(R.string.file_not_exist);
                    return;
                }
                // 记录正在播放的消息id
                if(curMessage instanceof SmallTalkMessageBean){
                    playMsgId = ((SmallTalkMessageBean)curMessage).getMsg_id();
                }else if(curMessage instanceof BabyTalkMessageBean){
                    playMsgId = ((BabyTalkMessageBean)curMessage).getMsg_id();
                }
                // 开始播放
                LocalPlayerManager.getInstance().play(context, filePath, false, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        showAnimation();
                        if (viewType == 1 && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
                            iv_read_status.setVisibility(View.INVISIBLE);
                        }
                    }

                }, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlayVoice();
                    }
                });
                currentPlayListener = VoicePlayClickListener.this;
            }
        });
    }

    private void showAnimation() {
        if (viewType == 1) {
            voiceIconView.setImageResource(R.drawable.anim_voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.anim_voice_to_icon);
        }
        // The cast needs both animation resources to be animation-list drawables; getDrawable
        // returns the drawable just set.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();

    }

    @Override
    public void onClick(View v) {
        // When something is playing, the previous row is stopped and the player is killed. The
        // download then runs every time, so tapping the row that is already playing restarts it
        // from the start.
        if (LocalPlayerManager.getInstance().isPlaying()) {
            if (currentPlayListener != null) {
                currentPlayListener.stopPlayVoice();
            }
            LocalPlayerManager.getInstance().killMediaPlayer();
        }
        downloadVoice();
    }

}
