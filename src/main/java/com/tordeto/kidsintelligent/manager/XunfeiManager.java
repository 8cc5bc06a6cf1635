/*
 * The engine and the single-thread executor are created lazily by ensureEngine, and both are
 * guarded by the instance lock. Each request captures the current engine, runs on the executor in
 * submit order, and posts its result through mMainHandler. Callers must register their callback
 * before asking. Removing the callback before the post runs drops the result.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.speech.SpeechEngine;

/**
 * Singleton wrapper of the speech engine: speech-to-text of a recorded PCM file and text-to-speech
 * into a PCM file, both raw 16-bit mono 8000 Hz. The work runs on a worker thread and the result
 * reaches the main thread, and only callbacks still registered with addXunfeiCallback get it.
 * release frees the engine; the next call or init creates it again.
 */
public class XunfeiManager {

    /**
     * In the shown code onFail always receives code -1, with the exception's message.
     */
    public interface XunfeiCallback {
        void onSuccess(String text, String path);

        void onFail(int code, String msg);
    }

    /**
     * The holder class creates the instance lazily and thread-safely on the first getInstance().
     */
    private static class InstanceHolder {
        private static final XunfeiManager sInstance = new XunfeiManager();
    }

    public static XunfeiManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list, so add and remove calls from other threads can overlap the contains
     * checks made on the main thread.
     */
    private final List<XunfeiCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private ExecutorService mExecutor;
    private SpeechEngine mEngine;

    private XunfeiManager() {
    }

    /**
     * Only warms up the executor and the engine. It returns this so calls can be chained.
     */
    public XunfeiManager init(Context context) {
        ensureEngine();
        return this;
    }

    /**
     * After shutdown() the executor takes no new work, and the field is nulled so the next
     * ensureEngine starts a fresh one.
     */
    public synchronized void release() {
        if (mExecutor != null) {
            // Calls already queued still finish.
            mExecutor.shutdown();
            mExecutor = null;
        }
        mEngine = null;
    }

    public void addXunfeiCallback(XunfeiCallback callback) {
        // Adding a callback twice keeps one entry, so it is called once per result.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeXunfeiCallback(XunfeiCallback callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }

    /** Speech to text: onSuccess(recognised text, pcmPath). */
    public void voiceToText(final String pcmPath, final XunfeiCallback callback) {
        // The engine is captured now. A later release() therefore cannot leave the queued task
        // without one.
        final SpeechEngine engine = ensureEngine();
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(pcmPath);
                    // The whole file is read into one array sized by its length. A missing file
                    // throws here and is reported through onFail.
                    byte[] pcm = new byte[(int) file.length()];
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    try {
                        in.readFully(pcm);
                    } finally {
                        in.close();
                    }
                    deliverSuccess(callback, engine.recognize(pcm), pcmPath);
                } catch (Exception e) {
                    deliverFail(callback, e);
                }
            }
        });
    }

    /** Text to speech into pcmOutPath: onSuccess(text, pcmOutPath). */
    public void ttsToSpeech(final String text, final String pcmOutPath, final XunfeiCallback callback) {
        final SpeechEngine engine = ensureEngine();
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Whatever synthesize returns is written out; an existing file at pcmOutPath
                    // is overwritten.
                    byte[] pcm = engine.synthesize(text);
                    OutputStream out = new FileOutputStream(pcmOutPath);
                    try {
                        out.write(pcm);
                    } finally {
                        out.close();
                    }
                    deliverSuccess(callback, text, pcmOutPath);
                } catch (Exception e) {
                    deliverFail(callback, e);
                }
            }
        });
    }

    private synchronized SpeechEngine ensureEngine() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        if (mEngine == null) {
            mEngine = new SpeechEngine();
        }
        return mEngine;
    }

    /**
     * Calls ensureEngine again because a release() since the caller's own ensureEngine would have
     * left mExecutor null.
     */
    private synchronized void execute(Runnable task) {
        ensureEngine();
        mExecutor.execute(task);
    }

    private void deliverSuccess(final XunfeiCallback callback, final String text, final String path) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks registration when the post runs, not when the work was queued.
                if (mCallbacks.contains(callback)) {
                    callback.onSuccess(text, path);
                }
            }
        });
    }

    private void deliverFail(final XunfeiCallback callback, final Exception e) {
        // Logs on the worker thread before posting.
        LogUtils.e("XunfeiManager failed: " + e);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbacks.contains(callback)) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null.
                    callback.onFail(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
