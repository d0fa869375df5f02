// Stand-in for the iFlytek MSC speech SDK interface com.iflytek.cloud.RecognizerListener.
package com.iflytek.cloud;

import android.os.Bundle;

/** Callbacks of one listening session of a SpeechRecognizer, delivered on the main looper. */
public interface RecognizerListener {

	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
