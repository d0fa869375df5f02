/*
 * Plays an alarm's sound and vibration from a background service and ends it by timeout, by an
 * incoming call, or by broadcast. onStartCommand reads the Alarm extra, announces a replaced alarm
 * with a kill broadcast, and hands the new one to play. play picks a sound source, starts
 * vibration and schedules a KILLER message that later broadcasts an auto-kill and stops the
 * service. mMediaPlayer and mPlaying are shared by play, startAlarm's worker thread, stop and
 * silenceALarm. onCreate registers the call listener, wake lock and receiver that onDestroy
 * releases.
 */
package com.selnedor.reminder;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyrorel.assistant.R;

import java.io.IOException;

/**
 * Manages alarms and vibe.
 */
public class AlarmService extends Service {

	// Default timeout for alarm in minutes
	private static final String DEFAULT_ALARM_TIMEOUT = "1";

	/**
	 * Message code for the auto-silence timeout; enableKiller posts it and disableKiller removes
	 * every pending one.
	 */
	private static final int KILLER = 1000;

	/**
	 * Extra key for a boolean that is true only when the kill comes from the KILLER timeout.
	 */
	public static final String ALARM_AUTO_KILL = "alarm_auto_kill";

	/**
	 * Extra key for sendKillBroadcast's flag: true when onStartCommand replaces the current alarm
	 * with a different one, false from the timeout.
	 */
	public static final String ALARM_KILL_FLAG = "alarm_kill_flag";
	
	/**
	 * Broadcasting this stops sound and vibration but leaves the service running and sends no
	 * ALARM_DONE.
	 */
	public static final String ALARM_AUTO_SILENCE = "alarm_auto_silence";

	// Volume for in-call alarms.
	private static final float IN_CALL_VOLUME = 0.125f;

	/**
	 * Last alarm passed to play; its id decides in onStartCommand whether a kill broadcast is due.
	 */
	private Alarm mCurrentAlarm;

	private MediaPlayer mMediaPlayer;

	private Vibrator mVibrator;

	/**
	 * Set at the end of play and cleared by stop or silenceALarm, so the player is released and
	 * the vibrator cancelled at most once per play.
	 */
	private boolean mPlaying = false;

	/**
	 * The listener ignores changes back to this state, so a call already under way when the
	 * service starts doesn't snooze it.
	 */
	private int mInitialCallState;

	// Alarm vibration pattern in milliseconds
	private static final long[] sVibratePattern = new long[] { 500, 500 };

	/**
	 * Kept as Object and cast at each use; getCallState treats null as an idle line.
	 */
	private Object mTelephonyManager;

	private PhoneStateListener mPhoneStateListener[];

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KILLER:
				LogAlarm.v("*********** Alarm killer triggered ***********");
				// autoKill is true and flag false, so receivers can tell a timeout from a
				// replacement.
				sendKillBroadcast((Alarm) msg.obj, false, true);
				// Leads to onDestroy, which runs stop and releases the listener, wake lock and
				// receiver.
				stopSelf();
				break;
			}
		}
	};

	// Silences the alarm when ALARM_AUTO_SILENCE is received.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter also delivers "com.selnedor.alarm_killed", but only ALARM_AUTO_SILENCE
			// triggers any action here.
			if(action.equals(ALARM_AUTO_SILENCE)){
				silenceALarm();
			}
		}
	};

	private PhoneStateListener getPhoneStateListener() {
		PhoneStateListener ps = new PhoneStateListener() {

			// Listen for incoming calls to snooze the alarm.
			@Override
			public void onCallStateChanged(int state, String ignored) {
				// Example: starting idle, a ringing call snoozes; starting off-hook, the off-hook
				// state is ignored but a later ringing state snoozes.
				if ((state != TelephonyManager.CALL_STATE_IDLE)
						&& (state != mInitialCallState)) {
					Intent alarmSnoozed = new Intent(
							"com.selnedor.alarmclock.ALARM_SNOOZE");
					sendBroadcast(alarmSnoozed);
					stopSelf();
				}
			}
		};
		return ps;
	}

	@Override
	public void onCreate() {
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mTelephonyManager = getSystemService(Context.TELEPHONY_SERVICE);

		// Listen for incoming calls to snooze the alarm.
		if (mTelephonyManager != null) {
			mPhoneStateListener = new PhoneStateListener[1];
			mPhoneStateListener[0] = getPhoneStateListener();
			((TelephonyManager) mTelephonyManager).listen(
					mPhoneStateListener[0],
					PhoneStateListener.LISTEN_CALL_STATE);
		}

		// Held until onDestroy so the CPU stays awake while the alarm sounds.
		AlarmAlertWakeLock.acquireCpuWakeLock(this);

		IntentFilter filter = new IntentFilter("com.selnedor.alarm_killed");
		filter.addAction(ALARM_AUTO_SILENCE);
		registerReceiver(mReceiver, filter);

		// Read after the listener is registered.
		mInitialCallState = getCallState();
	}

	@Override
	public void onDestroy() {
		// stop also broadcasts ALARM_DONE and cancels any pending KILLER message.
		stop();
		// Stop listening for incoming calls.
		((TelephonyManager) mTelephonyManager).listen(mPhoneStateListener[0],
				PhoneStateListener.LISTEN_NONE);
		AlarmAlertWakeLock.releaseCpuLock();
		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so a restart after the process dies arrives with a null intent and takes the
		// branch below.
		int result = Service.START_STICKY;

		// No intent, tell the system not to restart us.
		if (intent == null) {
			stopSelf();
			return Service.START_NOT_STICKY;
		}

		final Alarm alarm = intent.getParcelableExtra("com.selnedor.intent.extra.alarm");

		if (alarm == null) {
			LogAlarm.v("AlarmService failed to parse the alarm from the intent");
			stopSelf();
			return Service.START_NOT_STICKY;
		}

		// Same id replays the same alarm without a kill broadcast; a different id tells receivers
		// the previous alarm was replaced.
		if (mCurrentAlarm != null && mCurrentAlarm.id != alarm.id) {
			sendKillBroadcast(mCurrentAlarm, true);
		}
		play(alarm);
		mCurrentAlarm = alarm;
		
		return result;
	}

	/**
	 * @param alarm
	 *            the alarm that is being killed
	 * @param autoKill
	 *            whether or not the killer intends this alarm should be
	 *            auto-snoozed
	 */
	private void sendKillBroadcast(Alarm alarm, boolean flag, boolean autoKill) {
		int snooze;
		// Snooze minutes are stored as text; "5" gives a timeout of now + 5*60*1000 = now + 300000
		// ms, and non-numeric text falls back to 10 minutes.
		String snoozeTime=PreferenceManager.getDefaultSharedPreferences(this).getString("snooze_duration", "10");
		try{
			LogAlarm.d(snoozeTime);
			snooze=Integer.parseInt(snoozeTime);
		}catch(NumberFormatException exception){
			snooze=Integer.parseInt("10");
		}
		Intent intent = new Intent("com.selnedor.alarm_killed");
		intent.putExtra("com.selnedor.intent.extra.alarm", alarm);
		intent.putExtra("com.selnedor.alarm_killed_timeout", System.currentTimeMillis()
				+ snooze * 60 * 1000);
		intent.putExtra(ALARM_KILL_FLAG, flag);
		intent.putExtra(ALARM_AUTO_KILL, autoKill);

		sendBroadcast(intent);
	}

	private void sendKillBroadcast(Alarm alarm, boolean flag) {
		sendKillBroadcast(alarm, flag, false);
	}

	private void play(Alarm alarm) {
		// stop() checks to see if we are already playing.
		stop();

		LogAlarm.v("AlarmService.play() " + alarm.id + " alert "
				+ alarm.alert);

		if (!alarm.silent) {
			Uri alarmSound = alarm.alert;
			// Fall back on the default alarm if the alarm has no alert.
			if (alarmSound == null) {
				alarmSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				LogAlarm.v("Using default alarm: " + alarmSound.toString());
			}

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							LogAlarm.e("Error occurred while playing audio.");
							mp.stop();
							mp.release();
							mMediaPlayer = null;
							return true;
						}
					});

			try {
				// Check if we are in a call. If we are, use the in-call alarm
				// resource at a low volume.
				if (getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					LogAlarm.d("Using the in-call alarm");
					mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
					setDataSourceFromResource(getResources(), mMediaPlayer,
							R.raw.in_call_alarm);
				} else {
					mMediaPlayer.setDataSource(this, alarmSound);
				}
				startAlarm(mMediaPlayer);
			} catch (Exception ex) {
				// Only checked exceptions such as IOException lead to the fallback sound; runtime
				// exceptions are rethrown as a new RuntimeException carrying just the message.
				if (ex instanceof RuntimeException) {
					throw new RuntimeException(ex.getMessage());
				}
				LogAlarm.d("Using the fallback ringtone");
				// Use the fallback ringtone.
				try {
					// reset returns the player to its idle state so a new data source can be set.
					mMediaPlayer.reset();
					setDataSourceFromResource(getResources(), mMediaPlayer,
							R.raw.fallbackring);
					startAlarm(mMediaPlayer);
				} catch (Exception ex2) {
					if (ex2 instanceof RuntimeException) {
						throw new RuntimeException(ex2.getMessage());
					}
					LogAlarm.e("Failed to play fallback ringtone", ex2);
				}
			}
		}

		// Vibrate only when not in a call.
		if (alarm.vibrate && getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			// Repeat index 0 loops the pattern of 500 ms pause and 500 ms vibration until cancel
			// is called.
			mVibrator.vibrate(sVibratePattern, 0);
		} else {
			mVibrator.cancel();
		}

		// Scheduled for silent alarms too, so every played alarm is auto-killed unless the setting
		// is -1.
		enableKiller(alarm);
		mPlaying = true;
	}

	// Do the common stuff when starting the alarm.
	private void startAlarm(final MediaPlayer player)
			throws IOException, IllegalArgumentException, IllegalStateException {
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// do not play alarms if stream volume is 0.
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			// prepare blocks while the source loads, so the work runs on a new thread, which reads
			// the shared mMediaPlayer field.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (audioManager != null) {
							audioManager.requestAudioFocus(null, AudioManager.STREAM_ALARM,
									AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
						}
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		                mMediaPlayer.setLooping(true);
		                mMediaPlayer.prepare();
		                if(null!=mMediaPlayer) mMediaPlayer.start();
		            } catch (Exception e) {
		                e.printStackTrace();
		                // If stop or a newer play has replaced the field meanwhile, this player is
		                // left alone.
		                if (player != mMediaPlayer) {
		                    return;
		                }
		                LogAlarm.d("Using the fallback ringtone");
		                try {
		                    player.reset();
		                    setDataSourceFromResource(getResources(), player,
		                            R.raw.fallbackring);
		                    player.setAudioStreamType(AudioManager.STREAM_ALARM);
		                    player.setLooping(true);
		                    player.prepare();
		                    player.start();
		                } catch (Exception ex2) {
		                    LogAlarm.e("Failed to play fallback ringtone", ex2);
		                }
		            }
				}
			}).start();
		}
	}

	/**
	 * An IOException from setDataSource is logged rather than thrown, and the descriptor is closed
	 * either way.
	 */
	private void setDataSourceFromResource(Resources resources,
			MediaPlayer player, int res) throws IOException {
		AssetFileDescriptor afd = resources.openRawResourceFd(res);
		if (afd != null) {
			try {
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} catch (IOException ex) {
				LogAlarm.e("Failed to set DataSource", ex);
			} finally {
				afd.close();
			}
		}
	}

	public void stop() {
		LogAlarm.v("AlarmService.stop()");

		// Teardown runs only while playing, but the ALARM_DONE broadcast and timeout cancel below
		// run on every call.
		if (mPlaying) {
			mPlaying = false;

			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.abandonAudioFocus(null);
			}
			mVibrator.cancel();
		}

		Intent intent = new Intent("com.selnedor.alarmclock.ALARM_DONE");  
		sendBroadcast(intent);

		disableKiller();
	}

	/**
	 * Same teardown as stop without ALARM_DONE or cancelling the timeout, so the KILLER message
	 * still fires later.
	 */
	private void silenceALarm() {
		if (mPlaying) {
			mPlaying = false;

			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.abandonAudioFocus(null);
			}
			mVibrator.cancel();
		}
	}
	
	private void enableKiller(Alarm alarm) {
		// Minutes before auto-kill; "1" posts KILLER after 1*1000*60 = 60000 ms.
		String timeout=PreferenceManager.getDefaultSharedPreferences(this).getString("auto_silence", "1");
		int autoKill = Integer.parseInt(timeout);
		// -1 disables the auto silence
		if (autoKill != -1) {
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(KILLER, alarm), autoKill*1000*60);
		}
	}

	private void disableKiller() {
		// Removes all pending KILLER messages whichever alarm they carry.
		mHandler.removeMessages(KILLER);
	}

	private int getCallState() {
		// Defaults to idle when no telephony service exists, so such devices always use the normal
		// sound and vibrate.
		int state = TelephonyManager.CALL_STATE_IDLE;
		if (mTelephonyManager != null) {
			state = ((TelephonyManager) mTelephonyManager).getCallState();
		}
		LogAlarm.d("AlarmService: getCallState(): " + state);
		return state;
	}

}
