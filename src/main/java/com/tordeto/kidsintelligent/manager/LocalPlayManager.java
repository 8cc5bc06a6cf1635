package com.tordeto.kidsintelligent.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.tordeto.kidsintelligent.R;

import java.io.IOException;

/**
 * 播放本地资源的管理类
 */

public class LocalPlayManager {

    private static LocalPlayManager instance;
    private MediaPlayer mediaPlayer;
    private String mPlayingUrl = "";
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread needs a looper.
     */
    private Handler mHandler = new Handler();

    private LocalPlayManager() {
    }

    public static LocalPlayManager getInstance() {
        if (instance == null) {
            synchronized (LocalPlayManager.class) {
                instance = new LocalPlayManager();
            }
        }
        return instance;
    }


    /**
     * 播放本地资源的方法
     *
     * @param ctx                  上下文对象
     * @param url                  播放地址
     * @param showProgress         是否显示进度条弹框
     * @param preparedCall         准备回调
     * @param playingCompletedCall 播放完成回调
     */
    public void play(Context ctx, final String url, final boolean showProgress, final MediaPlayer.OnPreparedListener preparedCall, final MediaPlayer.OnCompletionListener playingCompletedCall) {
        // Any earlier player is stopped and released first, so only one plays at a time; this also
        // clears the playing URL.
        killMediaPlayer();
        final ProgressDialog dialog = new ProgressDialog(ctx);
        // The dialog is only shown, and later dismissed, when showProgress is true.
        if (showProgress) {
            dialog.setMessage(ctx.getResources().getString(R.string.loading));
            dialog.show();
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);

            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Sends output to the loudspeaker in normal audio mode.
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (showProgress) {
                        // The dialog stays up 500 ms after playback starts, and the playing URL is
                        // recorded only then, only in this branch and only if this player still
                        // plays.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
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
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before the completion callback runs, and
                    // getPlayingUrl already returns "" at that point. A playback error also ends
                    // here, maybe before onPrepared, so the dialog closes here too.
                    dialog.dismiss();
                    killMediaPlayer();
                    if (playingCompletedCall != null) {
                        playingCompletedCall.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A data source that cannot be set closes the dialog and reaches the completion
            // callback.
            e.printStackTrace();
            dialog.dismiss();
            if (playingCompletedCall != null) {
                playingCompletedCall.onCompletion(mediaPlayer);
            }
        }
    }


    /**
     * 停止并销毁播放器的方法
     */
    public void killMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset to an empty string rather than null, so callers can compare with equals safely.
        mPlayingUrl = "";
    }

    /**
     * 获取当前播放url
     */
    public String getPlayingUrl() {
        return mPlayingUrl;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // False before preparation completes and after the player has been killed.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
