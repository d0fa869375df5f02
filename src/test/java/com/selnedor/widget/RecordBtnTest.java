/*
 * Sends spoken commands through RecordBtn end to end. Each test sets the text the speech layer
 * hears through a system property, long-presses the button, lifts the finger and drains the main
 * looper. It then reads the HomeListItem cards the button handed to its listener. The same
 * listener answers preferType from mPrefer, which decides the kind of a command that fits several.
 */
package com.selnedor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.ui.HomeListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Spoken commands through the record button: recognizer dialog, parser, result item. */
@RunWith(RobolectricTestRunner.class)
public class RecordBtnTest {

	private RecordBtn mButton;
	/**
	 * Stays 0 until a test changes it, and is returned to the button as the preferred type.
	 */
	private int mPrefer;
	private final List<HomeListItem> mResults = new ArrayList<HomeListItem>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mButton = new RecordBtn(activity);
		// Attached to the activity's window so that long clicks and touch events are handled as on
		// screen.
		activity.setContentView(mButton);
		mButton.setRecordButtonListener(new RecordBtn.OnRecordButtonListener() {
			@Override
			public int preferType() {
				return mPrefer;
			}

			@Override
			public void onResult(HomeListItem item) {
				mResults.add(item);
			}
		});
	}

	@After
	public void tearDown() {
		// System properties are JVM-wide, so the spoken text is cleared and cannot leak into other
		// tests.
		System.clearProperty("assistant.speech.text");
	}

	/** Holds the button, says the text, lets go; returns what reached the host. */
	private List<HomeListItem> say(String text) {
		System.setProperty("assistant.speech.text", text);
		mResults.clear();
		// The long press starts listening and the ACTION_UP built here, at 0,0 with no meta state,
		// ends it like a lifted finger.
		mButton.performLongClick();
		long now = SystemClock.uptimeMillis();
		mButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// Runs whatever the release posted to the main looper before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the shared list itself, which the next say clears, so it has to be read before
		// speaking again.
		return mResults;
	}

	private HomeListItem sayOne(String text, int type) {
		List<HomeListItem> results = say(text);
		assertEquals(1, results.size());
		// The spoken text serves as the assertion message, naming the command whose kind was
		// wrong.
		assertEquals(text, type, results.get(0).getType());
		return results.get(0);
	}

	@Test
	public void eachCommandKindBecomesItsCard() {
		Alarm once = (Alarm) sayOne("半小时后提醒我吃药", HomeListItem.TYPE_REMINDER).getValue();
		assertEquals(1, once.type);
		assertEquals(0, once.repeatType);
		assertEquals(30, once.minutes);
		// The recording travels with the reminder as a file ending in .pcm.
		assertTrue(once.fileName.endsWith(".pcm"));

		Alarm monthly = (Alarm) sayOne("每月25号提醒我还信用卡", HomeListItem.TYPE_REMINDER).getValue();
		assertEquals(3, monthly.repeatType);
		assertEquals(25, monthly.day);

		AccountData expense = (AccountData) sayOne("支出一笔,到饭店吃饭180元", HomeListItem.TYPE_ACCOUNT).getValue();
		assertEquals(AccountData.TYPE_EXPAND, expense.type);
		assertEquals(180.0, expense.amount, 0.001);
		// The entry keeps the whole sentence as its content, not just the amount.
		assertEquals("支出一笔,到饭店吃饭180元", expense.content);
		assertTrue(expense.audioPath.endsWith(".pcm"));

		AccountData income = (AccountData) sayOne("收入一笔,过节费发了500元", HomeListItem.TYPE_ACCOUNT).getValue();
		assertEquals(AccountData.TYPE_INCOME, income.type);
		assertEquals(500.0, income.amount, 0.001);

		MemoData memo = (MemoData) sayOne("买牛奶", HomeListItem.TYPE_MEMO).getValue();
		assertEquals("买牛奶", memo.content);

		// the host's tab decides what a command that fits several kinds becomes: memo tab
		mPrefer = 5;
		// ParserTest reads this same sentence as a one-off reminder; with preferred type 5 it must
		// come back as a memo.
		sayOne("明天下午3点开会", HomeListItem.TYPE_MEMO);
	}
}
