/*
 * Plays one byte array of 16-bit mono PCM at 16 kHz through a streaming AudioTrack, and is meant
 * to run on its own thread through run(). A caller sets the data and listener, then starts the
 * thread; playPcmData creates the track, writes the data in chunks and reports each state to the
 * listener from the playing thread. stopPlay clears a volatile flag, so the write loop exits after
 * its current write. The track is always released in a finally block, which reports AUDIO_FINISH
 * unless AUDIO_ERROR was already reported.
 */
package com.telvovio.RaiSound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

public class ImslAudioPlay implements Runnable {
	private static final String TAG = "播放pcm数据类";
	private byte[] pcmData;
	private AudioTrack mAudioTrack;
	/**
	 * 音频采样率
	 */
	private final int FREQUENCY = 16000;
	/**
	 * Device-dependent minimum buffer size in bytes. It serves both as the track's buffer size and
	 * as the length of each write.
	 */
	private int unitSize;
	/**
	 * 运行状态
	 */
	private volatile boolean isRuning = false;

	public static final int AUDIO_INIT_SUCCESS = 100;
	public static final int AUDIO_PLAY = 101;
	public static final int AUDIO_PAUSE = 102;
	public static final int AUDIO_ERROR = 103;
	public static final int AUDIO_FINISH = 104;

	/**
	 * Last non-zero state passed to setState; 0 means nothing has been reported yet.
	 */
	private int mState =0;
	private OnStateChangedListener mOnStateChangedListener;

	public ImslAudioPlay() {

		unitSize = AudioTrack.getMinBufferSize(
				FREQUENCY,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT
				);
		
	}

	public void setPcmData(byte[] pcmData) {
		this.pcmData = pcmData;

	}

	public byte[] getPcmData() {
		return pcmData;

	}

	/**
	 * Returns false if the constructor throws or the track comes back uninitialized, and reports
	 * AUDIO_INIT_SUCCESS only on success.
	 */
	private boolean  initAudio() {
		try {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					FREQUENCY,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 
					unitSize, 
					AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.toString());
			Log.e(TAG, "创建播放对象异常！");
			return false;
		}
		
		if (mAudioTrack.getState() == AudioRecord.STATE_UNINITIALIZED) {
			Log.e(TAG, "创建播放对象初始化失败！");
			return false;
		} else {
			setState(AUDIO_INIT_SUCCESS);
			return true;
		}

	}

	/**
	 * 播放PCM音频
	 * 
	 */
	private void playPcmData() {
		try {
			if (pcmData == null) {
				setState(AUDIO_ERROR);
				return;
			}				

			if(!initAudio()){
				setState(AUDIO_ERROR);
				return;
			}
			isRuning = true;
			setState(AUDIO_PLAY);
			Log.d(TAG, "开始播放");
			mAudioTrack.setStereoVolume(0.99f, 0.99f);
			mAudioTrack.play();
			// 从头开始播放
			int i = 0;
			while (isRuning) {
				if (mAudioTrack != null) {
					// Example, if unitSize were 4096 and pcmData held 10000 bytes: writes of 4096
					// bytes at offset 0, 4096 at 4096, and min(4096, 1808) = 1808 at 8192; i then
					// becomes 12288, which exceeds 10000 and ends the loop.
					int ret = mAudioTrack.write(pcmData, i, Math.min(unitSize, pcmData.length - i));
					// A write error ends the loop without reporting AUDIO_ERROR, so the listener
					// still receives AUDIO_FINISH.
					switch (ret) {
					case AudioTrack.ERROR_INVALID_OPERATION:
					case AudioTrack.ERROR_BAD_VALUE:
						isRuning = false;
						break;
					default:
						i += unitSize;
						break;
					}
				} else {
					setState(AUDIO_ERROR);
					isRuning = false;
				}

				// 数据结束退出
				if (i > pcmData.length) {
					isRuning = false;
				}
			}
			mAudioTrack.stop();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			setState(AUDIO_ERROR);
		} finally {
			// The finally block also runs on the early returns above. Null data or a failed init
			// therefore still release the track, and their AUDIO_ERROR state suppresses
			// AUDIO_FINISH.
			releaseAudio();
			if (mState != AUDIO_ERROR) {
				setState(AUDIO_FINISH);
			}
		}
	}

	/**
	 * Stops the track only if it is playing, then releases it and clears the field, so a second
	 * call does nothing.
	 */
	public void releaseAudio() {
		if (mAudioTrack != null) {
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				mAudioTrack.stop();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	/**
	 * 停止播放
	 */
	synchronized public void stopPlay() {
		isRuning = false;
	}

	/**
	 * 实现运行接口
	 */
	@Override
	public void run() {
		playPcmData();
	}

	public void setOnStateChangedListener(OnStateChangedListener l) {
		mOnStateChangedListener = l;
	}

	/**
	 * Ignores 0. The listener is called on the caller's thread while this object's lock is held.
	 */
	synchronized public void setState(int state) {
		if (state != 0) {
			mState = state;
			signalStateChanged(mState);
		}
	}

	private void signalStateChanged(int state) {
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(state);
		}
	}

	public interface OnStateChangedListener {
		public void onStateChanged(int state);
	}

}
