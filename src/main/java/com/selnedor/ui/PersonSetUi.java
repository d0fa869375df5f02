/*
 * Settings screen where each row opens another activity, except the gesture lock switch, whose
 * state lives in PreferenceManager. onCreate wires up the title bar and the rows. showHandLock
 * redraws the switch from the stored flag when the screen opens and after every change. Switching
 * off writes false at once. Switching on goes through GestureEditActivity, and only
 * onActivityResult writes true.
 */
package com.selnedor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chatuidemo.utils.PreferenceManager;
import com.selnedor.base.BaseActivity3;
import com.selnedor.help.HelpThreeActivity;
import com.selnedor.lock.GestureEditActivity;
import com.selnedor.lock.GestureVerifyActivity;
import com.selnedor.user.MyQrcodeActivity;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
 * 设置：提醒设置、常用命令管理、手势密码开关与修改、帮助、意见反馈、我的二维码。
 * 打开手势密码时先设置图案，设置成功（结果50）才算打开。
 */
public class PersonSetUi extends BaseActivity3 implements View.OnClickListener {
	/**
	 * Request code for GestureEditActivity. onActivityResult checks it together with the result
	 * code, and both equal 50.
	 */
	private static final int REQUEST_SET_HAND_LOCK = 50;
	/** GestureEditActivity 保存图案后返回的结果码 */
	private static final int RESULT_HAND_LOCK_SAVED = 50;

	/**
	 * Two icons stand for one switch, and exactly one of them is visible at any time.
	 */
	private ImageView handLockOpenIcon, handLockCloseIcon;
	private View modifyHandLockBtn;
	sxbTitleBarView titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set);
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.settings));
		titleBar.applyDefaultStyle();
		// initViews ends with showHandLock, so the switch matches the stored flag before the
		// screen is first drawn.
		initViews();
		super.initScaleFontSize();
		super.scaleFontSize(titleBar);
	}

	private void initViews() {
		findViewById(R.id.remind_set_btn).setOnClickListener(this);
		findViewById(R.id.cmd_manager_btn).setOnClickListener(this);
		findViewById(R.id.rl_switch_hand_lock).setOnClickListener(this);
		findViewById(R.id.help_btn).setOnClickListener(this);
		findViewById(R.id.feedback_btn).setOnClickListener(this);
		findViewById(R.id.my_qrcode_btn).setOnClickListener(this);
		modifyHandLockBtn = findViewById(R.id.modify_hand_lock_btn);
		modifyHandLockBtn.setOnClickListener(this);
		handLockOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_hand_lock);
		handLockCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_hand_lock);
		showHandLock();
	}

	/** 开关图标和"修改手势密码"一项跟随手势密码是否打开 */
	private void showHandLock() {
		boolean on = PreferenceManager.getInstance().getSettingMsgHandLock();
		handLockOpenIcon.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		handLockCloseIcon.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
		// GONE rather than INVISIBLE, so the row leaves no blank space while the lock is off.
		modifyHandLockBtn.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_set_btn:
			startActivity(new Intent(this, RemindSetUi.class));
			break;
		case R.id.cmd_manager_btn:
			startActivity(new Intent(this, CmdDragUi.class));
			break;
		case R.id.rl_switch_hand_lock:
			// Turning the lock off takes effect at once, with no pattern check. Turning it on is
			// not written here, because the user may leave the pattern screen without saving.
			if (PreferenceManager.getInstance().getSettingMsgHandLock()) {
				PreferenceManager.getInstance().setSettingMsgHandLock(false);
				showHandLock();
			} else {
				startActivityForResult(new Intent(this, GestureEditActivity.class), REQUEST_SET_HAND_LOCK);
			}
			break;
		case R.id.modify_hand_lock_btn:
			Intent modify = new Intent(this, GestureVerifyActivity.class);
			// This row is visible only while the flag is true, so the verify screen opens only
			// with the lock on.
			modify.putExtra("type", "modify");
			startActivity(modify);
			break;
		case R.id.help_btn:
			startActivity(new Intent(this, HelpThreeActivity.class));
			break;
		case R.id.feedback_btn:
			startActivity(new Intent(this, UserFeedbackActivity.class));
			break;
		case R.id.my_qrcode_btn:
			startActivity(new Intent(this, MyQrcodeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as the user backing out, leaves the flag false and the icons
		// unchanged.
		if (requestCode == REQUEST_SET_HAND_LOCK && resultCode == RESULT_HAND_LOCK_SAVED) {
			PreferenceManager.getInstance().setSettingMsgHandLock(true);
			showHandLock();
		}
	}

	/**
	 * Only the left button is handled, and it closes settings.
	 */
	com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener() {
		@Override
		public void onLeftClick() {
			finish();
		}
	};
}
