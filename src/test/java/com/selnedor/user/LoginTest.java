/*
 * Drives the login screens under Robolectric against the fake server held by ServerRule. A check
 * code is requested through the form, read back from the server's record of issued codes and typed
 * in. After that the test expects the user id and token in the app's preferences, the IM account
 * logged in and the main screen started. Other cases sign in twice through the rule, check that
 * empty, malformed and wrong input leaves nothing stored, and feed a raw SMS broadcast to the user
 * screen to see its code filled in. Login state lives in process-wide singletons and preferences,
 * so every test ends with a logout.
 */
package com.selnedor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.cyrorel.assistant.R;
import com.easemob.chat.EMChatManager;
import com.hyphenate.chatuidemo.DemoHelper;
import com.selnedor.data.UserData;
import com.selnedor.testutil.ServerRule;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Used both to fill the form and to ask the fake server which code it issued for that number.
	 */
	private static final String MOBILE = "13800138000";

	@Rule
	public ServerRule serverRule = new ServerRule();

	@After
	public void tearDown() {
		// EMChatManager and RemindApplication are singletons that outlive one test, so without
		// this logout the next test would start signed in and its null checks on the current user
		// would not hold.
		RemindApplication.getInstance().logout(null);
	}

	@Test
	public void loginWithTheIssuedCodeStoresTheUserLogsInToImAndOpensTheMainScreen() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		requestCheckCode(activity, MOBILE);
		String code = serverRule.server().issuedCheckCode(MOBILE);
		assertNotNull(code);

		type(activity, R.id.login_checkcode_edittext, code);
		activity.findViewById(R.id.login_btn).performClick();
		// Login completes asynchronously, so the test waits until the activity finishes itself
		// before reading any stored state; asserting right after the click would race the request.
		ServerRule.await(activity::isFinishing);

		SharedPreferences prefs = activity.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE);
		String userId = prefs.getString("CUR_USER_ID", null);
		assertNotNull(userId);
		assertNotNull(prefs.getString("CUR_USER_TOKEN", null));
		UserData stored = User.getUserFromMobile(activity, MOBILE);
		// The id in the preferences must be the userName of the record found by mobile, which ties
		// the two stores together.
		assertEquals(userId, stored.userName);

		assertEquals(stored.im_account, EMChatManager.getInstance().getCurrentUser());
		assertEquals(stored.im_account, RemindApplication.getInstance().getHxId());
		assertEquals(stored.im_password, RemindApplication.getInstance().getPassword());
		assertTrue(DemoHelper.getInstance().isLoggedIn());
		// Robolectric does not launch the next screen; it only records the intent, which is read
		// here.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aSecondAccountSignedInWithoutLogoutIsStoredToo() {
		Context app = RuntimeEnvironment.getApplication();
		serverRule.signIn(app, MOBILE);
		UserData second = serverRule.signIn(app, "13900139000");
		assertEquals(second.userName, User.getUserFromMobile(app, "13900139000").userName);
	}

	@Test
	public void wrongCodeBadMobileAndEmptyFieldsAreRefused() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// empty mobile: refused before any request
		activity.findViewById(R.id.login_get_checkcode_btn).performClick();
		// Both buttons are tried with the mobile empty; the request count of zero below shows that
		// neither click reached the server.
		activity.findViewById(R.id.login_btn).performClick();
		assertEquals(activity.getString(R.string.login_mobile_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverRule.server().requestCount());

		// the server refuses a malformed mobile with the code ContactServer maps
		requestCheckCode(activity, "12345");
		// requestCheckCode has already waited for the request to be handled, so the toast is in
		// place when it is read.
		assertEquals(activity.getString(R.string.mobile_format_is_wrong), ShadowToast.getTextOfLatestToast());

		requestCheckCode(activity, MOBILE);
		String code = serverRule.server().issuedCheckCode(MOBILE);
		// Picks a six-digit code sure to differ from the issued one: 111111 only when the server
		// happened to issue 000000.
		type(activity, R.id.login_checkcode_edittext, code.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.login_btn).performClick();
		String wrong = activity.getString(R.string.checkcode_is_wrong);
		// Waits for the toast rather than for the activity, since a refused code must leave the
		// login screen open.
		ServerRule.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(activity.isFinishing());
		assertNull(User.getUserID(activity));
		assertNull(User.getUserToken(activity));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void checkCodeArrivingBySmsIsFilledIntoTheLoginForm() throws Exception {
		Intent intent = new Intent().putExtra("type", UserActivity.SHOW_LOGIN);
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		// Runs the work the setup posted to the main looper, so the login form exists before the
		// SMS arrives.
		shadowOf(Looper.getMainLooper()).idle();

		// SMS-DELIVER from "1069", UCS-2 text
		byte[] text = "您的验证码是 483920，请勿告诉他人".getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, 0x04, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x08,
				0x52, 0x10, 0x41, 0x21, 0x43, 0x65, 0x23, (byte) text.length });
		pdu.write(text);
		// Sent as a normal broadcast with the two extras the platform's SMS_RECEIVED carries, an
		// array of PDUs and their format.
		activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();

		// Only the six digits of the message may reach the code field, not the text around them.
		assertEquals("483920", ((EditText) activity.findViewById(R.id.login_checkcode_edittext)).getText().toString());
	}

	/**
	 * Waits for two things: a new request counted on the server and the button enabled again.
	 * Together they mean the response has been handled on screen, not just sent.
	 */
	private void requestCheckCode(Activity activity, String mobile) throws Exception {
		int before = serverRule.server().requestCount();
		type(activity, R.id.login_mobile_edittext, mobile);
		activity.findViewById(R.id.login_get_checkcode_btn).performClick();
		ServerRule.await(() -> serverRule.server().requestCount() > before
				&& activity.findViewById(R.id.login_get_checkcode_btn).isEnabled());
	}

	/**
	 * Sets the text directly, without simulating key presses.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
