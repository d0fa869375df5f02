/*
 * Shows a firing alarm above the lock screen and lets the user snooze or dismiss it with buttons,
 * hardware keys, taps, a drag of the top panel, or broadcasts from elsewhere in the app. onCreate
 * reads the Alarm from the intent, builds the view through updateLayout, and registers a receiver
 * for kill, snooze and dismiss actions. snooze stores a snooze time, posts an ongoing
 * notification, stops the alert service and finishes. dismiss cancels the notification and stops
 * the service unless the alarm was reported killed. Both end in internalFinish, which clears
 * mUserExit so the onPause that follows does not snooze again.
 */
package com.selnedor.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selnedor.chat.domain.Contact;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.User;
import com.selnedor.util.ImageLoaderHelper;
import com.cyrorel.assistant.R;

import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class AlarmAlertFullScreen extends Activity {

	/**
	 * Set from the intent extra in onCreate and replaced in onNewIntent. The methods below read
	 * its id, type and label without a null check.
	 */
	protected Alarm mAlarm;
	protected static final String SCREEN_OFF = "screen_off";
	private GestureDetector mGesture;
	boolean mFullscreenStyle;

	private TextView mHintSnooze;
	private TextView mHintStop;
	private View mTapPanel;
	private Context context;
	private int mScreenWidth;
	/**
	 * Screen height minus the status bar, so the drag code measures against usable height. For
	 * example, a 1920 px display with a 75 px status bar gives 1845.
	 */
	private int mScreenHeight;
	private int mDialogHeight;
	private static final int ANIMATION_EXIT_DURATION = 300;
 

	/**
	 * Becomes true only when getLayoutResId returns the alarm_alert layout. It switches
	 * dispatchTouchEvent to the drag and tap gesture handling.
	 */
	private boolean mIsFullScreen = false;

	/**
	 * Set by onUserLeaveHint, so leaving through Home makes onPause snooze. internalFinish clears
	 * it.
	 */
	boolean mUserExit;
	/**
	 * Makes the silence broadcast from hardware keys go out at most once per activity.
	 */
	boolean mSilenced;
	private GestureListener mGestureListener;
	private ImageLoadingListener animateFirstListener;

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		LogAlarm.e("---------AlarmAlertFullScreen onCreate");
		Log.e("AlarmAlertFullScreen","==onCreate==");
		mAlarm = getIntent()
				.getParcelableExtra("com.selnedor.intent.extra.alarm");
		mSilenced = false;
		mUserExit = false;
		animateFirstListener = new ImageLoaderHelper.AnimateFirstDisplayListener();
		getWindow();
		// Wake the screen and show the alert above the lock screen
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		// Must come after mAlarm is read, because updateLayout sets the title, picture and snooze
		// button from it.
		updateLayout();

		IntentFilter filter = new IntentFilter("com.selnedor.alarm_killed");
		filter.addAction("com.selnedor.alarmclock.ALARM_SNOOZE");
		filter.addAction("com.selnedor.alarmclock.ALARM_DISMISS");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mReceiver, filter);
		context = this;
		
		mGestureListener = new GestureListener();
		mGesture = new GestureDetector(this, mGestureListener);
	}

	// Shows the alarm label as the title.
	private void setTitle() {

		String titleText = mAlarm.getLabelOrDefault(this);
		TextView tv = (TextView) findViewById(R.id.alertTitle);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setText(titleText);

	}

	/**
	 * Shows the avatar and name of the group or contact the alarm came from,
	 * or of the current user if it has no sender.
	 */
	private void setPictureAndName() {
		String fromContact = mAlarm.getfromContact();
		TextView Name = (TextView) findViewById(R.id.user_name);
		ImageView Picture = (ImageView) findViewById(R.id.alarm_icon);
		// A non-empty sender is first matched against the joined group ids. If no group has that
		// id, it is looked up as a contact.
		if (fromContact != null &&(!( fromContact.length() == 0))) {
			List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
			EMContact contact = null;
			boolean isGroup = false;
			for (EMGroup group : groups) {
				if (group.getGroupId().equals(fromContact)) {
					isGroup = true;
					contact = group;
					break;
				}
			}
			if (isGroup) {
				Picture.setImageResource(R.drawable.group_icon);
				// A group's nick is shown when present, otherwise its id.
				String diplayname = fromContact;
				if(contact != null)
				{
					if(contact.getNick() != null)
						diplayname = contact.getNick();
					else
						diplayname = fromContact;
				}
				Name.setText(diplayname);
				return;
			}
			Contact c = RemindApplication.getInstance()
					.getContact(fromContact);
			// The default avatar shows first, and displayImage replaces it only when the contact
			// has a portrait key. An unknown contact leaves the name text untouched.
			Picture.setImageResource(R.drawable.default_avatar);
			if (c != null) {
				String key = c.getPortrait();
				if (null != key) {
					ImageLoaderHelper.displayImage(key, Picture, animateFirstListener);
				}
				Name.setText(c.getDisplayName());
			}
		} else {
			String showUsername = getString(R.string.me);
			Name.setText(showUsername);

			// Stays false when the user has no portrait key or displayImage reports failure, and
			// in both cases the default avatar is used.
			boolean imageLoaderRet = false;
			String key = User.getUserPortraitKey(this);
			if (null != key) {
				imageLoaderRet = ImageLoaderHelper.displayImage(key, Picture, animateFirstListener);
			}
			if (!imageLoaderRet) {
				Picture.setImageResource(R.drawable.default_avatar);
			}
		}
	}

	/**
	 * Subclasses can override this. Returning alarm_alert turns on the full-screen gesture mode in
	 * updateLayout.
	 */
	protected int getLayoutResId() {
		return R.layout.alert_alarm_screen_on;// default alert screen
	}

	// Inflates the alert layout and wires up the snooze and dismiss buttons.
	private void updateLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);

		int resId = getLayoutResId();
		if (resId == R.layout.alarm_alert) {
			mIsFullScreen = true;
		}

		setContentView(inflater.inflate(resId, null));

		mTapPanel = findViewById(R.id.topPanel);
		if (mTapPanel != null) {
			mHintSnooze = (TextView) mTapPanel
					.findViewById(R.id.iv_hint_snooze);
			mHintStop = (TextView) mTapPanel.findViewById(R.id.iv_hint_stop);

			DisplayMetrics dm = getResources().getDisplayMetrics();
			mScreenWidth = dm.widthPixels;
			mScreenHeight = dm.heightPixels
					- (int) getResources().getDimension(R.dimen.statusbar_height);

			mDialogHeight = (int) getResources().getDimension(
					R.dimen.alert_dialog_height);

		}

		Button snooze = (Button) findViewById(R.id.snooze);
		// Type 4 alarms get no snooze button, and snooze() also treats them as a dismiss.
		if (mAlarm.type == 4) {
			snooze.setVisibility(View.GONE);
		} else {

			snooze.requestFocus();
			// Start the snooze if the default control button is pressed.
			snooze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					snooze();
				}
			});
		}

		findViewById(R.id.dismiss).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss(false);
					}
				});
		setTitle();
		setPictureAndName();
	}

	protected void snooze() {

		// onResume disables the button when the alarm no longer exists, so snooze then falls back
		// to a plain dismiss. Type 4 alarms have no snooze and are dismissed the same way.
		if (mAlarm.type == 4 || !findViewById(R.id.snooze).isEnabled()) {
			dismiss(false);
			return;
		}
		final String snooze = PreferenceManager
				.getDefaultSharedPreferences(this).getString(
						"snooze_duration", "10");
		// The preference is stored as a string with a default of 10, so a non-numeric value would
		// make parseInt throw. With 10 minutes, snoozeTime is now plus 600000 ms.
		int snoozeMinutes = Integer.parseInt(snooze);

		final long snoozeTime = System.currentTimeMillis()
				+ (1000 * 60 * snoozeMinutes);
		// Stored under the alarm id cast to int, the same key used for the notification and the
		// PendingIntent below.
		Alarms.saveSnoozeAlert(AlarmAlertFullScreen.this, (int) mAlarm.id,
				snoozeTime);

		// Update the notification to indicate the snooze time.
		Alarms.setNotification(AlarmAlertFullScreen.this, null, false);
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(snoozeTime);
		String label2 = mAlarm.getLabelOrDefault(this);

		// Append (snoozed) to the label.
		label2 = getString(R.string.alarm_notify_snooze_label, label2);

		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("com.selnedor.cancel_snooze");
		cancelSnooze.putExtra("com.selnedor.intent.extra.alarm", mAlarm);
		// The alarm id as request code gives each alarm its own PendingIntent. Tapping the
		// notification sends cancel_snooze with this alarm to AlarmReceiver.
		PendingIntent broadcast = PendingIntent.getBroadcast(this,
				(int) mAlarm.id, cancelSnooze, 0);
		NotificationManager nm = getNotificationManager();

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);
		notificationBuilder.setSmallIcon(R.drawable.notification_alarm);
		notificationBuilder.setContentTitle(label2);
		notificationBuilder.setContentText(getString(
				R.string.alarm_notify_snooze_text,
				Alarms.formatTime(this, c)));
		notificationBuilder.setTicker(label2);
		notificationBuilder.setWhen(0);

		notificationBuilder.setContentIntent(broadcast);
		Notification notification = notificationBuilder.build();
		// Ongoing keeps the notification from being swiped away, and auto-cancel removes it when
		// it is tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;
		// Update the notification.
		nm.notify((int) mAlarm.id, notification);

		final String displayTime = getString(R.string.alarm_alert_snooze_set,
				snoozeMinutes);
		LogAlarm.v(displayTime);

		// Display the snooze minutes in a toast.
		final Toast mToast;
		mToast = Toast.makeText(AlarmAlertFullScreen.this, displayTime,
				Toast.LENGTH_LONG);
		mToast.show();

		// Stops the alert service by action, scoped to this package, so the alarm stops sounding
		// while the snooze is pending.
		Intent it = new Intent();
		it.setAction("com.selnedor.alarmclock.ALARM_ALERT");
		it.setPackage(getPackageName());
		stopService(it);
		internalFinish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Dismiss the alarm.
	private void dismiss(boolean killed) {
		// killed is true only when the receiver hears that this alarm was killed, and then the
		// service side already handled the notification and playback.
		LogAlarm.i(killed ? "Alarm killed" : "Alarm dismissed by user");
		// The service told us that the alarm has been killed, do not modify
		// the notification or stop the service.
		if (!killed) {
			// Cancel the notification and stop playing the alarm
			NotificationManager nm = getNotificationManager();
			nm.cancel((int) mAlarm.id);
			Intent it = new Intent();
			it.setAction("com.selnedor.alarmclock.ALARM_ALERT");
			it.setPackage(getPackageName());
			stopService(it);
		}
		internalFinish();
	}

	/**
	 * The snooze and dismiss actions act regardless of which alarm they carry. The remaining
	 * registered action, alarm_killed, acts only when it names this alarm's id with no kill flag.
	 * Auto-kill snoozes instead of dismissing.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selnedor.alarmclock.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.selnedor.alarmclock.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				Alarm alarm = intent
						.getParcelableExtra("com.selnedor.intent.extra.alarm");
				boolean flag = intent.getBooleanExtra(
						"alarm_kill_flag", false);
				boolean autoKill = intent.getBooleanExtra(
						"alarm_auto_kill", false);

				if (alarm != null && mAlarm.id == alarm.id && !flag) {
					if (autoKill)
						snooze();
					else
						dismiss(true);
				}
			}
		}
	};


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogAlarm.v("AlarmAlert.OnNewIntent()");
		// Replaces the alarm and refreshes only the title. The picture, name and snooze button
		// keep the state built for the earlier alarm.
		mAlarm = intent.getParcelableExtra("com.selnedor.intent.extra.alarm");
		setTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the alarm was deleted at some point, disable snooze.
		if (mAlarm.type != 4 && mAlarm.id != -1) {
			if (Alarms.getAlarm(getContentResolver(), mAlarm.id) == null) {
				Button snooze = (Button) findViewById(R.id.snooze);
				snooze.setEnabled(false);
			}
		}
		// A new AnimationHelp is built for the panel on every resume, and onPause clears the
		// panel's animation.
		if (mTapPanel != null)
			new AnimationHelp(mTapPanel, mHintSnooze, mHintStop,
					getApplicationContext(), mHandler, true,mScreenWidth,mScreenHeight,mDialogHeight);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTapPanel != null) {
			mTapPanel.clearAnimation();
		}
		// Reached when the user left through Home or recents. Snoozing keeps the alarm from being
		// lost silently.
		if (mUserExit) {
			snooze();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogAlarm.v("AlarmAlert.onDestroy()");
		// No longer care if the alarm is firing.
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume, focus and camera keys are consumed on both down and up, but the silence
		// broadcast fires only on the first up.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		// Volume/camera buttons silence alarm
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			if (!mSilenced && up) {
				Intent it = new Intent();
				it.setAction("alarm_auto_silence");
				sendBroadcast(it);
				mSilenced = true;
			}
			return true;

		case KeyEvent.KEYCODE_BACK:// back key snoozes the alarm
			// On key up, back snoozes and then breaks out to the default dispatch. Key down is
			// consumed.
			if (up) {
				snooze();
				break;
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Left empty so back never finishes the activity by itself, because dispatchKeyEvent already
	 * turns it into a snooze.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// In full-screen mode, a finger lift goes straight to onActionUp and is consumed. Every
		// other event goes to the gesture detector instead of the views.
		if (mIsFullScreen) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mGestureListener.onActionUp(event);
				return true;
			} else {
				return mGesture.onTouchEvent(event);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onUserLeaveHint() {
		mUserExit = true;
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Set once a drag reaches the bottom and dismisses, which stops onActionUp from springing
		 * the panel back.
		 */
		private boolean stop = false;
		int lastY;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceY is the previous minus the current position, so dragging down makes it
			// negative. For example, bottom 600 with a 40 px downward move gives 640. Reaching
			// mScreenHeight dismisses.
			int bottom = (int) (mTapPanel.getBottom() - distanceY);
			if (bottom >= mScreenHeight) {
				stop = true;
				AnimationUtils.Fade.showScale(mTapPanel, mScreenWidth / 2, mScreenHeight / 2, 100);
				dismiss(false);
			} else
				mTapPanel.clearAnimation();
			// The panel is one screen tall and is laid out so its bottom edge follows the finger.
			mTapPanel.layout(0, bottom - mScreenHeight, mScreenWidth, bottom);
			lastY = (int) e2.getRawY();

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		int clickCount = 0;
		long firstClick;

		// Two taps within the interval snooze the alarm.
		@Override
		public boolean onDown(MotionEvent e) {
			// Taps more than 300 ms apart restart the count, and a second down within 300 ms
			// snoozes. For example, downs at 0 and 250 ms snooze. Downs at 0 and 400 ms reset the
			// count and start a new first tap.
			if (System.currentTimeMillis() - firstClick > ANIMATION_EXIT_DURATION
					&& clickCount > 0) {
				clickCount = 0;
			}
			clickCount++;
			if (clickCount == 1) {
				firstClick = System.currentTimeMillis();
			}
			if (clickCount == 2) {
				snooze();
				clickCount = 0;
			}
			return super.onDown(e);
		}

		// Slides the panel back to its resting place when the drag ends.
		public boolean onActionUp(MotionEvent e) {
			// Measured from the last scroll's raw Y to where the finger lifted, so the final bit
			// of movement is included.
			int dy = (int) e.getRawY() - lastY;
			int top = mTapPanel.getTop() + dy;
			int bottom = mTapPanel.getBottom() + dy;
			if (!stop) {
				// Moves the panel so its bottom returns to mDialogHeight. For example, height 1845
				// with top -1200 and bottom 645 gives a midpoint of -277. With mDialogHeight 600
				// the target is 600 - 922 = -322, so the panel moves up by -45.
				long position = (top + bottom) / 2;
				long gobackDistance = mDialogHeight - (mTapPanel.getHeight() / 2)
						- position;
				mTapPanel.clearAnimation();

				TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f,
						gobackDistance);
				anim.setDuration(ANIMATION_EXIT_DURATION);
				anim.setInterpolator(new AccelerateInterpolator());
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						synchronized (mTapPanel) {
							// An animation moves only the drawing, so the real bounds are set to
							// the resting place once it ends, then the hint helper restarts.
							mTapPanel
									.layout(0, mDialogHeight - mScreenHeight,
											mScreenWidth, mDialogHeight);
							new AnimationHelp(mTapPanel, mHintSnooze,
									mHintStop, getApplicationContext(),
									mHandler, false,mScreenWidth,mScreenHeight,mDialogHeight);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

				});
				mTapPanel.startAnimation(anim);
			}

			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			snooze();
			return super.onDoubleTap(e);
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}

	};

	/**
	 * Clearing mUserExit before finish keeps the onPause caused by finishing from calling snooze a
	 * second time.
	 */
	void internalFinish() {
		mUserExit = false;
		finish();
	}
}
