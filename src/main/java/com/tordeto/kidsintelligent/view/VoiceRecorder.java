/*
 * Records 16-bit mono PCM at 8000 Hz from the microphone into a file and reports a coarse loudness
 * level to a Handler while it records. startRecording opens an AudioRecord, turns on whichever
 * gain, noise and echo effects the device offers for its session, gets a file path from AppUtils
 * and starts a writer thread. That thread copies samples to the file for as long as the volatile
 * isRecording flag stays true. stopRecording or discardRecording clears the flag and releases the
 * recorder. stopRecording reports elapsed seconds or -401, and discardRecording deletes the file.
 * The recorder and voiceFile fields are read by both the caller's thread and the writer thread.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.tordeto.kidsintelligent.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class VoiceRecorder {

	private final int mChannel = AudioFormat.CHANNEL_IN_MONO;
	private static final int mSampleRate = 8000;
	private final int mEncoding = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Set once in the constructor and used both as the AudioRecord's internal buffer size and as
	 * the size of each read in the writer thread.
	 */
	private int mAudioBufferSize;
	private AudioRecord recorder;
	private volatile boolean isRecording = false;
	private Context mContext;
	private Handler handler;
	private long startTime;
	private File voiceFile;

	public VoiceRecorder(Context context, Handler handler) {
		this.handler = handler;
		this.mContext = context;
		mAudioBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel, mEncoding);
	}

	/**
	 * Each effect sits in its own try block, so a missing or failing effect is only logged and
	 * does not stop the others. The created effect objects are not kept.
	 */
	private void setAudioEffect(int sessionId, boolean enable) {
		try {
			LogUtils.d("AutomaticGainControl isAvailable: " + AutomaticGainControl.isAvailable());
			if (AutomaticGainControl.isAvailable()) {
				AutomaticGainControl agc = AutomaticGainControl.create(sessionId);
				if (agc != null) {
					agc.setEnabled(enable);
					LogUtils.d("AutomaticGainControl enable: " + agc.getEnabled());
				} else {
					LogUtils.d("AutomaticGainControl create failed");
				}
			}
		} catch (Exception e) {
			LogUtils.d("AutomaticGainControl exception: " + e);
		}
		try {
			LogUtils.d("NoiseSuppressor isAvailable: " + NoiseSuppressor.isAvailable());
			if (NoiseSuppressor.isAvailable()) {
				NoiseSuppressor ns = NoiseSuppressor.create(sessionId);
				if (ns != null) {
					ns.setEnabled(enable);
					LogUtils.d("NoiseSuppressor enable: " + ns.getEnabled());
				} else {
					LogUtils.d("NoiseSuppressor create failed");
				}
			}
		} catch (Exception e) {
			LogUtils.d("NoiseSuppressor exception: " + e);
		}
		try {
			LogUtils.d("AcousticEchoCanceler isAvailable: " + AcousticEchoCanceler.isAvailable());
			if (AcousticEchoCanceler.isAvailable()) {
				AcousticEchoCanceler aec = AcousticEchoCanceler.create(sessionId);
				if (aec != null) {
					aec.setEnabled(enable);
					LogUtils.d("AcousticEchoCanceler enable: " + aec.getEnabled());
				} else {
					LogUtils.d("AcousticEchoCanceler create failed");
				}
			}
		} catch (Exception e) {
			LogUtils.d("AcousticEchoCanceler exception: " + e);
		}
	}

	/**
	 * start recording
	 *
	 * @return the voice file path, or null if it could not be created or recording failed to start
	 */
	public String startRecording() {
		LogUtils.d("startRecording");
		// Cleared first so that any failure below leaves it null and the method returns null.
		voiceFile = null;
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannel, mEncoding, mAudioBufferSize);
			setAudioEffect(recorder.getAudioSessionId(), true);
			String voiceFilePath = AppUtils.getSaveFilePath(mContext, System.currentTimeMillis(), "record_", "pcm");
			LogUtils.d("voiceFilePath:" + voiceFilePath);
			voiceFile = new File(voiceFilePath);
			// Set before the writer thread starts, because its loop runs only while this flag is
			// true.
			isRecording = true;
			recorder.startRecording();
			startBufferedWrite(voiceFile);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("startRecording failed");
			// The recorder is released here; it is left in place, with isRecording, for
			// stopRecording or discardRecording to end the session as before.
			if (recorder != null) {
				recorder.release();
			}
			voiceFile = null;
		}
		// Set even when the start failed, so the duration in stopRecording is measured from this
		// call.
		startTime = (new Date()).getTime();
		if (voiceFile == null) {
			return null;
		}
		LogUtils.d("start voice recording to file:" + voiceFile.getAbsolutePath());
		return voiceFile.getAbsolutePath();
	}

	/**
	 * The thread ends when isRecording turns false, when handler is null, or when a read returns
	 * nothing and the recorder is stopped. In every case the finally block flushes and closes the
	 * file.
	 */
	private void startBufferedWrite(final File file) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] buffer = new byte[mAudioBufferSize];
				FileOutputStream os = null;
				long volumeCalculateTime = System.currentTimeMillis();
				try {
					os = new FileOutputStream(file);
					while (isRecording) {
						int read = recorder.read(buffer, 0, buffer.length);
						// Only the bytes read are written and measured. A read of nothing or an
						// error code is not.
						if (read > 0) {
							os.write(buffer, 0, read);
							long volume = 0;
							short[] shortArray = AppUtils.toShortArray(buffer);
							// Each 16-bit sample takes two bytes, so a read of 640 bytes covers
							// 320 samples.
							for (int i = 0; i < read / 2; i++) {
								volume += shortArray[i] * shortArray[i];
							}
							long now = System.currentTimeMillis();
							// Levels are computed and sent at most about every 100 ms. Samples
							// read in between are written to the file but not measured.
							if (now - volumeCalculateTime > 100) {//稍微延时计算和更新UI
								// The sum of squares is divided by the byte count, not the sample
								// count.
								float average = (float) volume / read;
								// An average that is not a number sends no level.
								if (!String.valueOf(average).equals("NaN")) {
									// For example, an average of 900000 gives 90, and shifting
									// right by one gives 45, which falls in the 41 to 80 band and
									// sends level 2.
									int level = (Math.abs((int) average / 10000)) >> 1;
									if (handler == null) {
										break;
									}
									// Bands 40 wide map the level onto 1 to 7. Anything above 240
									// is 7.
									if (level <= 40) {
										sendCurrentVoice(1);
									} else if (level <= 80 && level > 40) {
										sendCurrentVoice(2);
									} else if (level <= 120 && level > 80) {
										sendCurrentVoice(3);
									} else if (level <= 160 && level > 120) {
										sendCurrentVoice(4);
									} else if (level <= 200 && level > 160) {
										sendCurrentVoice(5);
									} else if (level <= 240 && level > 200) {
										sendCurrentVoice(6);
									} else if (level > 240) {
										sendCurrentVoice(7);
									}
								}
								volumeCalculateTime = now;
							}
						} else {
							// An empty or failed read while the recorder is still running simply
							// loops and reads again. Only a stopped recorder ends the loop here.
							if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
								LogUtils.d("AudioRecord.RECORDSTATE_STOPPED");
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != os) {
						try {
							os.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 发送当前语音信号
	 *
	 * @param voice 有1-7七个等级
	 */
	private void sendCurrentVoice(int voice) {
		LogUtils.d("sendCurrentVoice:" + voice);
		Message msg = handler.obtainMessage();
		// Doubling maps levels 1 to 7 onto what values 2, 4, …, 14, which the view turns into
		// image indexes.
		msg.what = voice * 2;
		handler.sendMessage(msg);
	}

	/**
	 * 取消
	 */
	public void discardRecording() {
		// Does nothing when there is no recorder. If stop throws, the recorder is still released,
		// but the file is not deleted.
		LogUtils.d("discardRecording");
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
				if (voiceFile != null && voiceFile.exists() && !voiceFile.isDirectory()) {
					voiceFile.delete();
				}
			} catch (RuntimeException e) {
				recorder.release();
				recorder = null;
			}
			isRecording = false;
		}
	}

	public int stopRecording() {
		// Returns 0 when there is no recorder, -401 when the file is missing, not a regular file
		// or empty (an empty one is deleted), and otherwise whole seconds since start.
		LogUtils.d("stopRecording");
		if (recorder != null) {
			// Cleared before stop so the writer thread's loop exits.
			isRecording = false;
			recorder.stop();
			recorder.release();
			recorder = null;

			if (voiceFile == null || !voiceFile.exists() || !voiceFile.isFile()) {
				return -401;
			}
			if (voiceFile.length() == 0) {
				voiceFile.delete();
				return -401;
			}
			// The difference is cast and then divided. For example, 3500 ms gives 3, and anything
			// under 1000 ms gives 0.
			int seconds = (int) (new Date().getTime() - startTime) / 1000;
			LogUtils.d("voice recording finished. seconds:" + seconds + " file length:" + voiceFile.length());
			return seconds;
		} else {
			return 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (recorder != null) {
			recorder.release();
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public String getVoiceFilePath() {
		// Returns an empty string rather than null when there is no file on disk.
		if (voiceFile != null && voiceFile.exists()) {
			return voiceFile.getAbsolutePath();
		} else {
			return "";
		}
	}
}
