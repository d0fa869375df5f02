/*
 * Checks what the speech components do with the text set in the assistant.speech.text property.
 * With blank text the recognizer dialog tells the user about the silence instead of calling its
 * listener, and closes after three seconds. The dictation activity returns non-blank text as its
 * result and finishes itself.
 */
package com.selnedor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cyrorel.assistant.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Speech input: the recognizer dialog and the dictation screen hear what the setting says. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDialogTest {

	@After
	public void tearDown() {
		System.clearProperty("assistant.speech.text");
	}

	@Test
	public void silencePassesNothingOn() {
		// Only spaces, so it has to count as silence rather than reach the listener as a result.
		System.setProperty("assistant.speech.text", "   ");
		final List<String> heard = new ArrayList<String>();
		MyRecognizerDialog recognizer = new MyRecognizerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		recognizer.setMyRecognizeDialogListener(new MyRecognizerDialog.MyRecognizeDialogListener() {
			@Override
			public void onResult(String recFullString) {
				heard.add(recFullString);
			}
		});
		recognizer.show();
		// stopRecord ends the listening that show began; the outcome is posted, hence the idle.
		recognizer.stopRecord();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(heard.isEmpty());
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = (TextView) dialog.findViewById(R.id.content_textview);
		assertEquals("您好像没有说话哦", content.getText().toString());
		// the message stays 3 s, then the dialog closes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dictationScreenReturnsTheText() {
		System.setProperty("assistant.speech.text", "周末去爬山");
		VoiceInputActivity activity = Robolectric.buildActivity(VoiceInputActivity.class).setup().get();
		// The test expects the activity to have finished with its result within 100 ms of idling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("周末去爬山",
				shadowOf(activity).getResultIntent().getStringExtra(VoiceInputActivity.VOICE_RESULT));
	}
}
