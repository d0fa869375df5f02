/*
 * Callback contract through which a recognizer wrapper pushes session events to the UI.
 * xfCloudMixRecognizerWrapper calls onEndOfRecognize after the last result and after every error.
 */
package com.telvovio.RaiSound;

import com.selnedor.data.ErrorAsrData;

/**
 * Callbacks of one listening session of a recognizer wrapper (xfCloudMixRecognizerWrapper,
 * OfflineRecognizer). onResult carries the whole text recognized so far; isLast marks the final
 * one.
 */
public interface RecognizerWrapperListener {

	void onVolumeChanged(int vol);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onBeginOfRecognize();

	void onEndOfRecognize();

	void onResult(String results, boolean isLast);

	void onError(ErrorAsrData error);
}
