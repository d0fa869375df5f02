// Stand-in for the iFlytek MSC speech SDK interface com.iflytek.cloud.SynthesizerListener.
package com.iflytek.cloud;

/** Callbacks of one speaking session of a SpeechSynthesizer, delivered on the main looper. */
public interface SynthesizerListener {

	void onSpeakBegin();

	/** The text was spoken; error is null on success. */
	void onCompleted(SpeechError error);
}
