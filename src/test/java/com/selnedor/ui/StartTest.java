/*
 * Covers the start route and the main screen's tabs. enterFromGuide checks the guide's four pages,
 * presses jump, and returns the activity the guide started. The target depends on the IM login
 * state: LoginActivity without it, MainActivity with it. The @After logs out of IM, so that state
 * does not carry into the next test.
 */
package com.selnedor.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.selnedor.fragment.FragmentAccount;
import com.selnedor.fragment.FragmentHome;
import com.selnedor.fragment.FragmentMemo;
import com.selnedor.fragment.FragmentRemind;
import com.selnedor.data.RecordProvider;
import com.selnedor.testutil.ServerRule;
import com.selnedor.user.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: guide pages, then login or the main screen; the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public ServerRule serverRule = new ServerRule();

	@After
	public void logOutOfIm() {
		// Logs out with no callback, whether or not the test logged in.
		EMChatManager.getInstance().logout(null);
	}

	private Intent enterFromGuide() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		guide.findViewById(R.id.iv_jump_btn).performClick();
		// Pressing jump finishes the guide, so the started intent is the only way onward.
		assertTrue(guide.isFinishing());
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void guideEntersLoginWithoutUserAndMainScreenWithOne() {
		assertEquals(LoginActivity.class.getName(), enterFromGuide().getComponent().getClassName());

		// The callbacks ignore the outcome. The next assertion relies on the login state being set
		// by the time this call returns.
		EMChatManager.getInstance().login("im_user", "im_pwd", new EMCallBack() {
			@Override public void onSuccess() { }
			@Override public void onError(int code, String message) { }
			@Override public void onProgress(int progress, String status) { }
		});
		assertEquals(MainActivity.class.getName(), enterFromGuide().getComponent().getClassName());
	}

	@Test
	public void mainScreenSwitchesTabs() {
		// The provider must exist before signIn stores the user, and the user must be signed in
		// before the main screen is built.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		serverRule.signIn(RuntimeEnvironment.getApplication(), "13800000172");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.title);
		// The home fragment fills the container at start.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FragmentHome);
		// Both arrays are indexed by tab number; entries 0 and 1 are unused because the loop
		// covers tabs 2 to 4.
		Class<?>[] tabs = {null, null, FragmentRemind.class, FragmentAccount.class, FragmentMemo.class};
		int[] titles = {0, 0, R.string.main_tab_remind, R.string.main_tab_account, R.string.main_tab_memo};
		for (int tab = 2; tab <= 4; tab++) {
			main.goToSpecifcTab(tab);
			assertTrue(tabs[tab].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_container)));
			// Each tab also sets the title bar's text to its own name.
			assertEquals(main.getString(titles[tab]), title.getText().toString());
		}
		// The home button brings back the home fragment, whose list is then on screen.
		main.findViewById(R.id.self_assistent_btn).performClick();
		assertTrue(main.findViewById(R.id.main_list).isShown());
	}
}
