/*
 * Wraps one iFlytek SpeechRecognizer for dictation. createRecognizer builds the wrapper, and
 * initCloudorLocalorMixRecognizer creates and configures the engine; startListening uses mIat, so
 * it can run only after init. Each startListening resets the listener and the text buffer and
 * points the engine at a fresh audio file under the app's files/record folder. Engine callbacks go
 * through mRecognizerListener to the session's listener, with each result fragment appended to
 * mRecString. An error is converted to ErrorAsrData and also ends the recognition.
 */
package com.telvovio.RaiSound;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.selnedor.data.ErrorAsrData;
import com.selnedor.util.JsonParser;
import com.selnedor.util.NetUtil;
import com.selnedor.util.PreferencesUtils;
import com.selnedor.util.SpUtil;

import java.io.File;

/**
 * The iFlytek dictation engine behind MyRecognizerDialog: in the cloud, on the device (the offline
 * speech component) or mixed. Each session saves its audio to a new file (getSaveFilePath) and
 * reports, with every result, the whole text recognized so far.
 */
public class xfCloudMixRecognizerWrapper {
	private final static String TAG = "xfCloudMixRecognizer";

	private static final String ENGINE_CLOUD = "cloud";
	private static final String ENGINE_LOCAL = "local";
	private static final String ENGINE_MIXED = "mixed";

	Context mContext;
	SpeechRecognizer mIat;
	/**
	 * Both are replaced at each startListening, so mRecString holds the text of the current
	 * session only.
	 */
	RecognizerWrapperListener mListener;
	StringBuilder mRecString;
	String mSaveFilePath;

	/**
	 * A new wrapper each call; initCloudorLocalorMixRecognizer must run before listening.
	 */
	public static xfCloudMixRecognizerWrapper createRecognizer(Context context) {
		xfCloudMixRecognizerWrapper recognizer = new xfCloudMixRecognizerWrapper();
		recognizer.mContext = context;
		return recognizer;
	}

	/**
	 * Creates the engine and sets it up. Without the offline speech component it is the cloud
	 * engine; with it, the local engine when there is no network or offline mode is set, else
	 * mixed.
	 */
	public void initCloudorLocalorMixRecognizer() {
		// A new engine on each call replaces mIat; the settings below stay with it for every later
		// session.
		mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
		// The engine type is decided only here, so a network change after init has no effect until
		// init runs again.
		String engine = getEngineType();
		Log.d(TAG, "engine_type:" + engine);
		mIat.setParameter("engine_type", engine);
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");
		// 前端点、后端点静音超时时间，单位毫秒
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "1");
		mIat.setParameter("audio_format", "pcm");
	}

	String getEngineType() {
		SpeechUtility utility = SpeechUtility.getUtility();
		// The local and mixed engines need the offline component, which counts as present only
		// when the utility exists and reports its service installed.
		boolean local = utility != null && utility.checkServiceInstalled();
		if (!local) {
			return ENGINE_CLOUD;
		}
		// Component installed, network up and offline mode off gives mixed; network down or
		// offline mode on gives local.
		if (!NetUtil.isNetWorkAvailable(mContext)
				|| PreferencesUtils.getBoolean(mContext, SpUtil.OFFLINE_VOICE_MODE, false)) {
			return ENGINE_LOCAL;
		}
		return ENGINE_MIXED;
	}

	/**
	 * Starts a session whose audio goes to a new file. Returns the engine's code, 0 on success.
	 */
	public int startListening(RecognizerWrapperListener listener) {
		mListener = listener;
		mRecString = new StringBuilder();
		mSaveFilePath = newSaveFilePath();
		mIat.setParameter("asr_audio_path", mSaveFilePath);
		// On failure the buffer and file path are already reset for this session, and the engine's
		// code is returned unchanged.
		return mIat.startListening(mRecognizerListener);
	}

	/**
	 * Stops taking audio; what was said so far is still recognized and reported.
	 */
	public void stopListening() {
		mIat.stopListening();
	}

	public boolean isListening() {
		// False before init as well as between sessions.
		return mIat != null && mIat.isListening();
	}

	/**
	 * The audio file of the last session, or null before the first one.
	 */
	public String getSaveFilePath() {
		return mSaveFilePath;
	}

	private String newSaveFilePath() {
		File dir = new File(mContext.getFilesDir(), "record");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// A millisecond timestamp names each file, for example record/1700000000000.pcm.
		return new File(dir, System.currentTimeMillis() + ".pcm").getAbsolutePath();
	}

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
		}
	};

	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Only the volume level is passed on; the raw audio bytes are dropped.
			mListener.onVolumeChanged(volume);
		}

		@Override
		public void onBeginOfSpeech() {
			mListener.onBeginOfSpeech();
		}

		@Override
		public void onEndOfSpeech() {
			// For listeners the end of speech is also the start of recognition, so both fire
			// together.
			mListener.onEndOfSpeech();
			mListener.onBeginOfRecognize();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result holds only the new fragment, and appending gives the full text:
			// fragments "明天" then "开会" report "明天" and then "明天开会".
			mRecString.append(JsonParser.parseIatResult(results.getResultString()));
			mListener.onResult(mRecString.toString(), isLast);
			if (isLast) {
				mListener.onEndOfRecognize();
			}
		}

		@Override
		public void onError(SpeechError error) {
			Log.e(TAG, error.getPlainDescription(true));
			// The engine's own code and text are passed on; MyRecognizerDialog reads both.
			ErrorAsrData errorAsrData = new ErrorAsrData();
			errorAsrData.errorId = errorAsrData.xfError2AsrError(error.getErrorCode());
			errorAsrData.errorString = error.getPlainDescription(false);
			mListener.onError(errorAsrData);
			// onEndOfRecognize follows every error, so listeners can close the session in one
			// place.
			mListener.onEndOfRecognize();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
