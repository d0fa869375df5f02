/*
 * Drives the home tab under Robolectric: each test fakes a recognition result, holds and releases
 * the record button, then checks both the cards in the home list and the rows in the account, memo
 * and alarms tables. setUp registers the record provider and signs in through the server rule
 * before building MainActivity. It then waits for the tab's first refresh and only after that
 * empties the three tables. The helpers settle, say, card and rows are shared by all tests. Call
 * settle after anything that starts a tab refresh, or the list may be read before the refresh has
 * filled it.
 */
package com.selnedor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.data.MemoData;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.ui.CmdTipListView;
import com.selnedor.ui.HomeListItem;
import com.selnedor.ui.HomeListView;
import com.selnedor.testutil.ServerRule;
import com.selnedor.ui.MainActivity;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.widget.RecordBtn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** Home tab: a spoken command is stored in its table and shown as a card. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

	/**
	 * Built fresh in setUp for every test.
	 */
	private MainActivity mActivity;
	/**
	 * The home tab's list; reassigned after the tab is rebuilt, because the old view is then no
	 * longer in the activity.
	 */
	private HomeListView mList;

	/**
	 * Its signIn runs before the activity is built, so MainActivity is created after the sign-in
	 * has taken effect.
	 */
	@Rule
	public ServerRule serverRule = new ServerRule();

	@Before
	public void setUp() {
		// Registers RecordProvider under its authority so the app's calls through that authority
		// reach it.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		serverRule.signIn(RuntimeEnvironment.getApplication(), "13800000171");
		// setup() runs create, start, post-create, resume and visible, so the home fragment is
		// attached and may already have started its refresh.
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mList = (HomeListView) mActivity.findViewById(R.id.main_list);
		// Waits for that first refresh so it cannot still be running while the rows below are
		// deleted.
		settle();
		// the database helper is a process-wide singleton, so earlier tests' rows are still there
		SQLiteDatabase db = RsSQLiteHelper.getInstance(mActivity).getWritableDatabase();
		// A delete with a null where clause removes every row of the table.
		for (String table : new String[] {"account", "memo", "alarms"}) {
			db.delete(table, null, null);
		}
	}

	/**
	 * Looked up on each call rather than kept, because a rebuild of the tab puts a new fragment
	 * into main_container.
	 */
	private FragmentHome home() {
		return (FragmentHome) mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	/** Lets the list refresh that resuming the tab started finish. */
	private void settle() {
		// The first idle runs posted work, which may start updateThread. The join waits for the
		// background refresh, and the second idle runs what that thread posted back to fill the
		// list.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// Null when no refresh has been started.
			if (home().updateThread != null) {
				home().updateThread.join();
			}
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure instead of being swallowed.
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Cleared so no later test gets this test's text, then settle lets any refresh this test
		// started finish before the next setUp.
		System.clearProperty("assistant.speech.text");
		settle();
	}

	/**
	 * The property carries the text the recognition is to return, so it must be set before the
	 * press. The long click starts recording on RecordBtn, and the ACTION_UP releases it. The
	 * final idle runs the callbacks that store the command and add its card.
	 */
	private void say(String text) {
		System.setProperty("assistant.speech.text", text);
		RecordBtn button = (RecordBtn) mActivity.findViewById(R.id.record_btn);
		button.performLongClick();
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now, and the position (0, 0) does not matter. Only the UP
		// action is needed to end the press.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the card's content view; the newest card is on top. */
	private String card(int i) {
		// Cards differ in layout: one with result_textview shows its text there, otherwise the
		// text is taken from right_textView.
		View row = mList.getChildAt(i);
		TextView text = (TextView) row.findViewById(R.id.result_textview);
		return (text != null ? text : (TextView) row.findViewById(R.id.right_textView)).getText().toString();
	}

	/**
	 * Flattens a query result into one string: columns are joined by '|' and each row ends with
	 * ';'. A row (a, 25, 2) reads "a|25|2;", and no rows give the empty string.
	 */
	private String rows(String sql) {
		SQLiteDatabase db = RsSQLiteHelper.getInstance(mActivity).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : ";");
			}
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void spokenCommandsLandInListAndTables() {
		// An expense phrase with an amount is expected in account with amount 25 and type 2.
		say("午饭花了25元");
		assertEquals(1, mList.getChildCount());
		assertEquals("午饭花了25元", card(0));
		assertEquals("午饭花了25元|25|2;", rows("SELECT content, amount, type FROM account"));

		// This phrase is expected in memo. The new card goes on top, so card(0) is always the
		// latest command.
		say("买牛奶");
		assertEquals(2, mList.getChildCount());
		assertEquals("买牛奶", card(0));
		assertEquals("买牛奶;", rows("SELECT content FROM memo"));

		// A monthly reminder is stored in alarms with repeattype 3, day 25 and enabled 1, and the
		// list now holds three cards.
		say("每月25号提醒我还信用卡");
		assertEquals(3, mList.getChildCount());
		assertEquals("每月25号提醒我还信用卡|3|25|1;",
				rows("SELECT message, repeattype, day, enabled FROM alarms"));
	}

	@Test
	public void reminderCardDeleteUndoAndRefresh() {
		say("买牛奶");
		say("每月25号提醒我还信用卡");
		// The top card is the reminder: reocrd_delete removes its alarms row at once, and
		// onUndoBtnClick brings back both the row and the card.
		mList.getChildAt(0).findViewById(R.id.reocrd_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mList.getChildCount());
		assertEquals("", rows("SELECT _id FROM alarms"));
		mActivity.onUndoBtnClick();
		assertEquals(2, mList.getChildCount());
		assertEquals("每月25号提醒我还信用卡;", rows("SELECT message FROM alarms"));

		// the memo is deleted on another screen; a text size step rebuilds and refreshes the tab
		RsSQLiteHelper.getInstance(mActivity).getWritableDatabase().delete("memo", null, null);
		// onAddBtnClick is the step that rebuilds the tab, so the list is read only after it.
		mActivity.onAddBtnClick();
		// settle waits for the rebuilt tab's refresh. The list is then looked up again because the
		// old HomeListView is gone.
		settle();
		mList = (HomeListView) mActivity.findViewById(R.id.main_list);
		assertEquals(1, mList.getChildCount());
		// The card shows its text after CmdTipUtil.ToSBC, so the expected value goes through the
		// same conversion.
		assertEquals(CmdTipUtil.ToSBC("每月25号提醒我还信用卡"), card(0));
	}

	@Test
	public void reminderTextEditedOnTheCardIsSaved() {
		say("每月25号提醒我还信用卡");
		// reocrd_edit opens an AlertDialog whose view is an EditText. Its positive button writes
		// the new text into the alarms row's message.
		mList.getChildAt(0).findViewById(R.id.reocrd_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("每月25号提醒我还房贷");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("每月25号提醒我还房贷;", rows("SELECT message FROM alarms"));
	}

	@Test
	public void helpButtonTogglesTheExampleCard() {
		// The first call adds one example card listing every entry of CmdTipUtil.cmdStrings. The
		// second call removes it again, leaving the list with no children.
		mActivity.onHelpBtnClick();
		assertEquals(1, mList.getChildCount());
		CmdTipListView tips = (CmdTipListView) mList.getChildAt(0).findViewById(R.id.cmd_tip_list);
		assertEquals(CmdTipUtil.cmdStrings.length, tips.getChildCount());
		TextView first = (TextView) tips.getChildAt(0).findViewById(R.id.cmd_tip_item_text);
		// The first tip is CMD_STRING_1, shown after ToSBC like the card texts.
		assertEquals(CmdTipUtil.ToSBC(CmdTipUtil.CMD_STRING_1), first.getText().toString());
		mActivity.onHelpBtnClick();
		assertEquals(0, mList.getChildCount());
	}

	@Test
	public void playButtonPlaysTheRecording() throws Exception {
		say("买牛奶");
		View play = mList.getChildAt(0).findViewById(R.id.reocrd_play);
		// The play button's tag is the card's HomeListItem, and its value is the MemoData whose
		// audioPath the player reads.
		MemoData memo = (MemoData) ((HomeListItem) play.getTag()).getValue();
		// what the recognizer saved while the command was spoken: 16 kHz 16-bit PCM
		byte[] pcm = new byte[6000];
		// A fixed seed gives the same bytes on every run. 6000 bytes are 3000 16-bit samples,
		// about 0.19 s at 16 kHz.
		new java.util.Random(7).nextBytes(pcm);
		FileOutputStream out = new FileOutputStream(memo.audioPath);
		out.write(pcm);
		out.close();
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Every AudioTrack write is reported to the listener. The writes may come from another
		// thread, so collecting them is done under a lock on played.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				synchronized (played) {
					played.write(data, 0, data.length);
				}
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			play.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Polls up to 100 times 50 ms, about 5 s, until all 6000 bytes have arrived. The
			// assertion then needs exactly those bytes in order, so extra or reordered bytes still
			// fail.
			for (int i = 0; i < 100 && played.size() < pcm.length; i++) {
				Thread.sleep(50);
			}
			synchronized (played) {
				assertArrayEquals(pcm, played.toByteArray());
			}
		} finally {
			// Removed in finally because the listener is registered through a static method and
			// would otherwise keep receiving audio from later tests.
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void emptyRecognitionChangesNothing() {
		// UNION ALL keeps every id from all three tables, so a new row in any of them changes the
		// string.
		String tables = "SELECT _id FROM account UNION ALL SELECT _id FROM memo UNION ALL SELECT _id FROM alarms";
		String before = rows(tables);
		// With nothing recorded the list holds a single hint card, whose text is kept here to
		// compare after the empty result.
		String hint = card(0);
		// An empty recognition result must leave the card, the count and all three tables as they
		// were.
		say("");
		assertEquals(1, mList.getChildCount());
		assertEquals(hint, card(0));
		assertEquals(before, rows(tables));
	}
}
