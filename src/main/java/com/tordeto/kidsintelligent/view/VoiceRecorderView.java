/*
 * A hold-to-talk recording panel that drives a VoiceRecorder from the touch events of a separate
 * button and shows the live loudness as one of fourteen microphone images. Pressing starts
 * recording, shows the panel, takes a timed wake lock and schedules a timeout. Dragging above the
 * button switches the hint. Lifting or cancelling either passes the result to a
 * VoiceRecorderCallback or discards it, depending on whether the finger ended above the button.
 * The isOver flag lets the finishing paths (handleRecord and discardRecording) run once per
 * session. VoiceRecorder posts level messages to a Handler that holds this view weakly and swaps
 * the image.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.listener.VoicePlayClickListener;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.utils.AppConstants;

import java.lang.ref.WeakReference;

/**
 * 录音控件
 */
public class VoiceRecorderView extends RelativeLayout {

    /**
     * Both the default and the upper bound, in seconds, for the recording time limit.
     */
    private static final int DEFAULT_MAX_VOICE_LENGTH = 60;//默认支持1分钟

    protected Drawable[] micImages;
    protected Handler micImageHandler;
    protected VoiceRecorder voiceRecorder;

    protected ImageView micImage;
    protected TextView recordingHint;
    protected PowerManager.WakeLock wakeLock;
    private int mMaxVoiceLength = DEFAULT_MAX_VOICE_LENGTH;

    public VoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attribute is read before init, so init's clamp applies to it too.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecorderView, defStyle, 0);
        mMaxVoiceLength = typedArray.getInteger(R.styleable.VoiceRecorderView_max_voice_length, DEFAULT_MAX_VOICE_LENGTH);
        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_voice_recorder, this);
        // Out-of-range values fall back to 60. For example, 90 or 0 becomes 60, while 30 is kept.
        if (mMaxVoiceLength <= 0 || mMaxVoiceLength > DEFAULT_MAX_VOICE_LENGTH) {
            mMaxVoiceLength = DEFAULT_MAX_VOICE_LENGTH;
        }
        micImage = findViewById(R.id.mic_image);
        recordingHint = findViewById(R.id.recording_hint);

        // Created on the constructing thread, so level messages sent from the recorder's writer
        // thread are handled on that thread's looper, where the image can be changed. The timeout
        // runnable is posted here as well.
        micImageHandler = new MyHandler(this);
        voiceRecorder = new VoiceRecorder(context, micImageHandler);

        micImages = new Drawable[]{
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14)};

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Keeps the screen on, dimmed, while recording. It is acquired in startRecording and
            // released by the stop and discard paths.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, AppConstants.ROBOT_ACCOUNT_MODEL);
        }

    }

    /**
     * Holds the view weakly so that queued level messages do not keep it alive. Messages that
     * arrive after the view is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VoiceRecorderView> mVoiceRecorderView;

        private MyHandler(VoiceRecorderView voiceRecorderView) {
            mVoiceRecorderView = new WeakReference<>(voiceRecorderView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVoiceRecorderView.get() == null) {
                return;
            }
            if (mVoiceRecorderView.get().micImage != null) {
                // what runs from 2 to 14, so the index runs from 1 to 13. For example, level 3
                // gives what 6, which shows record_animate_06.
                mVoiceRecorderView.get().micImage.setImageDrawable(mVoiceRecorderView.get().micImages[msg.what - 1]);
            }
        }
    }


    /**
     * 按住说话listener
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecorderCallback recorderCallback) {
        // Handled actions return true so that the button keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d("ACTION_DOWN");
                try {
                    // Any voice playback is stopped before recording starts.
                    if (LocalPlayerManager.getInstance().isPlaying()) {
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    }
                    v.setPressed(true);
                    startRecording(v, recorderCallback);
                } catch (Exception e) {
                    v.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to v, so a negative y means the finger is above the
                // button's top edge.
                if (event.getY() < 0) {
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d("ACTION_UP or MotionEvent.ACTION_CANCEL");
                v.setPressed(false);
                // The same above-the-button test decides, on lift, whether the recording is
                // dropped or kept.
                if (event.getY() < 0) {
                    // 放弃录音
                    discardRecording();
                } else {
                    handleRecord(recorderCallback);
                }
                return true;
            default:
                // Any other action drops the recording and reports the event as unhandled.
                discardRecording();
                return false;
        }
    }

    /**
     * Set by whichever finishing path runs first and reset only by startRecording. It keeps a
     * timeout and a lift from both finishing the same session.
     */
    private boolean isOver;

    private void handleRecord(VoiceRecorderCallback recorderCallback) {
        LogUtils.i("handleRecord:" + isOver);
        // After a lift has finished the session, the timeout runnable returns here without effect.
        if (isOver) {
            return;
        }
        isOver = true;
        try {
            if (micImageHandler != null && mTimeoutRunnable != null) {
                // Removing the timeout ensures a lift and the timeout cannot both handle the same
                // recording.
                micImageHandler.removeCallbacks(mTimeoutRunnable);
            }
            //停止录音
            int length = stopRecording();
            LogUtils.i("stopRecording() length:" + length);
            // A positive result goes to the callback with the file path. -401 shows the permission
            // message. 0, from a recording under one second or no recorder, shows the too-short
            // message.
            if (length > 0) {
                if (recorderCallback != null) {
                    recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                }
            } else if (length == -401) {
                ToastUtils.showShort(R.string.recording_without_permission);
            } else {
                ToastUtils.showShort(R.string.the_recording_time_is_too_short);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.send_failure_please);
        }
    }

    private Runnable mTimeoutRunnable;

    public void startRecording(final View v, final VoiceRecorderCallback recorderCallback) {
        LogUtils.d("startRecording");
        // Cleared first so that the lift, timeout and discard paths work again for this new
        // session.
        isOver = false;
        try {
            if (wakeLock != null) {
                //10分钟超时
                wakeLock.acquire(600000);
            }
            this.setVisibility(View.VISIBLE);
            recordingHint.setText(R.string.move_up_to_cancel);
            recordingHint.setBackgroundColor(Color.TRANSPARENT);

            // The returned path is ignored. A failed start shows up later as -401 from
            // `stopRecording`.
            voiceRecorder.startRecording();

            // When the limit is reached, this does what a lift does: it releases the button and
            // finishes the recording.
            mTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    v.setPressed(false);
                    handleRecord(recorderCallback);
                }
            };
            // With the default limit of 60, this fires after 60000 ms.
            micImageHandler.postDelayed(mTimeoutRunnable, mMaxVoiceLength * 1000);

        } catch (Exception e) {
            e.printStackTrace();
            // Undoes everything the try block may have started: the wake lock, the recorder
            // session and the visible panel.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (voiceRecorder != null) {
                voiceRecorder.discardRecording();
            }
            this.setVisibility(View.GONE);
            ToastUtils.showShort(R.string.recoding_fail);
        }
    }

    /**
     * 松开手指,取消发送录音提示
     */
    public void showReleaseToCancelHint() {
        recordingHint.setText(R.string.release_to_cancel);
        recordingHint.setBackgroundResource(R.drawable.shape_recording_hint_bg);
    }

    /**
     * 上滑取消提示
     */
    public void showMoveUpToCancelHint() {
        recordingHint.setText(R.string.move_up_to_cancel);
        recordingHint.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 废除录音
     */
    public void discardRecording() {
        // Shares the isOver guard with handleRecord, so it does nothing once the session has been
        // finished.
        if (isOver) {
            return;
        }
        LogUtils.d("discardRecording isOver");
        isOver = true;
        if (micImageHandler != null && mTimeoutRunnable != null) {
            micImageHandler.removeCallbacks(mTimeoutRunnable);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            // The panel is hidden here only while the recorder still reports it is recording.
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                this.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.setVisibility(View.GONE);
        }
    }

    /**
     * 停止录音
     *
     * @return 返回录音时长(秒)，录音文件无效时返回-401
     */
    public int stopRecording() {
        LogUtils.d("stopRecording");
        // The panel is hidden and the wake lock released before stopping. An exception from the
        // recorder then reaches handleRecord's catch with the UI already reset.
        this.setVisibility(View.GONE);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        return voiceRecorder.stopRecording();
    }

    public String getVoiceFilePath() {
        // An empty string means there is no recorded file on disk.
        return voiceRecorder.getVoiceFilePath();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    /**
     * Called only with a positive duration in seconds, together with the recorded file's path.
     */
    public interface VoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
