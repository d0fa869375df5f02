// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechRecognizer (dictation).
// There is no microphone or speech service here: what the recognizer "hears" is the text given by
// the system property assistant.speech.text, or else the content of the UTF-8 text file named by
// the system property assistant.speech.file. With neither, nothing is said and the session ends
// with the SDK's no-speech error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Queues every callback of a session at once on the main looper, each tagged with the session
 * number at its start. deliver drops a callback whose number no longer matches, so cancel or a
 * newer startListening silences the rest. Unlike the SDK, the parameters are stored but never
 * read, and stopListening does not cut the speech short.
 */
public class SpeechRecognizer {

	/** System property holding the text the microphone hears. */
	public static final String SPEECH_TEXT_PROPERTY = "assistant.speech.text";
	/** System property naming a text file that holds what the microphone hears. */
	public static final String SPEECH_FILE_PROPERTY = "assistant.speech.file";

	/** The SDK's code and text for a session in which nobody spoke. */
	private static final int ERROR_NO_SPEECH = 10118;
	private static final String NO_SPEECH_DESCRIPTION = "您好像没有说话哦";

	/** Volume reported while the text is being said (the SDK's scale is 0 to 30). */
	private static final int SPEAKING_VOLUME = 15;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** Callbacks reach the app on the main looper, as the SDK delivers them. */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();
	private boolean mListening;
	/** Raised by every new session and by cancel, so callbacks of a dropped session are skipped. */
	private int mSession;

	private SpeechRecognizer() {
	}

	/** Makes a recognizer; the engine reports ready to the listener on the main looper. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	/**
	 * Starts a session: the speech is heard, then reported as begin of speech, its volume, end of
	 * speech and one final dictation result; with no speech, as begin of speech and the no-speech
	 * error. Returns ErrorCode.SUCCESS.
	 */
	public int startListening(final RecognizerListener listener) {
		final int session = ++mSession;
		mListening = true;
		final String text = heardText();

		deliver(session, new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		if (text == null) {
			deliver(session, new Runnable() {
				@Override
				public void run() {
					mListening = false;
					listener.onError(new SpeechError(ERROR_NO_SPEECH, NO_SPEECH_DESCRIPTION));
				}
			});
			return ErrorCode.SUCCESS;
		}
		deliver(session, new Runnable() {
			@Override
			public void run() {
				// The data here is the text's UTF-8 bytes, where the SDK passes the recorded
				// audio.
				listener.onVolumeChanged(SPEAKING_VOLUME, text.getBytes(UTF_8));
			}
		});
		deliver(session, new Runnable() {
			@Override
			public void run() {
				mListening = false;
				listener.onEndOfSpeech();
			}
		});
		deliver(session, new Runnable() {
			@Override
			public void run() {
				listener.onResult(new RecognizerResult(dictationJson(text)), true);
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Stops hearing; what was heard so far is still recognized and reported. */
	public void stopListening() {
		mListening = false;
	}

	/** Drops the session: no further callbacks of it are delivered. */
	public void cancel() {
		mListening = false;
		mSession++;
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	public boolean isListening() {
		return mListening;
	}

	private void deliver(final int session, final Runnable callback) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (session == mSession) {
					callback.run();
				}
			}
		});
	}

	/** The text the microphone hears, or null when nothing is said. */
	private static String heardText() {
		String text = System.getProperty(SPEECH_TEXT_PROPERTY);
		if (text == null || text.trim().length() == 0) {
			String file = System.getProperty(SPEECH_FILE_PROPERTY);
			text = (file == null || file.length() == 0) ? null : readFile(file);
		}
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return text.trim();
	}

	private static String readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), UTF_8);
		} catch (IOException e) {
			// An unreadable file is silence.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The dictation result shape: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}. */
	private static String dictationJson(String text) {
		try {
			JSONObject word = new JSONObject();
			word.put("w", text);
			JSONObject segment = new JSONObject();
			segment.put("cw", new JSONArray().put(word));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("ws", new JSONArray().put(segment));
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
