/*
 * Creates one iFlytek SpeechSynthesizer per wrapper through the static factory and speaks texts on
 * it. The engine type is chosen anew on every startSpeechSynthesizer call, so a network change
 * between calls switches between cloud and local synthesis. Results of initialisation and playback
 * go only to the log; callers get no callback and no return value.
 */
package com.telvovio.RaiSound;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.selnedor.util.NetUtil;

/**
 * Reads a text aloud with the iFlytek synthesizer: the cloud engine while there is a network,
 * otherwise the local one of the offline speech component.
 */
public class xfCloudLocalSpeechSynthesizerWrapper {
	private final static String TAG = "xfCloudLocalSynthesizer";

	Context mContext;
	SpeechSynthesizer mTts;

	public static xfCloudLocalSpeechSynthesizerWrapper createSpeechSynthesizer(Context context) {
		xfCloudLocalSpeechSynthesizerWrapper wrapper = new xfCloudLocalSpeechSynthesizerWrapper();
		wrapper.mContext = context;
		// mInitListener is already set when the factory reads it, because field initialisers run
		// in the constructor.
		wrapper.mTts = SpeechSynthesizer.createSynthesizer(context, wrapper.mInitListener);
		return wrapper;
	}

	/**
	 * Speaks the text; an engine error is only logged.
	 */
	public void startSpeechSynthesizer(String text) {
		mTts.setParameter("engine_type", NetUtil.isNetWorkAvailable(mContext) ? "cloud" : "local");
		mTts.setParameter("voice_name", "xiaoyan");
		// A non-success code means nothing is spoken; an error during playback arrives later in
		// onCompleted instead.
		int code = mTts.startSpeaking(text, mTtsListener);
		if (code != ErrorCode.SUCCESS) {
			Log.e(TAG, "startSpeaking error:" + code);
		}
	}

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechSynthesizer init() code = " + code);
		}
	};

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			Log.d(TAG, "onSpeakBegin");
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Log.e(TAG, error.getPlainDescription(true));
			} else {
				Log.d(TAG, "onCompleted");
			}
		}
	};
}
