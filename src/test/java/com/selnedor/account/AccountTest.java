/*
 * Exercises bookkeeping end to end under Robolectric: the manual entry form and the account tab of
 * the main screen, with month stepping, long-press actions and search. It also covers spoken
 * entries, monthly plans and statistics, decimal handling under a comma locale, and the export
 * file. Every test starts signed in, with AsyncTasks run on the calling thread, and checks results
 * on screen or through raw SQL with the single helper. Entries are placed on day 15 of the current
 * month at noon plus some hours, so their order and day grouping are fixed whatever day the tests
 * run.
 */
package com.selnedor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.adapter.AccountAdapter;
import com.selnedor.data.AccountData;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.data.StatDataItem;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.ui.ExportRecord;
import com.selnedor.ui.ForwardRecordActivity;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.ui.SetStatActivity;
import com.selnedor.ui.StatActivity;
import com.selnedor.testutil.ServerRule;
import com.selnedor.util.AppSettings;
import com.selnedor.util.SdUtil;
import com.selnedor.util.SpUtil;
import com.selnedor.widget.BottomControlBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class AccountTest {

	@Rule
	public ServerRule serverRule = new ServerRule();

	private Context app;
	/**
	 * The signed-in user name; saved entries carry it in their account column.
	 */
	private String me;
	/**
	 * A readable handle on the app database, used by single for raw queries, including queries on
	 * the sync_data table that saves fill.
	 */
	private SQLiteDatabase db;
	/**
	 * Captured once per test, so day15, the form dates and year all refer to the same month.
	 */
	private final Calendar now = Calendar.getInstance();
	private String year;
	/**
	 * Set by accountTab or directly by a test; undo and the long-press actions are invoked on it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		me = serverRule.signIn(app, "13800000031").userName;
		db = RsSQLiteHelper.getInstance(app).getReadableDatabase();
		// AsyncTasks run at once; their onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		// The current year with four digits, which forms part of the 年结余 row title checked by the
		// statistics test.
		year = String.format("%04d", now.get(Calendar.YEAR));
	}

	@Test
	public void entrySavedFromTheFormIsListedUnderItsDayWithTheMonthTotalsAndCanBeEdited() {
		// An expense saved at 12:00 on day 15. Its row should hold the content, the amount, type 2
		// and the signed-in user, and an insert should be queued in sync_data.
		ManuallyAddAccount form = saveForm(new Intent(), "午饭", "25.5", R.id.expandradiobutton, 12);
		assertEquals(21, shadowOf(form).getResultCode());
		assertEquals("午饭 25.5 2 " + me, single("SELECT content||' '||amount||' '||type||' '||account FROM account"));
		assertEquals("insert", single("SELECT operation FROM sync_data WHERE record_type='account'"));
		// Income at 18:00 on the same day, so it lists above the lunch.
		saveForm(new Intent(), "工资", "1000", R.id.incomeradiobutton, 18);

		// The account tab of the main screen: this month by day, with the month's totals.
		View tab = accountTab();
		// Income 1000, expense 25.50 and balance 1000 - 25.50 = 974.50, in the order totals reads
		// them.
		assertEquals("1000.00 25.50 974.50", totals(tab));
		ListView list = (ListView) tab.findViewById(R.id.remind_content_list);
		// One day header plus two entry rows; the 18:00 income comes before the 12:00 lunch,
		// newest first.
		assertEquals(3, list.getAdapter().getCount());
		View day = list.getAdapter().getView(0, null, list);
		// The header pairs the day with AccountAdapter's weekday name for day 15.
		assertEquals(String.format("15日  %s", AccountAdapter.getWeek(dayOfWeek15())), text(day, R.id.date));
		assertEquals("1000.00", text(day, R.id.income_day));
		assertEquals("25.50", text(day, R.id.expand_day));
		assertEquals("工资", text(list.getAdapter().getView(1, null, list), R.id.result_textview));
		assertEquals("25.50", text(list.getAdapter().getView(2, null, list), R.id.result_number_textview));

		ListView details = (ListView) Robolectric.buildActivity(AccountDetailsActivity.class).setup().get()
				.findViewById(R.id.account_details_list);
		// The details screen shows one row for each of the two entries.
		assertEquals(2, details.getAdapter().getCount());

		// Edit from the tab (request 19): the parcelled entry is updated in place.
		AccountData lunch = AccountData.query(app, Long.parseLong(single("SELECT _id FROM account WHERE type=2")));
		saveForm(new Intent().putExtra(AccountData.ACCOUNT_EXTRA_DATA, lunch), "午饭", "30", R.id.expandradiobutton, 12);
		// Still two rows, and the expense amount is now 30, so the edit changed the row instead of
		// adding one.
		assertEquals("2 30.0", single("SELECT COUNT(*)||' '||MAX(CASE WHEN type=2 THEN amount END) FROM account"));
		assertEquals("update", single("SELECT operation FROM sync_data ORDER BY _id DESC LIMIT 1"));
	}

	@Test
	public void tabStepsThroughMonthsSearchesAndRunsTheLongPressActions() {
		// Income at 12:00 and lunch at 13:00 on day 15, plus a 40 expense for a book dated one
		// month earlier.
		insert("工资", 1000, 1, 0);
		insert("午饭", 25.5, 2, 1);
		Calendar prev = (Calendar) now.clone();
		prev.add(Calendar.MONTH, -1);
		AccountData book = new AccountData();
		book.content = "书";
		book.amount = 40;
		book.type = 2;
		book.updated = prev.getTimeInMillis();
		AccountData.insert(app, null, book);

		View tab = accountTab();
		ListView list = (ListView) tab.findViewById(R.id.remind_content_list);
		tab.findViewById(R.id.last_month).performClick();
		idle();
		// The previous month holds only the book: no income, 40 expense and a balance of -40,
		// shown as one header and one row.
		assertEquals("0.00 40.00 -40.00", totals(tab));
		assertEquals(2, list.getAdapter().getCount());
		tab.findViewById(R.id.next_month).performClick();
		idle();
		assertEquals("1000.00 25.50 974.50", totals(tab));

		// Long press on the lunch entry: five actions, no reply as it has no sender.
		assertEquals(5, ((ViewGroup) longPress(list, 1).getContentView()).getChildCount());
		// Row 1 is the lunch, since entries are listed newest first. Deleting it drops the expense
		// total to 0.00, and undo on the main activity restores both the row and the totals.
		action("删除");
		assertEquals("0", single("SELECT COUNT(*) FROM account WHERE content='午饭'"));
		assertEquals("1000.00 0.00 1000.00", totals(tab));
		main.onUndoBtnClick();
		idle();
		assertEquals("1", single("SELECT COUNT(*) FROM account WHERE content='午饭'"));
		assertEquals("1000.00 25.50 974.50", totals(tab));

		// No recording: the text is read aloud.
		longPress(list, 1);
		action("播放");
		// The read-aloud text appears in the SpeechSynthesizer log tag and ends with the entry's
		// content.
		assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg.endsWith("午饭"));
		longPress(list, 1);
		action("转发");
		// Forwarding starts ForwardRecordActivity with the entry parcelled under
		// ACCOUNT_EXTRA_DATA.
		Intent forward = shadowOf(main).getNextStartedActivity();
		assertEquals(ForwardRecordActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals("午饭", ((AccountData) forward.getParcelableExtra(AccountData.ACCOUNT_EXTRA_DATA)).content);
		longPress(list, 1);
		action("编辑");
		assertEquals(ManuallyAddAccount.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		longPress(list, 1);
		// 设为提醒 opens SetAlarm with an Alarm whose label is the entry's content.
		action("设为提醒");
		Intent remind = shadowOf(main).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), remind.getComponent().getClassName());
		assertEquals("午饭", ((Alarm) remind.getParcelableExtra("com.selnedor.intent.extra.alarm")).label);

		// Search by text from the bottom bar.
		((BottomControlBar) main.findViewById(R.id.main_bottom_bar)).getQueryEditText().setText("午");
		// Idling lets the text change run the search, which leaves one row in the list.
		idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void spokenLendAndBorrowAreStoredAsTheirTypesAndKeepThemWhenEdited() {
		// Each phrase is fed through the assistant.speech.text system property before the long
		// press on the record button.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String said : new String[] { "借出一笔,支付宝帮朋友代付300元", "借入一笔,向朋友借了500元" }) {
			System.setProperty("assistant.speech.text", said);
			main.findViewById(R.id.record_btn).performLongClick();
			idle();
		}
		// Cleared so that later tests do not get a canned phrase.
		System.clearProperty("assistant.speech.text");
		// group_concat joins the rows with a comma: the lend is stored as 300 with type 4 and the
		// borrow as 500 with type 3.
		assertEquals("300.0 4,500.0 3", single("SELECT group_concat(amount||' '||type) FROM account"));

		// edited in the form with neither 收入 nor 支出 picked, the lend keeps its type
		AccountData lend = AccountData.query(app, Long.parseLong(single("SELECT _id FROM account WHERE type=4")));
		ManuallyAddAccount form = Robolectric.buildActivity(ManuallyAddAccount.class,
				new Intent().putExtra(AccountData.ACCOUNT_EXTRA_DATA, lend)).setup().get();
		((EditText) form.findViewById(R.id.account_number_editText)).setText("350");
		// Only the amount changes, to 350; the type stays 4 even though no type radio button was
		// clicked.
		form.findViewById(R.id.btn_user_save2).performClick();
		assertEquals("350.0 4,500.0 3", single("SELECT group_concat(amount||' '||type) FROM account"));
	}

	@Test
	public void emptyAmountIsNotRefusedButSavedAsZeroUnderTheDefaultTitle() {
		// Empty content and an empty amount still save and finish the form; the row gets 记账 as
		// content and 0.0 as amount.
		saveForm(new Intent(), "", "", R.id.expandradiobutton, 12);
		assertEquals("记账 0.0", single("SELECT content||' '||amount FROM account"));
	}

	@Test
	public void loneDecimalPointAmountIsSavedAsZero() {
		// A lone decimal point is accepted and stored as 0.0.
		saveForm(new Intent(), "午饭", ".", R.id.expandradiobutton, 12);
		assertEquals("午饭 0.0", single("SELECT content||' '||amount FROM account"));
	}

	@Test
	public void forwardedEntryKeepsThePickedTimeWhenTheScreenTurns() {
		// With the forward extra, the saved entry is read from the result intent.
		ActivityController<ManuallyAddAccount> form = Robolectric.buildActivity(ManuallyAddAccount.class,
				new Intent().putExtra("forward", "forward_account")).setup();
		// DatePickerDialog months count from 0, so month 2 is March and the expected date is
		// 2020-3-15.
		form.get().findViewById(R.id.date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, 2, 15);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		// recreate runs a configuration change, and the picked date has to survive it for the save
		// to use it.
		form.recreate();
		form.get().findViewById(R.id.btn_user_save2).performClick();
		AccountData sent = (AccountData) shadowOf(form.get()).getResultIntent().getParcelableExtra(AccountData.ACCOUNT_EXTRA_DATA);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(sent.updated);
		// Calendar months count from 0, so 1 is added before comparing.
		assertEquals("2020-3-15", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
	}

	@Test
	public void emptyPlanAmountLeavesThePlanOff() {
		SetStatActivity settings = Robolectric.buildActivity(SetStatActivity.class).setup().get();
		// An empty amount confirmed in the plan dialog must leave the income plan checkbox
		// unchecked.
		enterPlan(settings, R.id.month_plan_income_item, "");
		assertFalse(((CompoundButton) settings.findViewById(R.id.month_plan_income_checkbox)).isChecked());
	}

	@Test
	public void monthStatisticsAgainstPlansGiveSumsAndDifferences() {
		// Income of 500 at 12:00 and rent of 350 at 13:00, both this month.
		insert("工资", 500, 1, 0);
		insert("房租", 350, 2, 1);

		ActivityController<SetStatActivity> settings = Robolectric.buildActivity(SetStatActivity.class).setup();
		enterPlan(settings.get(), R.id.month_plan_income_item, "400");
		enterPlan(settings.get(), R.id.month_plan_expand_item, "300");
		// Each comparison row is clicked once before leaving; the statistics screen then lists
		// both comparisons.
		settings.get().findViewById(R.id.month_income_than_plan_item).performClick();
		settings.get().findViewById(R.id.month_expand_than_plan_item).performClick();
		// After pause and stop, the income plan is found in shared preferences as the text 400.00.
		settings.pause().stop();
		assertEquals("400.00", app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString("MONTH_PLAN_INCOME", null));

		StatActivity stat = Robolectric.buildActivity(StatActivity.class).setup().get();
		idle();
		ListView list = (ListView) stat.findViewById(R.id.record_stat_linearlayout);
		// Rows are keyed by title, so a repeated title would keep only its last value.
		Map<String, Double> rows = new HashMap<String, Double>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StatDataItem item = (StatDataItem) list.getAdapter().getItem(i);
			rows.put(item.mTitle, item.mValue);
		}
		// Income against plan is 500 - 400 = 100 and expense against plan is 300 - 350 = -50. The
		// month and year balances are both 500 - 350 = 150, because these are the year's only
		// entries.
		assertEquals(400.0, rows.get("月计划收入"), 0.001);
		assertEquals(500.0, rows.get("月收入合计"), 0.001);
		assertEquals(100.0, rows.get("月收入比计划"), 0.001);
		assertEquals(300.0, rows.get("月计划支出"), 0.001);
		assertEquals(350.0, rows.get("月支出合计"), 0.001);
		assertEquals(-50.0, rows.get("月支出比计划"), 0.001);
		assertEquals(150.0, rows.get("月结余"), 0.001);
		assertEquals(150.0, rows.get(year + "年结余"), 0.001);

		// The save button on the statistics screen opens SetStatActivity.
		stat.findViewById(R.id.common_save_btn).performClick();
		assertEquals(SetStatActivity.class.getName(),
				shadowOf(stat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void amountsWrittenUnderACommaLocaleReadBack() {
		Locale before = Locale.getDefault();
		// GERMANY writes decimals with a comma, so this locale checks that amounts written under
		// it are read back correctly.
		Locale.setDefault(Locale.GERMANY);
		try {
			ActivityController<SetStatActivity> settings = Robolectric.buildActivity(SetStatActivity.class).setup();
			enterPlan(settings.get(), R.id.month_plan_income_item, "400");
			settings.pause().stop();
			// the next start reads the plans back
			AppSettings.initStatData(app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE));
			assertEquals(400.0, AppSettings.mMonthSetdata.mPlanIncomeNumber, 0.001);

			// an entry opened for editing and saved unchanged keeps its amount
			AccountData lunch = AccountData.query(app, insert("午饭", 25.5, 2, 0));
			Robolectric.buildActivity(ManuallyAddAccount.class,
					new Intent().putExtra(AccountData.ACCOUNT_EXTRA_DATA, lunch)).setup().get()
					.findViewById(R.id.btn_user_save2).performClick();
			// Opened for editing and saved unchanged, the 25.5 lunch must still read 25.5.
			assertEquals("25.5", single("SELECT amount FROM account"));
		} finally {
			// Restores the default locale so later tests run under the previous one.
			Locale.setDefault(before);
		}
	}

	@Test
	public void exportWritesOneLinePerEntryWithTheNamedColumns() throws Exception {
		// Marks external storage as mounted and creates the backup root, so the export has
		// somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(SdUtil.getSDPath(), SdUtil.ROOT_PATH).mkdirs();
		// The content holds a comma and quotes to exercise the CSV quoting; the pay entry is one
		// hour later.
		long lunch = insert("午饭, \"小\"", 25.5, 2, 0);
		long pay = insert("工资", 1000, 1, 1);

		ExportRecord export = new ExportRecord(app);
		export.export();
		// export runs to completion before it returns, ending at progress 100.
		assertEquals(100, export.getProgress());
		assertTrue(export.getAccountPath().contains("/shb_assistant/backup/记账-"));
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(export.getAccountPath()), "utf-8"));
		for (String line; (line = in.readLine()) != null;) {
			lines.add(line);
		}
		in.close();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Every field is quoted and inner quotes are doubled. The pay at 13:00 is written before
		// the lunch at 12:00, and times use the yyyy-MM-dd HH:mm:ss pattern.
		assertEquals(2, lines.size());
		assertEquals("\"" + pay + "\",\"1\",\"1000.0\",\"\",\"工资\",\"0\",\"" + format.format(day15(1)) + "\",\"\"", lines.get(0));
		assertEquals("\"" + lunch + "\",\"2\",\"25.5\",\"\",\"午饭, \"\"小\"\"\",\"0\",\"" + format.format(day15(0)) + "\",\"\"",
				lines.get(1));
	}

	private View accountTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 is the account tab; idling lets its fragment load the month before its view is
		// returned.
		main.goToSpecifcTab(3);
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
	}

	/**
	 * Income, expense and balance joined by spaces, so one string comparison checks all three.
	 */
	private static String totals(View tab) {
		return text(tab, R.id.sum_income) + " " + text(tab, R.id.sum_expand) + " " + text(tab, R.id.sum_banlance);
	}

	private PopupWindow longPress(ListView list, int position) {
		idle();
		// Maps the adapter position to its visible child and calls the long-click listener
		// directly instead of simulating a touch; the popup it shows is returned.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void action(String title) {
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			// Clicks every item whose text equals the title; idling afterwards lets the action's
			// result reach the screen.
			if (title.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills in content and amount, picks the type, and sets day 15 of the current month at the
	 * given hour through the real date and time dialogs. It then saves, and the form must be
	 * finishing afterwards.
	 */
	private ManuallyAddAccount saveForm(Intent intent, String content, String amount, int typeButton, int hour) {
		ManuallyAddAccount form = Robolectric.buildActivity(ManuallyAddAccount.class, intent).setup().get();
		((EditText) form.findViewById(R.id.account_content_editText)).setText(content);
		((EditText) form.findViewById(R.id.account_number_editText)).setText(amount);
		form.findViewById(typeButton).performClick();
		form.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 15);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Idles so the picked date and time are applied before the save.
		idle();
		form.findViewById(R.id.btn_user_save2).performClick();
		assertTrue(form.isFinishing());
		return form;
	}

	/**
	 * Opens the plan dialog of the given row, types the amount and confirms it.
	 */
	private void enterPlan(SetStatActivity activity, int item, String amount) {
		activity.findViewById(item).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(amount);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Stores an entry on day 15 at 12:00 plus the given hours, with created equal to updated, and
	 * returns the new row id.
	 */
	private long insert(String content, double amount, int type, int hours) {
		AccountData data = new AccountData();
		data.content = content;
		data.amount = amount;
		data.type = type;
		data.updated = day15(hours).getTime();
		data.created = data.updated;
		return AccountData.insert(app, null, data);
	}

	/** Day 15 of this month at 12:00 plus the given hours. */
	private java.util.Date day15(int hours) {
		// Clones now so the shared calendar stays unchanged; the tests add at most 6 hours, which
		// keeps the time inside day 15.
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.DAY_OF_MONTH, 15);
		c.set(Calendar.HOUR_OF_DAY, 12 + hours);
		// Minutes, seconds and milliseconds are zeroed, so the exported time and the list order
		// match exactly.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * The weekday number of day 15, passed to AccountAdapter.getWeek to build the header text.
	 */
	private int dayOfWeek15() {
		Calendar c = Calendar.getInstance();
		c.setTime(day15(0));
		return c.get(Calendar.DAY_OF_WEEK);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String single(String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			// Fails with the SQL as its message when no row comes back; the cursor is closed even
			// when the assertion throws.
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
