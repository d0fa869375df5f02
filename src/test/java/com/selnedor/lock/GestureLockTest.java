/*
 * Covers the gesture lock: setting a pattern in GestureEditActivity from the settings screen,
 * checking it in GestureVerifyActivity from the guide, and the lock-out after five wrong tries.
 * draw plays each pattern as a real touch sequence on the 3 x 3 grid. The stored pattern is the
 * node digits in drawing order, so nodes 1, 2, 3, 6 are saved as "1236". setUp clears the pattern,
 * the counter map and the settings switch so every test starts unlocked.
 */
package com.selnedor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.hyphenate.chatuidemo.utils.PreferenceManager;
import com.selnedor.ui.GuideActivity;
import com.selnedor.ui.PersonSetUi;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class GestureLockTest {

	@Before
	public void setUp() {
		// the preference holder outlives a test's application: start each test without a lock
		PreferenceManager.getInstance().setCurrentHandLockPassword(null);
		PreferenceManager.getInstance().clearHandLockCounterMap();
		PreferenceManager.getInstance().setSettingMsgHandLock(false);
	}

	@Test
	public void lockIsSetInSettingsWithAtLeastFourPointsTwiceAndACorrectPatternPasses() {
		PersonSetUi settings = Robolectric.buildActivity(PersonSetUi.class).setup().get();
		settings.findViewById(R.id.rl_switch_hand_lock).performClick();
		// The hand-lock switch starts GestureEditActivity for a result. The same intent is used
		// later to hand that result back.
		Intent setup = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(GestureEditActivity.class.getName(), setup.getComponent().getClassName());

		GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class, setup).setup().get();
		// Three nodes are below the four-point minimum, so the pattern is rejected with a tip and
		// not kept.
		draw(edit, 1, 2, 3);
		assertEquals(edit.getString(R.string.alert_gesture_code_too_short), tip(edit));
		// The first valid pattern is held and the user is asked to draw it again.
		draw(edit, 1, 2, 3, 6);
		assertEquals(edit.getString(R.string.message_reset_gesture_code), tip(edit));
		// A second pattern that differs is refused and nothing is saved. The first pattern stays
		// held, since the next matching draw completes the setup.
		draw(edit, 1, 2, 3, 5);
		assertEquals(edit.getString(R.string.enter_pattern_inconsistent), tip(edit));
		assertNull(PreferenceManager.getInstance().getCurrentHandLockPassword());
		draw(edit, 1, 2, 3, 6);
		assertTrue(edit.isFinishing());
		// Result code 50 is what the settings screen acts on. Delivering it is what turns the
		// hand-lock setting on.
		assertEquals(50, shadowOf(edit).getResultCode());
		assertEquals("1236", PreferenceManager.getInstance().getCurrentHandLockPassword());

		assertFalse(PreferenceManager.getInstance().getSettingMsgHandLock());
		shadowOf(settings).receiveResult(setup, 50, new Intent());
		assertTrue(PreferenceManager.getInstance().getSettingMsgHandLock());

		// the guide asks for the pattern; a correct one passes (47), so a logged-out user goes on to
		// the login screen of type 1
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.iv_jump_btn).performClick();
		ShadowActivity.IntentForResult check = shadowOf(guide).getNextStartedActivityForResult();
		// 46 is the request code the guide uses for the pattern check.
		assertEquals(46, check.requestCode);
		GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class, check.intent).setup().get();
		draw(verify, 1, 2, 3, 6);
		assertTrue(verify.isFinishing());
		// The verify screen's own result code and data are fed back to the guide, which then picks
		// the next screen.
		shadowOf(guide).receiveResult(check.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// getIntExtra returns 0 when the extra is absent, so this check cannot pass by default.
		assertEquals(1, next.getIntExtra("type", 0));
	}

	@Test
	public void fiveWrongPatternsLockTheCheck() {
		PreferenceManager.getInstance().setCurrentHandLockPassword("1236");
		GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
		// Tries left count down from 4 to 1 over the first four wrong patterns (5 - i for i =
		// 1..4).
		for (int i = 1; i <= 4; i++) {
			draw(verify, 9, 8, 7, 4);
			assertEquals("密码错误，您还可以输入" + (5 - i) + "次", tip(verify));
		}
		// The fifth wrong pattern brings a dialog instead of a tip, and the screen stays open.
		draw(verify, 9, 8, 7, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已连续输错五次，不能操作！", shadowOf(dialog).getMessage().toString());
		assertFalse(verify.isFinishing());
		// the right pattern is refused too, until a new pattern is set
		draw(verify, 1, 2, 3, 6);
		assertFalse(verify.isFinishing());
		// Saving a pattern again, even the same 1236 drawn twice, ends the lock-out, and a fresh
		// verify screen then accepts it.
		GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		draw(edit, 1, 2, 3, 6);
		draw(edit, 1, 2, 3, 6);
		verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
		draw(verify, 1, 2, 3, 6);
		assertTrue(verify.isFinishing());
	}

	private static String tip(Activity activity) {
		return ((TextView) activity.findViewById(R.id.text_tip)).getText().toString();
	}

	/** Draws a pattern through the numbered nodes (1..9, row by row) of the 3 x 3 grid. */
	private static void draw(Activity activity, int... nodes) {
		View view = ((FrameLayout) activity.findViewById(R.id.gesture_container)).getChildAt(0);
		// The grid is taken as the largest centred square of the view. side must be positive, so
		// the view has to be laid out already.
		int side = Math.min(view.getWidth(), view.getHeight());
		assertTrue(side > 0);
		// Example: a 720 x 900 view gives side 720 and cell 240. Node 6 (n = 5) is column 2, row
		// 1, so x = 0 + 480 + 120 = 600 and y = 90 + 240 + 120 = 450.
		int cell = side / 3;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < nodes.length; i++) {
			int n = nodes[i] - 1;
			// The centring offset is integer division, so an odd difference rounds down before the
			// value becomes a float.
			float x = (view.getWidth() - side) / 2 + cell * (n % 3) + cell / 2;
			float y = (view.getHeight() - side) / 2 + cell * (n / 3) + cell / 2;
			// DOWN on the first node, MOVE through the rest, and an UP at the last node ends the
			// gesture. All events share one timestamp.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			if (i == nodes.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Runs whatever the gesture view posted after the UP, such as a tip change or finishing
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
