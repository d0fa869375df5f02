/*
 * Robolectric tests for reminders, from the next-time arithmetic in Alarms.calculateAlarm to the
 * screens that create, ring, snooze and dismiss reminders. Reminders are entered through forms,
 * voice or chat, stored in the "alarms" table, recorded in "sync_data", and scheduled as an
 * RTC_WAKEUP alarm on the shadow AlarmManager. A ringing alarm is followed from the fired alarm
 * through the receiver to the alert screen and AlarmService. Other tests cover countdowns,
 * categories, settings, quick buttons and the turn-over gesture. setUp registers the provider,
 * stores a user id and empties both tables, so each test sees only the reminders it adds.
 */
package com.selnedor.reminder;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ikovac.timepickerwithseconds.view.TimePicker;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.service.TurningService;
import com.selnedor.ui.HomeListItem;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.QuickButtonSettingActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.ui.RemindSetUi;
import com.selnedor.util.PrefKeys;
import com.selnedor.util.SpUtil;
import com.selnedor.widget.ButtonSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.justin.parser.Parser;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class ReminderTest {

	/**
	 * One minute in milliseconds; the interval, countdown and snooze durations below are written
	 * as multiples of it.
	 */
	private static final long MINUTE = 60 * 1000L;

	private Application app;
	private SQLiteDatabase db;
	private ShadowAlarmManager alarmManager;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("CUR_USER_ID", "13800000000").commit();
		db = RsSQLiteHelper.getInstance(app).getWritableDatabase();
		db.delete("alarms", null, null);
		db.delete("sync_data", null, null);
		// Kept so that scheduled() and fire() can inspect and trigger the alarms the app sets.
		alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void eachRepeatTypeComputesItsNextTime() {
		Calendar today = Calendar.getInstance();
		// Midnight today, with milliseconds cleared as well, so the expected times compare exactly
		// with calculateAlarm's results.
		today.set(today.get(YEAR), today.get(MONTH), today.get(DAY_OF_MONTH), 0, 0, 0);
		today.set(MILLISECOND, 0);
		Calendar tomorrow = shifted(today, DAY_OF_MONTH, 1);
		// (12 * 60 + 34) * 60 + 56 = 45296 seconds after midnight, which is 12:34:56 tomorrow, a
		// one-off time (type 0) that is still in the future.
		Calendar once = shifted(tomorrow, SECOND, (12 * 60 + 34) * 60 + 56);
		// Alarm months are passed 1-based, so Calendar's 0-based MONTH gets + 1.
		assertEquals(once.getTimeInMillis(), Alarms.calculateAlarm(alarm(0, once.get(YEAR),
				once.get(MONTH) + 1, once.get(DAY_OF_MONTH), 12, 34, 56)));
		// 00:00:00 has always passed today.
		assertEquals(tomorrow.getTimeInMillis(), Alarms.calculateAlarm(alarm(1, 0, 0, 0, 0, 0, 0)));
		Calendar inThreeDays = shifted(today, DAY_OF_MONTH, 3);
		Alarm weekly = alarm(2, 0, 0, 0, 0, 0, 0);
		// (DAY_OF_WEEK + 5) % 7 maps Monday (2) to 0 and Sunday (1) to 6, the index daysOfWeek
		// uses here; only the day three days ahead is set.
		weekly.daysOfWeek.set((inThreeDays.get(DAY_OF_WEEK) + 5) % 7, true);
		assertEquals(inThreeDays.getTimeInMillis(), Alarms.calculateAlarm(weekly));
		Calendar nextFirst = shifted(today, MONTH, 1);
		nextFirst.set(DAY_OF_MONTH, 1);
		// Type 3 on day 1 at 00:00: this month's 1st at midnight has passed, so the result is the
		// 1st of next month.
		assertEquals(nextFirst.getTimeInMillis(), Alarms.calculateAlarm(alarm(3, 0, 0, 1, 0, 0, 0)));
		Calendar newYear = shifted(today, YEAR, 1);
		newYear.set(DAY_OF_YEAR, 1);
		// Type 4 on January 1 at 00:00:30 gives next year's January 1 plus 30000 ms.
		assertEquals(newYear.getTimeInMillis() + 30000, Alarms.calculateAlarm(alarm(4, 0, 1, 1, 0, 0, 30)));

		long before = System.currentTimeMillis();
		Alarm interval = alarm(5, 0, 0, 0, 0, 0, 0);
		// Type 5 repeats every 90 minutes; the first computed time is about 90 minutes from now.
		interval.interval = 90 * MINUTE;
		interval.time = Alarms.calculateAlarm(interval);
		assertNear(before + 90 * MINUTE, interval.time);
		// Recomputing while the stored time is still ahead returns it unchanged instead of adding
		// another 90 minutes.
		assertEquals("a pending interval time is kept", interval.time, Alarms.calculateAlarm(interval));
		Alarm countdown = alarm(6, 0, 0, 0, 0, 5, 0);
		// A type 6 countdown gets its time from caculateTimeForEnable: now plus the hours, minutes
		// and seconds set, here 5 minutes.
		countdown.time = Alarms.caculateTimeForEnable(countdown);
		assertNear(before + 5 * MINUTE, countdown.time);
		assertEquals(countdown.time, Alarms.calculateAlarm(countdown));
	}

	@Test
	public void addedRemindersAreScheduledAndListedInTheReminderTab() {
		Calendar tomorrow = tomorrow();
		// Tomorrow at exactly 09:00:00.000, matching the picker values set below.
		tomorrow.set(tomorrow.get(YEAR), tomorrow.get(MONTH), tomorrow.get(DAY_OF_MONTH), 9, 0, 0);
		tomorrow.set(MILLISECOND, 0);
		SetAlarm form = Robolectric.buildActivity(SetAlarm.class).setup().get();
		((EditText) form.findViewById(R.id.label)).setText("开会");
		setDate(form, tomorrow);
		TimePicker time = (TimePicker) form.findViewById(R.id.time_picker);
		time.setCurrentHour(9);
		time.setCurrentMinute(0);
		time.setCurrentSecond(0);
		form.findViewById(R.id.common_save_btn).performClick();
		assertTrue(form.isFinishing());
		// A successful save finishes the form with result code 1.
		assertEquals(1, shadowOf(form).getResultCode());
		// The form stores repeat type 0 (one-off) with enabled set to 1.
		assertEquals("开会 0 1", single("SELECT message || ' ' || repeattype || ' ' || enabled FROM alarms"));
		// Each new reminder also gets an "insert" row in sync_data.
		assertEquals("insert", single("SELECT operation FROM sync_data WHERE record_type='reminder'"));
		ShadowAlarmManager.ScheduledAlarm next = scheduled();
		assertEquals(tomorrow.getTimeInMillis(), next.triggerAtTime);
		// The scheduled PendingIntent carries ALARM_ALERT_ACTION, the action the alarm receiver
		// acts on.
		assertEquals(Alarms.ALARM_ALERT_ACTION, shadowOf(next.operation).getSavedIntent().getAction());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 2 is the tab that holds remind_content_list.
		main.goToSpecifcTab(2);
		ListView list = (ListView) main.findViewById(R.id.remind_content_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("开会", rowText(list, 0, R.id.result_textview));
		// The time column of a future reminder starts with the remaining-time prefix.
		assertTrue(rowText(list, 0, R.id.timeDisplay).startsWith("还有:"));

		// A spoken reminder ("in half an hour") is stored with the date it stands for.
		long before = System.currentTimeMillis();
		// The sentence is parsed by Parser.RemindParser, and its result is wrapped in the app's
		// Alarm type.
		Alarm spoken = new Alarm((com.sxb.parase.data.Alarm) Parser.RemindParser("半小时后提醒我吃药").getObject());
		main.onResult(new HomeListItem(HomeListItem.TYPE_REMINDER, spoken));
		// The new item reaches the list through the main looper, so the count is read after
		// idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		Cursor c = db.query("alarms", Alarm.Columns.ALARM_QUERY_COLUMNS, "message LIKE '%吃药%'", null, null, null, null);
		assertTrue(c.moveToFirst());
		// The time is recomputed from the stored row, so it checks what was saved and not the
		// in-memory object.
		long stored = Alarms.calculateAlarm(new Alarm(c));
		c.close();
		assertNear(before + 30 * MINUTE, stored);
		// The half-hour reminder is sooner than tomorrow's 09:00 one, and the RTC_WAKEUP alarm now
		// points at it.
		assertEquals(stored, scheduled().triggerAtTime);
	}

	@Test
	public void dueAlarmOpensTheAlertScreenWhereSnoozeAndDismissWork() {
		// The snooze length is read from default preferences as a string of minutes, so snooze
		// below should land 5 minutes ahead.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("snooze_duration", "5").commit();
		// ShadowMediaPlayer refuses data sources it has no MediaInfo for, so the default alarm
		// ringtone is registered before anything plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo());
		// A 10-minute countdown, added through Alarms.addAlarm so that it is stored and scheduled.
		Alarm alarm = alarm(6, 0, 0, 0, 0, 10, 0);
		alarm.label = "吃药";
		Alarms.addAlarm(app, alarm);

		Intent alert = fire(scheduled());
		assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
		assertEquals("a countdown rings once", "0", single("SELECT enabled FROM alarms"));
		// The countdown was disabled when it fired, so no reminder alarm is pending any more.
		assertNull(scheduled());
		Intent ring = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), ring.getComponent().getClassName());
		// Starting AlarmService with the delivered intent starts the ringing, which the vibrator
		// check confirms.
		Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		AlarmAlertFullScreen screen = alertScreen(alert);
		assertEquals("吃药", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
		long before = System.currentTimeMillis();
		// Snooze stops the alert service, schedules the alarm again and posts a notification under
		// the alarm's id.
		screen.findViewById(R.id.snooze).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Alarms.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
		ShadowAlarmManager.ScheduledAlarm snoozed = scheduled();
		assertNear(before + 5 * MINUTE, snoozed.triggerAtTime);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getNotification((int) alarm.id) != null);

		alert = fire(snoozed);
		screen = alertScreen(alert);
		// Dismiss on the snoozed alarm stops the service, removes the notification and leaves
		// nothing scheduled.
		screen.findViewById(R.id.dismiss).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Alarms.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
		assertNull(shadowOf(nm).getNotification((int) alarm.id));
		assertNull(scheduled());
	}

	@Test
	public void countdownFormRefusesZeroAndSavesACountdown() {
		StopWatchActivity form = Robolectric.buildActivity(StopWatchActivity.class).setup().get();
		View save = form.findViewById(R.id.common_save_btn);
		final List<Integer> reached = new ArrayList<Integer>();
		// ArrayList.add returns true, so the listener returns false and the button still handles
		// each event after it is recorded.
		save.setOnTouchListener((v, e) -> !reached.add(e.getActionMasked()));
		// The tap goes through the activity's touch dispatch, so the check also shows that neither
		// event is delivered twice.
		tap(form, save);
		assertEquals("each event reaches the button once",
				Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), reached);
		// With the picker still at zero the form only toasts; it stays open and stores nothing.
		assertEquals("倒计时时间不能为0", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals("0", single("SELECT COUNT(*) FROM alarms"));

		long before = System.currentTimeMillis();
		((TimePicker) form.findViewById(R.id.time_picker)).setCurrentMinute(5);
		form.findViewById(R.id.common_save_btn).performClick();
		assertTrue(form.isFinishing());
		assertEquals(1, shadowOf(form).getResultCode());
		// A countdown saved without a label is stored with the message 倒计时, repeat type 6 and its
		// duration as 0:5:0.
		assertEquals("倒计时 6 0:5:0", single("SELECT message || ' ' || repeattype || ' ' || hour || ':' || minutes || ':' || second FROM alarms"));
		assertNear(before + 5 * MINUTE, scheduled().triggerAtTime);
	}

	@Test
	public void uploadedCountdownRetoldByVoiceIsUpdatedInPlaceAndMarkedForResync() {
		Alarm countdown = alarm(6, 0, 0, 0, 0, 5, 0);
		countdown.label = "泡面";
		Alarms.addAlarm(app, countdown);
		// Set only on the copy passed in the intent, marking the reminder as already uploaded when
		// the form opens.
		countdown.isUpload = 1;
		StopWatchActivity form = Robolectric.buildActivity(StopWatchActivity.class,
				new Intent().putExtra("com.selnedor.intent.extra.alarm", countdown)).setup().get();
		// Speaks a new countdown over the existing one; the form should replace the label and the
		// duration.
		say(form, "倒计时10分钟煮面");
		form.findViewById(R.id.common_save_btn).performClick();
		// Still a single row, now with the spoken text and 10 minutes, so the reminder was updated
		// and not added again.
		assertEquals("1 倒计时10分钟煮面 0:10:0", single("SELECT COUNT(*) || ' ' || message || ' ' || hour || ':' || minutes || ':' || second FROM alarms"));
		Alarm saved = shadowOf(form).getResultIntent().getParcelableExtra("com.selnedor.intent.extra.alarm");
		// The returned alarm has isUpload 2, which marks the uploaded reminder as changed and in
		// need of resync.
		assertEquals(2, saved.isUpload);

		db.delete("alarms", null, null);
		form = Robolectric.buildActivity(StopWatchActivity.class).setup().get();
		say(form, "倒计时10分钟煮面");
		form.findViewById(R.id.common_save_btn).performClick();
		// A countdown made by voice keeps the path of its recording in the filename column.
		assertEquals(form.maudioPath, single("SELECT filename FROM alarms"));
		// The recording path lies under the app's files directory.
		assertTrue(form.maudioPath.startsWith(app.getFilesDir().getPath()));
	}

	@Test
	public void countdownRowsTickEachSecondWhileTheReminderTabShows() throws Exception {
		Alarm countdown = alarm(6, 0, 0, 0, 0, 5, 0);
		countdown.label = "泡面";
		Alarms.addAlarm(app, countdown);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.goToSpecifcTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.remind_content_list);
		// The first attached row of the list, the countdown added above.
		TextView shown = (TextView) list.getChildAt(0).findViewById(R.id.timeDisplay);
		String before = shown.getText().toString();
		// The remaining time is derived from the wall clock, so real time has to pass before the
		// next tick can show a different value.
		Thread.sleep(1100);
		// Advances the main looper one second so the per-second update runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(before, shown.getText().toString());
	}

	@Test
	public void categoryNamesMustBeNonEmptyNewAndAtMostFiveCharacters() {
		AlarmSortManageActivity sorts = Robolectric.buildActivity(AlarmSortManageActivity.class).setup().get();
		// A name that is only a space counts as empty and is refused.
		addSort(sorts, " ");
		assertEquals("分类名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AlarmInfo.queryAll(app).getCount());
		// The six-character name is kept as its first five characters, so adding 一二三四五 next is
		// reported as a duplicate and only one row remains.
		addSort(sorts, "一二三四五六");
		addSort(sorts, "一二三四五");
		assertEquals("已存在此分类名", ShadowToast.getTextOfLatestToast());
		assertEquals("一二三四五", single("SELECT group_concat(sort) FROM " + AlarmInfo.SORT_TABLE));
	}

	@Test
	public void chatReminderDueWithinAMinuteIsRefusedElseSavedAndSentBack() {
		// A received text message whose body becomes the reminder label; "bob" is the contact the
		// reminder is sent back to.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("买菜"));
		Intent intent = new Intent().putExtra(SetAlarmForChat.CHAT_MESSAGE_INTENT_EXTRA, message)
				.putExtra(SetAlarmForChat.CHAT_TO_USER_NAME_INTENT_EXTRA, "bob");
		SetAlarmForChat form = Robolectric.buildActivity(SetAlarmForChat.class, intent).setup().get();
		assertEquals("买菜", ((TextView) form.findViewById(R.id.label)).getText().toString());

		// A new form starts at the current minute.
		form.findViewById(R.id.alarm_send).performClick();
		assertEquals("您的提醒时间已经过期，请设置时间!", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		Calendar tomorrow = tomorrow();
		// Only the date moves to tomorrow; the time stays at the current minute, so the reminder
		// is about a day ahead.
		setDate(form, tomorrow);
		form.findViewById(R.id.alarm_send).performClick();
		// Saving and sending complete through the main looper before the form finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
		assertEquals("买菜 bob", single("SELECT message || ' ' || to_contact FROM alarms"));
		List<EMMessage> sent = EMChatManager.getInstance().getConversation("bob").getAllMessages();
		// The reminder sent back is the newest message in bob's conversation, and it carries the
		// reminder's fields as attributes.
		EMMessage reminder = sent.get(sent.size() - 1);
		assertEquals("alarm", reminder.getStringAttribute("type", null));
		assertEquals(tomorrow.get(DAY_OF_MONTH), reminder.getIntAttribute("day", 0));
	}

	@Test
	public void reminderSettingsAndQuickButtonsAreStored() {
		RemindSetUi settings = Robolectric.buildActivity(RemindSetUi.class).setup().get();
		settings.findViewById(R.id.remind_way_btn).performClick();
		// Item 2 of the reminder-way dialog is stored as REMIND_WAY 2 and shown as 无声.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The vibrate switch starts on, so one click stores false.
		settings.findViewById(R.id.rl_switch_remind_vibrate).performClick();
		SharedPreferences prefs = app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE);
		assertEquals(2, prefs.getInt("REMIND_WAY", 0));
		assertFalse(prefs.getBoolean("REMIND_VIBRATE", true));
		assertEquals("无声", ((TextView) settings.findViewById(R.id.remind_way_text)).getText().toString());

		settings.findViewById(R.id.quick_setting_btn).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		QuickButtonSettingActivity buttons = Robolectric.buildActivity(QuickButtonSettingActivity.class, next)
				.setup().get();
		GridView grid = (GridView) buttons.findViewById(R.id.drag_grid_view);
		// A click on the first grid item changes the stored quick-button value and status strings,
		// which are checked together.
		grid.performItemClick(null, 0, 0);
		SharedPreferences quick = app.getSharedPreferences(PrefKeys.SETTINGS_PREF_NAME, 0);
		assertEquals("fedp 1000", quick.getString("QUICK_BUTTON_VALUE", "") + " "
				+ quick.getString("QUICK_BUTTON_STATUS", ""));
		Spanned preview = (Spanned) ((TextView) buttons.findViewById(R.id.result_textview)).getText();
		// The preview renders the chosen quick buttons as exactly one ButtonSpan.
		assertEquals(1, preview.getSpans(0, preview.length(), ButtonSpan.class).length);
	}

	@Test
	public void turningThePhoneOverDismissesTheRingingAlarm() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// TurningService listens to the gravity sensor, so the shadow manager needs one before the
		// service is created.
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		shadowSensors.addSensor(gravity);
		Robolectric.buildService(TurningService.class).create();
		// Face up (z = +9.8) and then face down (z = -9.8) is the turn-over that the service
		// treats as a dismiss.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(gravity).setValues(new float[] {0f, 0f, 9.8f}).build());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(gravity).setValues(new float[] {0f, 0f, -9.8f}).build());
		assertEquals(Alarms.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The service stops the alert service and then sends ALARM_DISMISS_ACTION as its last
		// broadcast.
		assertEquals(Alarms.ALARM_DISMISS_ACTION, sent.get(sent.size() - 1).getAction());
	}

	private void addSort(AlarmSortManageActivity activity, String name) {
		// The save button opens a dialog whose content view is the EditText for the name.
		activity.findViewById(R.id.common_save_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button saves the name, or shows a toast, through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pending reminder alarm. */
	private ShadowAlarmManager.ScheduledAlarm scheduled() {
		// Returns the first RTC_WAKEUP alarm, or null when none is pending; alarms of other types
		// are skipped.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
			if (alarm.type == AlarmManager.RTC_WAKEUP) {
				return alarm;
			}
		}
		return null;
	}

	/** Not made visible: its endless bounce would keep the paused main looper busy. */
	private static AlarmAlertFullScreen alertScreen(Intent alert) {
		// Stops at resume, so the activity is never made visible.
		return Robolectric.buildActivity(AlarmAlertFullScreen.class, alert).create().start().resume().get();
	}

	/** Lets AlarmManager deliver the alarm and returns the screen AlarmReceiver opens. */
	private Intent fire(ShadowAlarmManager.ScheduledAlarm scheduled) {
		// fireAlarm sends the scheduled PendingIntent, and idling lets the receiver handle it and
		// start the alert screen.
		alarmManager.fireAlarm(scheduled);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static void say(Activity form, String text) {
		// The text is passed through the assistant.speech.text system property, and cleared in
		// finally so no later click or test sees it.
		System.setProperty("assistant.speech.text", text);
		try {
			form.findViewById(R.id.remind_say_imageview).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("assistant.speech.text");
		}
	}

	/** A finger down and up on the middle of the view, through the screen's own touch dispatch. */
	private static void tap(Activity screen, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates, which are the coordinates the activity's
		// dispatch expects.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Both events share one down time, so they form a single gesture.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Month and day are given as the app's Alarm fields expect, with the month 1-based as used
	 * above.
	 */
	private static Alarm alarm(int repeatType, int year, int month, int day, int hour, int minutes, int second) {
		Alarm alarm = new Alarm();
		alarm.repeatType = repeatType;
		alarm.year = year;
		alarm.month = month;
		alarm.day = day;
		alarm.hour = hour;
		alarm.minutes = minutes;
		alarm.second = second;
		return alarm;
	}

	private static Calendar shifted(Calendar c, int field, int amount) {
		// Works on a clone, so the Calendar passed in is left unchanged.
		Calendar shifted = (Calendar) c.clone();
		shifted.add(field, amount);
		return shifted;
	}

	private static Calendar tomorrow() {
		return shifted(Calendar.getInstance(), DAY_OF_MONTH, 1);
	}

	private static void setDate(Activity form, Calendar c) {
		((DatePicker) form.findViewById(R.id.date_picker)).updateDate(c.get(YEAR), c.get(MONTH), c.get(DAY_OF_MONTH));
	}

	private static void assertNear(long expected, long actual) {
		// Allows 5 seconds of difference, since the code reads the clock a little after the test
		// does.
		assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 5000);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(id)).getText().toString();
	}

	private String single(String sql) {
		// With no arguments, the query's SQL is run as it is.
		Cursor c = db.rawQuery(sql, null);
		try {
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
