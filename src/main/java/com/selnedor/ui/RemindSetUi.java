/*
 * Shows the reminder settings screen and keeps every choice in the inherited sharedPreferences,
 * writing each change as soon as it is made. initViews reads the stored indexes REMIND_WAY,
 * RECEIVE_VOICE_WAY and VOICE_ENTRY_WAY and the REMIND_VIBRATE flag, and shows them as labels and
 * switch icons. Clicks go through onClick, either to single-choice dialogs whose choices are
 * written by the matching apply method, or to a vibrate toggle. Choosing the ringtone mode, or
 * tapping the bell row, opens the system ringtone picker. putRingtoneExtras fills in the picker's
 * request from the stored URI, and onActivityResult saves the picked URI under REMIND_BELL_TYPE.
 */
package com.selnedor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class RemindSetUi extends BaseActivity3 implements View.OnClickListener {
	private static String TAG = "PersonSetUi";
	private RelativeLayout receiveVoiceBtn, voiceEntryBtn, quickSettingBtn;
	private RelativeLayout remindWayBtn;
	private TextView receiveVoiceText, voiceEntryText, remindWayText;
	/********************************* 铃声提醒 **/
	private RelativeLayout blockBellSwitch, remindVibrateSwitch;
	private ImageView blockBellOpenIcon, blockBellCloseIcon, vibrateOpenIcon, vibrateCloseIcon;

	/**
	 * The stored choice indexes, loaded in initViews; each is passed to its dialog as the item
	 * shown checked.
	 */
	int remindWay, receiveVoiceWay, voiceEntryWay;
	Context context;
	/**
	 * Used both when starting the ringtone picker and when matching its reply in onActivityResult.
	 */
	int ringtoneRequestCode = 1;
	sxbTitleBarView titleBar;
	com.selnedor.widget.TitleBarEventListener titleBarListener = new RemindSetTitleListener(this);

	/**
	 * Holds the task most recently started by playRingtone.
	 */
	AsyncTask<Uri, Void, String> ringtoneTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remind);
		// Kept for playRingtone, which builds its RingtoneManager from this context.
		context = this;
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.reminderbell));
		titleBar.applyDefaultStyle();
		// Must run after setContentView, because initViews looks up its views in the layout that
		// call inflates.
		initViews();
		super.initScaleFontSize();
		super.scaleFontSize(titleBar);
	}

	@Override
	public void onPause() {
		super.onPause();
		sharedPreferences.edit().commit();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initViews() {
		quickSettingBtn = (RelativeLayout) findViewById(R.id.quick_setting_btn);
		quickSettingBtn.setOnClickListener(this);

		remindWayBtn = (RelativeLayout) findViewById(R.id.remind_way_btn);
		remindWayBtn.setOnClickListener(this);
		remindWayText = (TextView) findViewById(R.id.remind_way_text);

		receiveVoiceBtn = (RelativeLayout) findViewById(R.id.receive_voice_btn);
		receiveVoiceBtn.setOnClickListener(this);
		receiveVoiceText = (TextView) findViewById(R.id.receive_voice_text);

		voiceEntryBtn = (RelativeLayout) findViewById(R.id.voice_entry_btn);
		voiceEntryBtn.setOnClickListener(this);
		voiceEntryText = (TextView) findViewById(R.id.voice_entry_text);

		blockBellSwitch = (RelativeLayout) findViewById(R.id.rl_switch_block_bell);
		remindVibrateSwitch = (RelativeLayout) findViewById(R.id.rl_switch_remind_vibrate);
		blockBellSwitch.setOnClickListener(this);
		remindVibrateSwitch.setOnClickListener(this);
		blockBellOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_block_friend_bell);
		blockBellCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_block_friend_bell);
		vibrateOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_remind_vibrate);
		vibrateCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_remind_vibrate);
		// 初始化显示
		remindWay = sharedPreferences.getInt("REMIND_WAY", 0);
		switch (remindWay) {
		case 0:
			remindWayText.setText("铃声");
			break;
		case 1:
			remindWayText.setText("标准女声");
			break;
		case 2:
			remindWayText.setText("无声");
			break;
		default:
			break;
		}
		receiveVoiceWay = sharedPreferences.getInt("RECEIVE_VOICE_WAY", 0);
		switch (receiveVoiceWay) {
		case 0:
			receiveVoiceText.setText("语音播报");
			break;
		case 1:
			receiveVoiceText.setText("铃声");
			break;
		default:
			break;
		}
		voiceEntryWay = sharedPreferences.getInt("VOICE_ENTRY_WAY", 0);
		switch (voiceEntryWay) {
		case 0:
			voiceEntryText.setText("点击说话");
			break;
		case 1:
			voiceEntryText.setText("长按说话");
			break;
		default:
			break;
		}
		// Vibration counts as on when the key was never written, so a fresh install shows the open
		// icon and hides the close icon.
		boolean isVibrate = sharedPreferences.getBoolean("REMIND_VIBRATE", true);
		if (isVibrate) {
			vibrateCloseIcon.setVisibility(View.INVISIBLE);
			vibrateOpenIcon.setVisibility(View.VISIBLE);
		} else {
			vibrateCloseIcon.setVisibility(View.VISIBLE);
			vibrateOpenIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_setting_btn:
			Intent intent = new Intent();
			intent.setClass(this, QuickButtonSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.remind_way_btn:
			showRemindWayDialog();
			break;
		case R.id.receive_voice_btn:
			showReceiveVoiceDialog();
			break;
		case R.id.voice_entry_btn:
			showVoiceEntryDialog();
			break;
		case R.id.rl_switch_block_bell:
			// The picker is seeded with the current tone, and BLOCK_FRIEND_BELL is committed as
			// true at once. It does not wait for a result, so the flag is already set even if the
			// picker is cancelled.
			Intent intent2 = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			putRingtoneExtras(intent2);
			startActivityForResult(intent2, ringtoneRequestCode);
			SharedPreferences.Editor editor3 = sharedPreferences.edit();
			editor3.putBoolean("BLOCK_FRIEND_BELL", true);
			editor3.commit();
			break;
		case R.id.rl_switch_remind_vibrate:
			// A visibility of 0 is View.VISIBLE, so the open icon's visibility stands for the
			// current state. Each tap swaps both icons and commits the opposite boolean.
			if (vibrateOpenIcon.getVisibility() == 0) {
				vibrateOpenIcon.setVisibility(View.INVISIBLE);
				vibrateCloseIcon.setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("REMIND_VIBRATE", false);
				editor.commit();
			} else {
				vibrateOpenIcon.setVisibility(View.VISIBLE);
				vibrateCloseIcon.setVisibility(View.INVISIBLE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("REMIND_VIBRATE", true);
				editor.commit();
			}
			break;
		default:
			break;

		}

	}

	protected void showRemindWayDialog() {
		// remindWay marks the checked row. Both listeners receive this activity.
		new AlertDialog.Builder(this).setTitle(R.string.remind_way).setSingleChoiceItems(R.array.remind_way_items, remindWay, new RemindWayChoiceListener(this)).setNegativeButton("取消", new RemindWayCancelListener(this)).create().show();
	}

	/**
	 * Maps a dialog index to a stored mode. 0 picks a ringtone: it stores the mode, opens the
	 * picker and sets BLOCK_FRIEND_BELL to true. 1 stores the voice mode and leaves
	 * BLOCK_FRIEND_BELL as it was. 2 stores silent and sets BLOCK_FRIEND_BELL to false. Any other
	 * index adds no values, but the empty edit is still committed.
	 */
	final void applyRemindWay(int which) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		switch (which) {
		case 0:
			editor.putInt("REMIND_WAY", 0);
			remindWayText.setText("铃声");
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			putRingtoneExtras(intent);
			// Starting the picker only queues the activity, so the commit below still runs first.
			// The picked tone arrives later in onActivityResult.
			startActivityForResult(intent, ringtoneRequestCode);
			editor.putBoolean("BLOCK_FRIEND_BELL", true);
			break;
		case 1:
			editor.putInt("REMIND_WAY", 1);
			remindWayText.setText("标准女声");
			break;
		case 2:
			editor.putInt("REMIND_WAY", 2);
			editor.putBoolean("BLOCK_FRIEND_BELL", false);
			remindWayText.setText("无声");
			break;
		default:
			break;
		}
		editor.commit();
	}

	protected void showReceiveVoiceDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.receive_voice_way).setSingleChoiceItems(R.array.receive_voice_items, receiveVoiceWay, new ReceiveVoiceChoiceListener(this)).setNegativeButton("取消", new ReceiveVoiceCancelListener(this)).create().show();
	}

	/**
	 * Same pattern as applyRemindWay. Only indexes 0 and 1 change the stored value and the label.
	 */
	final void applyReceiveVoiceWay(int which) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		switch (which) {
		case 0:
			editor.putInt("RECEIVE_VOICE_WAY", 0);
			receiveVoiceText.setText("语音播报");
			break;
		case 1:
			editor.putInt("RECEIVE_VOICE_WAY", 1);
			receiveVoiceText.setText("铃声");
			break;
		default:
			break;
		}
		editor.commit();
	}

	protected void showVoiceEntryDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.voice_entry_mode).setSingleChoiceItems(R.array.voice_entry_items, voiceEntryWay, new VoiceEntryChoiceListener(this)).setNegativeButton("取消", new VoiceEntryCancelListener(this)).create().show();
	}

	final void applyVoiceEntryWay(int which) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		switch (which) {
		case 0:
			editor.putInt("VOICE_ENTRY_WAY", 0);
			voiceEntryText.setText("点击说话");
			break;
		case 1:
			editor.putInt("VOICE_ENTRY_WAY", 1);
			voiceEntryText.setText("长按说话");
			break;
		default:
			break;
		}
		editor.commit();
	}

	/**
	 * Pre-selects the stored tone, or the system default alarm URI when none has been saved yet.
	 * The picker lists alarm tones only and offers the default entry but no silent entry.
	 */
	private void putRingtoneExtras(Intent intent) {
		Uri uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
		String defaultUri = uri.toString();
		String pickUri = sharedPreferences.getString("REMIND_BELL_TYPE", defaultUri);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(pickUri));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "选择铃声");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or a result that carries no picked URI, is skipped.
		if (requestCode == ringtoneRequestCode && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Stored as a string so that putRingtoneExtras can parse it back as the existing
				// URI next time the picker opens.
				editor.putString("REMIND_BELL_TYPE", uri.toString());
				editor.commit();
			}
		}
		// Forwarded for every request code, including results this activity does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finds the URI's position among the alarm tones. A position of -1 means it is not in that
	 * list, so the default alarm URI is used instead. The URI is then handed, as a one-element
	 * array, to a RingtoneTitleTask, which is kept in ringtoneTask.
	 */
	private void playRingtone(Uri uri) {
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_ALARM);
		int index = manager.getRingtonePosition(uri);
		// fall back to the default alarm sound when the uri is not among the alarm tones
		if (-1 == index) {
			uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
		}
		// The manager's cursor is closed straight away without being read.
		Cursor cursor = manager.getCursor();
		cursor.close();
		ringtoneTask = new RingtoneTitleTask(this).execute(new Uri[]{uri});
	}

}
