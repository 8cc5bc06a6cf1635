package com.tordeto.kidsintelligent.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.tordeto.kidsintelligent.R;

import java.io.IOException;

/**
 * Plays one URL at a time through a single MediaPlayer, which is released when playback ends or is
 * killed.
 */
public class LocalPlayerManager {

    private LocalPlayerManager() {
    }

    private static LocalPlayerManager instance;

    public static LocalPlayerManager getInstance() {
        if (instance == null) {
            synchronized (LocalPlayerManager.class) {
                instance = new LocalPlayerManager();
            }
        }
        return instance;
    }



    private MediaPlayer mediaPlayer;
    private String mPlayingUrl = "";
    private Handler mHandler = new Handler();

    /**
     * Any earlier playback is stopped first. Preparation is asynchronous; an IOException from
     * setDataSource closes the loading dialog and reaches completionCall, as an error does.
     */
    public void play(final Context context, final String url, final boolean showLoading
            , final MediaPlayer.OnPreparedListener preparedCall
            , final MediaPlayer.OnCompletionListener completionCall) {

        killMediaPlayer();         //先停止

        final ProgressDialog dialog = new ProgressDialog(context);
        if(showLoading){
            dialog.setMessage(context.getResources().getString(R.string.loading));
            dialog.show();                //立即执行，让用户看到进度框
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);        //音源

            //相关设置
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  //类型，扬声器
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {    //播放准备好了
                    LogUtils.i("local play onPrepared");
                    // Starts the field player. A new play call replaces it, because
                    // killMediaPlayer runs first.
                    mediaPlayer.start(); //开始播放音乐
                    if(showLoading){
                        // The dialog closes 500 ms after playback starts. mPlayingUrl is set only
                        // here, and only while this player is still the current one, so without
                        // showLoading getPlayingUrl stays "".
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();  //关闭对话框
                                if (mediaPlayer == mp) {
                                    mPlayingUrl = url;
                                }
                            }
                        }, 500);
                    }
                    if (preparedCall != null) {
                        preparedCall.onPrepared(mp);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {    //音乐播放完成
                    // The player is released before completionCall runs, so that callback must not
                    // use mp for playback.
                    killMediaPlayer();
                    if (completionCall != null) {
                        completionCall.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.e("play onError what:" + what + ",extra:" + extra);
                    // An error before preparation never reaches onPrepared, so the dialog closes
                    // here. Returning false makes MediaPlayer call the completion listener next, so
                    // an error also releases the player and reaches completionCall.
                    dialog.dismiss();
                    return false;
                }
            });
            LogUtils.i("local play prepareAsync");
            mediaPlayer.prepareAsync(); //异步方式获取流
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            if (completionCall != null) {
                completionCall.onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * 销毁mediaPlayer
     */
    public void killMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mPlayingUrl = "";
    }

    public String getPlayingUrl() {
        return mPlayingUrl;
    }

    /**
     * false when no player exists.
     */
    public boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }
}
