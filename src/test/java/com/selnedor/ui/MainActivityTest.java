/*
 * Drives MainActivity under RemindApplication with a signed-in user and the same database the app
 * writes. say() fakes a spoken record: it sets the system property assistant.speech.text,
 * long-presses the record button, releases it, and drains the main looper. Home list refreshes run
 * on threads named UpdateMainList. settle() and tearDown join those threads and idle the looper so
 * their replies land in the current test and not the next one.
 */
package com.selnedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyrorel.assistant.R;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.push.Push;
import com.selnedor.push.PushData;
import com.selnedor.testutil.ServerRule;
import com.selnedor.widget.RecordBtn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Main screen: tabs keep their state, and a record spoken on any tab is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class MainActivityTest {

	private MainActivity mMain;
	private SQLiteDatabase mDb;

	@Rule
	public ServerRule serverRule = new ServerRule();

	@Before
	public void setUp() {
		// Registered before signing in, because signIn needs RecordProvider to store the user.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		serverRule.signIn(RuntimeEnvironment.getApplication(), "13800000161");
		// A fresh activity is built for each test through its full start-up life cycle.
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		mDb = RsSQLiteHelper.getInstance(mMain).getReadableDatabase();
	}

	@After
	public void tearDown() throws InterruptedException {
		// Cleared so no later test records leftover text.
		System.clearProperty("assistant.speech.text");
		// a home list refresh still running would reply into the next test's main looper
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("UpdateMainList".equals(thread.getName())) {
				// Only threads alive at this moment are joined; a refresh started afterwards is
				// not waited for.
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void say(String text) {
		System.setProperty("assistant.speech.text", text);
		RecordBtn button = (RecordBtn) mMain.findViewById(R.id.record_btn);
		// The long click starts recording and the ACTION_UP with equal down and event times ends
		// it. The idle then delivers the stored result.
		button.performLongClick();
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String single(String sql) {
		Cursor c = mDb.rawQuery(sql, null);
		// An aggregate query without GROUP BY always yields exactly one row, so the cursor is not
		// checked for emptiness.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** Lets a running home list refresh finish and deliver its reply. */
	private void settle() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("UpdateMainList".equals(thread.getName())) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabSwitchKeepsTheHomeCards() throws InterruptedException {
		// Three records of different kinds, each of which should become a home card.
		say("午饭花了25元");
		say("买牛奶");
		say("每月25号提醒我还信用卡");
		// Leaves the home tab first, so the next press shows it again and starts a refresh.
		mMain.findViewById(R.id.request_assistent_btn).performClick();
		// showing the home tab starts a list refresh; 自媒体 is pressed before its reply arrives
		mMain.findViewById(R.id.self_assistent_btn).performClick();
		mMain.findViewById(R.id.self_media_btn).performClick();
		settle();
		mMain.findViewById(R.id.self_assistent_btn).performClick();
		settle();
		// One card per spoken record, after both the interrupted refresh and the later one have
		// delivered.
		assertEquals(3, ((HomeListView) mMain.findViewById(R.id.main_list)).getChildCount());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.record_btn).getVisibility());
	}

	@Test
	public void entrySpokenOnTheAccountTabIsStoredOnce() {
		// Tab 3 is the account tab.
		mMain.goToSpecifcTab(3);
		say("午饭花了25元");
		// COUNT 1 proves a single row; with one row, MAX returns that row's content.
		assertEquals("1 午饭花了25元", single("SELECT COUNT(*)||' '||MAX(content) FROM account"));
		// Exactly one queued change, of record type account and operation insert.
		assertEquals("1 account insert",
				single("SELECT COUNT(*)||' '||MAX(record_type)||' '||MAX(operation) FROM sync_data"));
		assertEquals(3, mMain.getCurrentTab());
	}

	/** The self-media tab, hidden when a push arrives, shows the push without its empty label. */
	@Test
	public void pushArrivingWhileItsTabIsHiddenClearsTheEmptyLabel() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, for the empty push list to show its empty label.
		mMain.goToSpecifcTab(1);
		ListView list = (ListView) mMain.findViewById(R.id.content_list);
		View empty = mMain.findViewById(R.id.no_content_layout);
		for (int i = 0; i < 500 && empty.getVisibility() != View.VISIBLE; i++) {
			idleAWhile();
		}
		// Moving to tab 0 hides the self-media tab before the push is stored.
		mMain.goToSpecifcTab(0);
		PushData push = new PushData();
		push.title = "周末爬山";
		push.message = "周六集合";
		push.type = PushData.TYPE_PUSH;
		Push.insertPush(mMain, push);
		// Waits the same way until the hidden list's adapter holds the push.
		for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
			idleAWhile();
		}
		mMain.goToSpecifcTab(1);
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** Lets the list's background query run and deliver its reply. */
	private void idleAWhile() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** After the push tab, the search icon of the home, reminder and memo bars does nothing on a long press. */
	@Test
	public void homeRemindAndMemoBarsDropThePushTabsSearchListeners() {
		// Each listed tab is entered straight from tab 1. performLongClick returns false when no
		// long-click listener consumed the press.
		for (int tab : new int[] { 0, 2, 4 }) {
			mMain.goToSpecifcTab(1);
			mMain.goToSpecifcTab(tab);
			assertFalse(mMain.findViewById(R.id.search_Left_ImgView).performLongClick());
		}
	}

	/** A recreated screen shows one tab, the home tab its title names. */
	@Test
	public void recreatedScreenShowsOneTab() {
		// The controller is kept so the same activity can be recreated after switching to tab 2.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().goToSpecifcTab(2);
		MainActivity main = controller.recreate().get();
		int shown = 0;
		// Counts only the fragments placed in main_container that are visible.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			shown += fragment.getId() == R.id.main_container && fragment.isVisible() ? 1 : 0;
		}
		assertEquals(1, shown);
		// After recreation the current tab is back to 0, even though tab 2 was shown before.
		assertEquals(0, main.getCurrentTab());
	}
}
