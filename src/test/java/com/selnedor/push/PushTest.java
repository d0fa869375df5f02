/*
 * Robolectric tests for pushes, drafts and published posts. Broadcasts shaped like push deliveries
 * should be stored in the "push" table, listed in the self-media tab, flagged on its button and
 * shown as a notification. Drafts are kept on back and published through the server, and list rows
 * can be deleted, undone and searched. setUp registers RecordProvider, stores a current user id,
 * and empties the table and the static Push.hasNewPush flag, so each test starts with no pushes.
 * Lists are filled off the main thread, so the helpers poll the adapter while idling the main
 * looper instead of asserting at once.
 */
package com.selnedor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class PushTest {

	private Application app;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The provider is registered before any activity is built, so queries against
		// RecordProvider.AUTHORITY during setup resolve to it.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		// Each test runs with this user id already stored under CUR_USER_ID in the reminder
		// preferences; commit() writes it synchronously before anything reads it.
		app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("CUR_USER_ID", "13800000000").commit();
		db = RsSQLiteHelper.getInstance(app).getWritableDatabase();
		// Rows left by an earlier test would break the exact row counts asserted below.
		db.delete("push", null, null);
		// The flag is static, so it would otherwise keep the value an earlier test left in it.
		Push.hasNewPush = false;
	}

	@Test
	public void customMessageIsStoredListedNotifiedAndItsNotificationOpensIt() {
		// setup() takes the activity through create, start, resume and visible, so its tabs and
		// fragments exist before the click.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Switches to the self-media tab; tabList then reads whichever fragment this leaves in
		// main_container.
		main.findViewById(R.id.self_media_btn).performClick();
		final ListView list = tabList(main);

		// The JSON extras carry title, author, date and link, while the message text becomes the
		// body.
		receive(JPushInterface.ACTION_MESSAGE_RECEIVED, "今晚八点发布新版本",
				"{\"title\":\"新版本\",\"author\":\"小编\",\"date\":\"2016-05-01\",\"link\":\"http://example.com/a\"}");
		waitForCount(list, 1);
		// A received message is stored with type 0 and read 0, and with every field taken from the
		// extras and message as sent.
		assertEquals("新版本|今晚八点发布新版本|小编|2016-05-01|http://example.com/a|0|0",
				single("SELECT title||'|'||message||'|'||author||'|'||date||'|'||link||'|'||type||'|'||read FROM push"));
		assertEquals("新版本", rowText(list, 0, R.id.title_textview));
		// While an unread push exists, the tab button shows the main_tab_push_new string instead
		// of main_tab_push.
		assertEquals(main.getString(R.string.main_tab_push_new), ((Button) main.findViewById(R.id.self_media_btn)).getText());

		List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, notes.size());
		// The notification's content PendingIntent keeps the Intent it would fire, which names the
		// activity that tapping opens.
		Intent opened = shadowOf(notes.get(0).contentIntent).getSavedIntent();
		assertEquals(PushShowActivity.class.getName(), opened.getComponent().getClassName());
		PushShowActivity show = Robolectric.buildActivity(PushShowActivity.class, opened).setup().get();
		assertEquals("新版本", ((TextView) show.findViewById(R.id.title_textview)).getText().toString());
		assertEquals("今晚八点发布新版本", ((TextView) show.findViewById(R.id.content_textview)).getText().toString());
		// Opening the push in PushShowActivity sets its read column to 1.
		assertEquals("1", single("SELECT read FROM push"));

		// Pause and resume make the tab re-read the pushes; with none unread, the button goes back
		// to main_tab_push.
		controller.pause().resume();
		waitForCount(list, 1);
		assertEquals(main.getString(R.string.main_tab_push), ((Button) main.findViewById(R.id.self_media_btn)).getText());
	}

	@Test
	public void customMessageArrivingOnTheHomeTabMarksTheSelfMediaTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Extras that are not JSON are still accepted, and the tab is flagged even though the home
		// tab is showing.
		receive(JPushInterface.ACTION_MESSAGE_RECEIVED, "明天有雨", "not json");
		assertEquals(main.getString(R.string.main_tab_push_new), ((Button) main.findViewById(R.id.self_media_btn)).getText());
	}

	@Test
	public void pushWithoutTitleTakesTheMessageAndANotificationPushRaisesNoOwnNotification() {
		// Without a title in the extras, the title falls back to the message, and author stays
		// NULL, hence the ifnull in the query.
		receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "短消息十个字不多不少", "not json");
		assertEquals("短消息十个字不多不少|短消息十个字不多不少|", single("SELECT title||'|'||message||'|'||ifnull(author,'') FROM push"));
		assertTrue(Push.hasNewPush);
		// For ACTION_NOTIFICATION_RECEIVED the app stores the push but posts no notification of
		// its own.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());

		db.delete("push", null, null);
		// Thirty characters followed by four more (34 in all), so the title below must be the
		// first 30 only.
		String longMessage = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的";
		receive(JPushInterface.ACTION_MESSAGE_RECEIVED, longMessage, "{}");
		// With "{}" as extras there is no title, so the fallback title is the message cut to 30
		// characters.
		assertEquals(longMessage.substring(0, 30), single("SELECT title FROM push"));
	}

	@Test
	public void postIsKeptAsDraftOnBackThenPublishedFromTheDraftList() {
		PushPublishActivity form = Robolectric.buildActivity(PushPublishActivity.class).setup().get();
		((EditText) form.findViewById(R.id.title_edittext)).setText("周末爬山");
		((EditText) form.findViewById(R.id.content_edittext)).setText("周六早上七点集合");
		// Leaving the form with the back button saves its contents as a draft (type 1) and
		// finishes it.
		form.findViewById(R.id.common_back_btn).performClick();
		assertTrue(form.isFinishing());
		assertEquals("周末爬山|周六早上七点集合|1", single("SELECT title||'|'||message||'|'||type FROM push"));

		ListView drafts = showList(PushShowActivity.DRAFT_PUSH);
		waitForCount(drafts, 1);
		assertEquals("周末爬山", rowText(drafts, 0, R.id.title_textview));
		// A click on a draft row starts PushPublishActivity with an intent that carries the draft,
		// which the next form loads.
		drafts.performItemClick(null, 0, drafts.getAdapter().getItemId(0));
		Intent edit = shadowOf((Activity) drafts.getContext()).getNextStartedActivity();
		assertEquals(PushPublishActivity.class.getName(), edit.getComponent().getClassName());

		PushPublishActivity again = Robolectric.buildActivity(PushPublishActivity.class, edit).setup().get();
		assertEquals("周末爬山", ((EditText) again.findViewById(R.id.title_edittext)).getText().toString());
		// Publishing a loaded draft updates its row to type 2 instead of adding a new one, so the
		// count below stays 1.
		publish(again);
		assertTrue(again.isFinishing());
		assertEquals("1|2", single("SELECT COUNT(*)||'|'||type FROM push"));
		// Each showList call builds a new PushShowActivity, so these lists are queried from the
		// database after publishing.
		waitForCount(showList(PushShowActivity.PUBLISHED_PUSH), 1);
		waitForCount(showList(PushShowActivity.DRAFT_PUSH), 0);
	}

	@Test
	public void postTypedBeforeTheFormIsRecreatedIsPublished() {
		ActivityController<PushPublishActivity> controller = Robolectric.buildActivity(PushPublishActivity.class).setup();
		((EditText) controller.get().findViewById(R.id.title_edittext)).setText("周末爬山");
		((EditText) controller.get().findViewById(R.id.content_edittext)).setText("周六早上七点集合");
		// recreate() destroys the activity and builds a new one, so the typed title and content
		// reach it only through saved state.
		PushPublishActivity form = controller.recreate().get();
		publish(form);
		assertEquals("周末爬山|周六早上七点集合|2", single("SELECT title||'|'||message||'|'||type FROM push"));
	}

	@Test
	public void deleteIsUndoneAndSearchMatchesTitleOrMessageOfThisListOnly() {
		// Three published pushes and one draft; the tab lists type-0 pushes only, so it shows
		// three rows.
		insert("周末爬山", "周六集合", PushData.TYPE_PUSH);
		insert("新版本", "修复了爬山路线", PushData.TYPE_PUSH);
		insert("天气", "明天有雨", PushData.TYPE_PUSH);
		insert("爬山草稿", "草稿", PushData.TYPE_DRAFT);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.self_media_btn).performClick();
		ListView list = tabList(main);
		waitForCount(list, 3);

		String deleted = rowText(list, 0, R.id.title_textview);
		// The delete control is clicked on a view freshly built for position 0, not on a row
		// attached to the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.record_item_del_textview).performClick();
		waitForCount(list, 2);
		assertEquals("0", single("SELECT COUNT(*) FROM push WHERE title=?", deleted));
		// Undo puts the row back as type 0 under the same title.
		main.findViewById(R.id.common_action_undo).performClick();
		waitForCount(list, 3);
		assertEquals("1", single("SELECT COUNT(*) FROM push WHERE type=0 AND title=?", deleted));

		((EditText) main.findViewById(R.id.query)).setText("爬山");
		waitForCount(list, 2);
		((EditText) main.findViewById(R.id.query)).setText("有雨");
		waitForCount(list, 1);
		assertEquals("天气", rowText(list, 0, R.id.title_textview));
	}

	/**
	 * Sends a broadcast shaped like a push delivery, with the message text and the extras string
	 * under the push library's keys.
	 */
	private void receive(String action, String message, String extras) {
		Intent intent = new Intent(action);
		intent.addCategory("com.cyrorel.assistant");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(intent);
		// The broadcast is handled on the main looper, so idling it lets the receiver store the
		// push before the caller asserts.
		idle();
	}

	private void insert(String title, String message, int type) {
		PushData push = new PushData();
		push.title = title;
		push.message = message;
		push.type = type;
		// The row is inserted through Push.insertPush, the app's own insert path, not through raw
		// SQL.
		Push.insertPush(app, push);
	}

	/**
	 * Returns the list of whichever fragment is currently in main_container, so the caller must
	 * select the tab first.
	 */
	private ListView tabList(MainActivity main) {
		return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView()
				.findViewById(R.id.content_list);
	}

	private ListView showList(String type) {
		// EXTRA_FRAGMENT_TYPE picks which list the new activity shows, such as DRAFT_PUSH or
		// PUBLISHED_PUSH.
		Intent intent = new Intent().putExtra(PushShowActivity.EXTRA_FRAGMENT_TYPE, type);
		return (ListView) Robolectric.buildActivity(PushShowActivity.class, intent).setup().get()
				.findViewById(R.id.content_list);
	}

	private String rowText(ListView list, int position, int id) {
		// A new row view is built from the adapter, so the text is read even when the row is not
		// laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The list is filled by AsyncQueryHandler's worker thread: idle the main looper until it is. */
	private void waitForCount(ListView list, int count) {
		// Up to 1000 rounds with a 10 ms sleep each, about ten seconds of waiting before the test
		// fails.
		for (int i = 0; i < 1000; i++) {
			idle();
			// The count is checked after idling, since the query's results are delivered to the
			// adapter through the main looper.
			if (list.getAdapter().getCount() == count) {
				return;
			}
			sleep();
		}
		fail("list has " + list.getAdapter().getCount() + " rows, expected " + count);
	}

	/** Taps the title (publish) and confirms the dialog the server's reply brings. */
	private void publish(PushPublishActivity form) {
		form.findViewById(R.id.common_title_textview).performClick();
		// Polls until the latest dialog is a showing AlertDialog that is not a progress dialog;
		// this is the reply dialog, not the wait spinner.
		for (int i = 0; i < 1000 && !isInfoDialog(ShadowAlertDialog.getLatestDialog()); i++) {
			idle();
			sleep();
		}
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the confirm button posted, such as finishing the form, before the caller
		// checks it.
		idle();
	}

	private static boolean isInfoDialog(Dialog dialog) {
		// ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
	}

	private void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked so that the test fails at once instead of
			// continuing to poll.
			throw new IllegalStateException(e);
		}
	}

	private void idle() {
		// Runs every task already queued on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Args bind to the ? placeholders in order. It asserts that there is at least one row and
	 * returns the first column of the first row as a string.
	 */
	private String single(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		} finally {
			// The cursor is closed even when the assertion fails.
			c.close();
		}
	}
}
