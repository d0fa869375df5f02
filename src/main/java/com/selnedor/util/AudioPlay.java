/*
 * Plays an audio file by reading its whole content into a byte array, handing it as PCM data to an
 * ImslAudioPlay, and running that player on a new thread. The player is kept in a field so stop()
 * can halt it. A listener shows a toast when the player reports state 103.
 */
package com.selnedor.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.telvovio.RaiSound.ImslAudioPlay;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlay {

	private static String TAG = "AudioPlay";

	private static boolean DEBUG = true;

	private Context mContext;
	private Handler mHandler;

	public AudioPlay(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void stop() {
		if (imslAudioPlay != null) {
			imslAudioPlay.stopPlay();
		}
	}

	public void playAudio(String filename) {
		if (DEBUG)
			Log.d(TAG, "playCurRecord:" + filename);
		FileInputStream finPlay = null;
		try {
			finPlay = new FileInputStream(filename);
			int finLen = finPlay.available();
			byte[] recordData = new byte[finLen];
			int byteread = finPlay.read(recordData);
			if (byteread < 0) {
				Toast.makeText(mContext, "播放异常", Toast.LENGTH_SHORT).show();
			}
			// Each call puts a new player in the field, so stop() reaches only the most recent
			// one.
			imslAudioPlay = new ImslAudioPlay();
			imslAudioPlay
					.setOnStateChangedListener(onAudioStateChangedListener);
			if (imslAudioPlay != null) {
				imslAudioPlay.setPcmData(recordData);
				Thread playThread = new Thread(imslAudioPlay);
				playThread.setName("播放线程！");
				playThread.start();
			}
		} catch (Exception ex) {
			Log.e(TAG, "playCurRecord:" + ex.toString());
		} finally {
			if (finPlay != null) {
				try {
					finPlay.close();
				} catch (IOException e) {
					Log.e(TAG, "playCurRecord:" + e.toString());
				}
			}
		}
	}

	ImslAudioPlay imslAudioPlay;
	ImslAudioPlay.OnStateChangedListener onAudioStateChangedListener = new ImslAudioPlay.OnStateChangedListener() {
		@Override
		public void onStateChanged(int state) {
			switch (state) {
			// playback error state
			case 103:
				Toast.makeText(mContext, "播放异常", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
