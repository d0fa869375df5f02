// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechSynthesizer (text to
// speech). There is no speech service or speaker here: speaking a text writes it to the log and
// reports begin and completion of the speech to the listener, on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the parameters but reads only engine_type, and only for the log line.
 */
public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	/** Makes a synthesizer; the engine reports ready to the listener on the main looper. */
	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	/** Speaks the text: logs it, then reports begin and completion. Returns ErrorCode.SUCCESS. */
	public int startSpeaking(final String text, final SynthesizerListener listener) {
		Log.i(TAG, "speaking (" + mParams.get("engine_type") + "): " + text);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSpeakBegin();
					// No audio plays, so completion comes straight after begin, in the same posted
					// task.
					listener.onCompleted(null);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}
}
