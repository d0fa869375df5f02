/*
 * Exercises MoreActionActivity, which is opened with "type" and "mode" extras. The type picks the
 * fragment in fragment_container, a list of the signed-in user's records of that kind. Tapping a
 * row starts ForwardRecordActivity for result with request 12, and that result closes the screen.
 * storeTwoOfEach sets the current user in preferences and writes two records of each kind through
 * the app's own helpers. The lists and their row formatting are therefore checked against real
 * stored data.
 */
package com.selnedor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.util.SpUtil;
import com.selnedor.widget.sxbTitleBarView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class MoreActionTest {

	/**
	 * Builds the screen through its full life cycle, always in "edit" mode.
	 */
	private MoreActionActivity start(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActionActivity.class)
				.putExtra("type", type).putExtra("mode", "edit");
		return Robolectric.buildActivity(MoreActionActivity.class, intent).setup().get();
	}

	/** The "type" extra picks the fragment (any case); the screen is titled and request 12 closes it. */
	@Test
	public void typePicksFragmentAndForwardResultCloses() {
		// Mixed-case "Alarm" still selects the reminder fragment.
		MoreActionActivity activity = start("Alarm");
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(fragment instanceof AlarmFragment);
		sxbTitleBarView titleBar = (sxbTitleBarView) activity.findViewById(R.id.sxbtitle_bar);
		assertEquals(activity.getString(R.string.more_item_action), titleBar.getTitleText());

		// Request 11 leaves the screen open, while request 12 closes it even with RESULT_CANCELED,
		// so only the request code decides.
		activity.onActivityResult(11, Activity.RESULT_OK, null);
		assertFalse(activity.isFinishing());
		activity.onActivityResult(12, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());

		assertTrue(start("account").getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof AccountFragment);
		assertTrue(start("MEMO").getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof MemoFragment);
	}

	/** Each type lists the signed-in user's records of it; a tap forwards one with request 12, whose result closes the screen. */
	@Test
	public void eachTypeListsTheUsersRecordsAndForwardingOneCloses() {
		// Seeds data before any screen is built, so each list loads the stored rows.
		storeTwoOfEach();

		// Parallel arrays: types[t] is the extra and names[t] the text its rows begin with.
		String[] types = {"alarm", "account", "memo"}, names = {"提醒", "记账", "备忘"};
		for (int t = 0; t < 3; t++) {
			String type = types[t];
			MoreActionActivity activity = start(type);
			ListView list = list(activity);
			assertEquals(2, list.getAdapter().getCount());
			// getView with a null convertView builds the row straight from the adapter, without a
			// layout pass.
			TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.result_textview);
			assertTrue(row.getText().toString().startsWith(names[t]));

			// The click passes a null view, position 0 and the adapter's id for that position.
			list.performItemClick(null, 0, list.getAdapter().getItemId(0));
			ShadowActivity.IntentForResult forward = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(ForwardRecordActivity.class.getName(), forward.intent.getComponent().getClassName());
			assertEquals(type, forward.intent.getStringExtra("type"));
			assertEquals(12, forward.requestCode);
			// Delivers a result for the forwarding request; the screen must then finish.
			shadowOf(activity).receiveResult(forward.intent, Activity.RESULT_OK, null);
			assertTrue(activity.isFinishing());
		}
	}

	/** Rows show what their tab's rows show: an entry its time, a reminder the state its switch stored. */
	@Test
	public void entryRowsShowTheirTimeAndAReminderRowItsSwitchedState() {
		long updated = storeTwoOfEach();
		ListView entries = list(start("account"));
		// Entries were stored 1 and 2 ms after now, so formatting now as HH:mm gives the minute
		// the row shows.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(updated)), ((TextView) entries.getAdapter()
				.getView(0, null, entries).findViewById(R.id.time_textview)).getText().toString());

		ListView reminders = list(start("alarm"));
		// Flips the switch of the first reminder; the idle lets the stored change and the list
		// update run.
		reminders.getAdapter().getView(0, null, reminders).findViewById(R.id.iv_switch_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int off = 0;
		// Both rows are rebuilt from the adapter, and exactly one should now show its closed
		// switch.
		for (int i = 0; i < 2; i++) {
			View row = reminders.getAdapter().getView(i, null, reminders);
			off += row.findViewById(R.id.iv_switch_close).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, off);
	}

	private ListView list(MoreActionActivity activity) {
		// The fragment's root view must be the ListView, or this cast fails.
		return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
	}

	/** Stores two reminders, entries and memos for a signed-in user; returns the first entry's time. */
	private long storeTwoOfEach() {
		// The provider is registered before any record is written.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		Context app = RuntimeEnvironment.getApplication();
		// Records belong to the user stored under CUR_USER_ID. commit writes synchronously, so the
		// lists built afterwards see it.
		app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("CUR_USER_ID", "13800000000").commit();
		SQLiteDatabase db = RsSQLiteHelper.getInstance(app).getWritableDatabase();
		// Empties the three tables so rows left by an earlier test do not change the counts of
		// two.
		for (String table : new String[] {"alarms", "account", "memo"}) {
			db.delete(table, null, null);
		}
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 2; i++) {
			Alarm alarm = new Alarm();
			alarm.repeatType = 1;
			alarm.hour = 9;
			alarm.label = "提醒" + i;
			Alarms.addAlarm(app, alarm);
			AccountData account = new AccountData();
			account.content = "记账" + i;
			account.amount = i;
			account.type = 2;
			// Entry and memo times are now + i ms, so the returned now precedes both.
			account.updated = now + i;
			AccountData.insert(app, null, account);
			MemoData memo = new MemoData();
			memo.content = "备忘" + i;
			memo.updated = now + i;
			MemoData.insert(app, null, memo);
		}
		return now;
	}
}
