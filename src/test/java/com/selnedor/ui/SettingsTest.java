/*
 * Covers the main screen's drawer, the about and my-card screens, feedback, and the command tip
 * order screen. Most tests first log in through the real LoginActivity against the rule's server.
 * login types a mobile, requests a code, waits until the server has issued it, enters it and waits
 * for the login screen to finish. await and idle pump the main looper. The tests control the
 * latest version the update check reports through UmengUpdateAgent.LATEST_VERSION_PROPERTY, which
 * tearDown clears along with the logged-in user.
 */
package com.selnedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.data.RecordProvider;
import com.selnedor.testutil.ServerRule;
import com.selnedor.user.LoginActivity;
import com.selnedor.user.MyQrcodeActivity;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.util.SpUtil;
import com.solnedex.notice.view.DragListView;
import com.umeng.update.UmengUpdateAgent;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class SettingsTest {

	@Rule
	public ServerRule serverRule = new ServerRule();

	@Before
	public void setUp() {
		// Registered before each test because logging in stores the user through RecordProvider.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
	}

	@After
	public void tearDown() {
		// Clears the reported version and logs out, so the next test starts with no update and no
		// user.
		System.clearProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY);
		RemindApplication.getInstance().logout(null);
	}

	@Test
	public void drawerShowsTheUserOpensSettingsAndChecksForUpdates() throws Exception {
		login("13800138001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The drawer shows the logged-in user's display name once the idle has delivered it.
		assertEquals(RemindApplication.getInstance().getMyDisplayName(), text(main, R.id.user_name));

		// With "2.0" reported, a manual check shows the new-version label with " 2.0" in its hint
		// and opens a dialog.
		System.setProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY, "2.0");
		main.findViewById(R.id.update_btn).performClick();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.update_new).getVisibility());
		assertEquals(" 2.0", ((TextView) main.findViewById(R.id.update_new)).getHint().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// With no version reported, the check shows the no-update label, hides the new one, and
		// toasts new_update.
		System.clearProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY);
		main.findViewById(R.id.update_btn).performClick();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_update_new).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.update_new).getVisibility());
		assertEquals(main.getString(R.string.new_update), ShadowToast.getTextOfLatestToast());

		// invite: the share popup hands the invitation to the chosen app, here not installed
		main.findViewById(R.id.invite_btn).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The share target is not installed here, so the click toasts that and closes the popup.
		share.getContentView().findViewById(R.id.share_weixin).performClick();
		assertEquals(main.getString(R.string.share_not_installed, main.getString(R.string.share_weixin)),
				ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());

		main.findViewById(R.id.setting_btn).performClick();
		// The settings button starts PersonSetUi.
		assertEquals(PersonSetUi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.version_content_btn).performClick();
		// The started intent is replayed into VersionContentActivity, which here shows the
		// no-content text.
		Intent log = shadowOf(main).getNextStartedActivity();
		VersionContentActivity version = Robolectric.buildActivity(VersionContentActivity.class, log).setup().get();
		assertEquals(main.getString(R.string.lay_no_content), text(version, R.id.version_content));
	}

	@Test
	public void drawerShowsThePublishedVersionFoundAtStartAndTheTitleBarHasNoDeadSetButton() throws Exception {
		login("13800138005");
		// Set before the screen is built, so the check made at start finds "1.2". The label's text
		// stays empty and the version appears only in its hint.
		System.setProperty(UmengUpdateAgent.LATEST_VERSION_PROPERTY, "1.2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		TextView label = (TextView) main.findViewById(R.id.update_new);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("", label.getText().toString());
		assertEquals(" 1.2", label.getHint().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.no_update_new).getVisibility());
		// no main tab has settings of its own, so the title bar shows no set button
		assertNull(main.findViewById(R.id.common_action_set));
	}

	@Test
	public void aboutShowsTheVersionAndTheDownloadQrCodeAndMyCardTheImIdCode() throws Exception {
		// Needs no login. The version text is versionNO followed by "1.0", and the download QR
		// bitmap is 600 px wide.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		idle();
		assertEquals(about.getString(R.string.versionNO) + "1.0", text(about, R.id.version_code));
		assertEquals(600, qrWidth(about.findViewById(R.id.qrcode_ImageView)));

		login("13800138002");
		MyQrcodeActivity card = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();
		assertEquals(RemindApplication.getInstance().getMyDisplayName(), text(card, R.id.qrNickname));
		// The card's IM id code is drawn 800 px wide.
		assertEquals(800, qrWidth(card.findViewById(R.id.my_code_imageView)));
	}

	private static int qrWidth(View image) {
		// Assumes the image holds a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void emptyFeedbackIsRefusedAndSentFeedbackReachesTheServer() throws Exception {
		login("13800138003");
		UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("  ");
		feedback.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverRule.server().contacts().feedback().size());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望能按月导出记账");
		feedback.findViewById(R.id.btn_ok).performClick();
		// ProgressDialog is itself an AlertDialog, so the wait ends only when a non-progress
		// dialog, the result, has replaced it.
		ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(feedback.getString(R.string.user_feedback_ok), shadowOf(done).getMessage().toString());
		// The server recorded the sent text under "content".
		assertEquals("希望能按月导出记账", serverRule.server().contacts().feedback().get(0).getString("content"));
		// Confirming the result dialog closes the feedback screen.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void commandTipOrderIsSavedAndUsedByTheHomeHelpCard() throws Exception {
		// The controller is kept so the screen can be paused, which is when the order is saved.
		ActivityController<CmdDragUi> controller = Robolectric.buildActivity(CmdDragUi.class).setup();
		DragListView list = (DragListView) controller.get().findViewById(R.id.cmd_drag_list);
		// hold the third tip and drag it up to the first row
		View third = list.getChildAt(2);
		// Long-pressing row 2 starts the drag, the move reaches the middle of row 0, and the up
		// drops the tip there.
		list.getOnItemLongClickListener().onItemLongClick(list, third, 2, 2);
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, list.getChildAt(0)));
		list.onTouchEvent(touch(MotionEvent.ACTION_UP, list.getChildAt(0)));
		controller.pause();
		SharedPreferences prefs = controller.get().getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, 0);
		// "3#1#2#4#5#6#" puts tip 3 first and shifts tips 1 and 2 down, each id followed by "#".
		assertEquals("3#1#2#4#5#6#", prefs.getString("CMD_TIP_SORT", null));
		// opened and left again, it keeps the saved order
		Robolectric.buildActivity(CmdDragUi.class).setup().pause();
		assertEquals("3#1#2#4#5#6#", prefs.getString("CMD_TIP_SORT", null));

		// the home tab's help card lists the tips in that order
		login("13800138004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The help action appends a help card as the home list's last child.
		main.findViewById(R.id.common_action_help).performClick();
		idle();
		ViewGroup home = (ViewGroup) main.findViewById(R.id.main_list);
		ViewGroup tips = (ViewGroup) home.getChildAt(home.getChildCount() - 1).findViewById(R.id.cmd_tip_list);
		// Tip ids start at 1 and cmdStrings at 0, so tip 3 is cmdStrings[2]; each is shown after
		// ToSBC conversion.
		assertEquals(CmdTipUtil.ToSBC(CmdTipUtil.cmdStrings[2]), text(tips.getChildAt(0)));
		assertEquals(CmdTipUtil.ToSBC(CmdTipUtil.cmdStrings[0]), text(tips.getChildAt(1)));
	}

	/**
	 * Reads the tip text of one help card row.
	 */
	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.cmd_tip_item_text)).getText().toString();
	}

	private static MotionEvent touch(int action, View row) {
		// Both times are 0; the point is 5 px in from the row's left and at its vertical middle.
		return MotionEvent.obtain(0, 0, action, row.getLeft() + 5, row.getTop() + row.getHeight() / 2, 0);
	}

	private void login(String mobile) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_mobile_edittext)).setText(mobile);
		login.findViewById(R.id.login_get_checkcode_btn).performClick();
		// The code is read only after the server has issued it, since the request runs off the
		// main thread.
		ServerRule.await(() -> serverRule.server().issuedCheckCode(mobile) != null);
		((EditText) login.findViewById(R.id.login_checkcode_edittext)).setText(serverRule.server().issuedCheckCode(mobile));
		login.findViewById(R.id.login_btn).performClick();
		// Login is complete once the login screen finishes.
		ServerRule.await(login::isFinishing);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
