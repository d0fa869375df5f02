/*
 * Robolectric tests for the user profile screens. Each test starts signed in as one mobile number
 * through the rule's signIn. Most tests then drive an editor activity, wait with ServerRule.await
 * for the save to finish, and check the value in the server's contact record, in the local User
 * store and on screen. The last test checks that logout clears stored credentials and the IM
 * session. The tests treat the latest dialog as a ProgressDialog while a save is in flight, and as
 * a plain AlertDialog once the reply has come.
 */
package com.selnedor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.selnedor.data.UserData;
import com.selnedor.testutil.ServerRule;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/**
	 * Signed in by setUp and expected in the mobile text views.
	 */
	private static final String MOBILE = "13800138000";

	/**
	 * Supplies signIn and await; JUnit requires a rule field to be public.
	 */
	@Rule
	public ServerRule serverRule = new ServerRule();

	private Context app;
	private UserData user;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The userName of this account keys the local User lookups, and the account itself is
		// passed as the "user" extra to the editors.
		user = serverRule.signIn(app, MOBILE);
	}

	@After
	public void tearDown() {
		// Ends the session that setUp opened.
		RemindApplication.getInstance().logout(null);
	}

	@Test
	public void nicknameEditIsSavedOnTheServerAndLocallyAndShownOnReturn() throws Exception {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals(MOBILE, text(info, R.id.userinfo_mobile_textview));

		info.findViewById(R.id.userinfo_nickname_layout).performClick();
		// The intent from this forResult start builds the editor, so the editor gets the same
		// extras, and it later delivers the result back.
		ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		UserSetNicknameActivity editor = Robolectric.buildActivity(UserSetNicknameActivity.class,
				request.intent).setup().get();
		((EditText) editor.findViewById(R.id.nickname_edittext)).setText("小明");
		editor.findViewById(R.id.common_save_btn).performClick();
		// ProgressDialog extends AlertDialog, so this waits until the latest dialog is no longer
		// the in-flight progress dialog, which means the reply has arrived.
		ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button so that the editor's result is set before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Checks the server's contact record, then the per-user local store, then the current-user
		// nickname.
		assertEquals("小明", new ContactServer(app).getContactInfoByMobile(MOBILE).getNick());
		assertEquals("小明", User.getUser(app, user.userName).nickName);
		assertEquals("小明", User.getUserNickName(app));
		// Feeds the editor's result to the profile screen by hand, because activities built
		// separately do not pass results to each other.
		shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("小明", text(info, R.id.userinfo_nickname_textview));
	}

	@Test
	public void nicknameScreenLeftBeforeTheReplyShowsNoDialogAndStillKeepsTheName() throws Exception {
		UserSetNicknameActivity editor = Robolectric.buildActivity(UserSetNicknameActivity.class,
				new Intent().putExtra("user", user)).setup().get();
		((EditText) editor.findViewById(R.id.nickname_edittext)).setText("小红");
		editor.findViewById(R.id.common_save_btn).performClick();
		// Cancels the progress dialog and leaves the screen before the reply arrives.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		editor.onBackPressed();
		// The save must still reach local storage after the screen is gone.
		ServerRule.await(() -> "小红".equals(User.getUserNickName(app)));
		// A reply dialog shown after leaving would be the latest dialog, so the latest dialog
		// still being the progress dialog shows none was shown.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void birthdayIsShownAndSavedWithItsCalendarMonth() throws Exception {
		user.setBirthday("1990-03-15");
		Intent intent = new Intent().putExtra("user", user);
		UserSetAgeActivity editor = Robolectric.buildActivity(UserSetAgeActivity.class, intent).setup().get();
		DatePicker picker = (DatePicker) editor.findViewById(R.id.datePicker);
		// DatePicker months are zero-based: "1990-03-15" must give Calendar.MARCH (2), and picking
		// 16 March must be saved as "03", not "02".
		assertEquals(Calendar.MARCH, picker.getMonth());
		picker.updateDate(1990, Calendar.MARCH, 16);
		editor.findViewById(R.id.common_save_btn).performClick();
		ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("1990-03-16", User.getUser(app, user.userName).birthday);
	}

	@Test
	public void userScreenOpenedWithoutATypeShowsTheSignedInUser() {
		// No extras, so no type is set, and the screen falls back to the signed-in user.
		UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MOBILE, text(activity, R.id.userinfo_mobile_textview));
	}

	@Test
	public void logoutClearsTheStoredUserAndImLoginAndOpensTheLoginScreen() {
		// Callbacks are empty; the login only has to exist so the test can see logout clear
		// getCurrentUser.
		EMChatManager.getInstance().login(user.im_account, user.im_password, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Setting these first lets the test see logout clear the stored password.
		RemindApplication.getInstance().setUserName(user.im_account);
		RemindApplication.getInstance().setPassword(user.im_password);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

		info.findViewById(R.id.userinfo_logout_btn).performClick();

		SharedPreferences prefs = app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE);
		assertNull(prefs.getString("CUR_USER_ID", null));
		assertNull(prefs.getString("CUR_USER_TOKEN", null));
		assertNull(prefs.getString("CUR_USER_NICK_NAME", null));
		assertNull(User.getUserID(app));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(RemindApplication.getInstance().getPassword());
		// Logout must start the login screen and finish the profile screen.
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(info.isFinishing());
	}

	/**
	 * Reads the visible text of a TextView by id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
