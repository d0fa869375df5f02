package com.selnedor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyrorel.assistant.R;
import com.selnedor.widget.sxbTitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class MoreActionTest {

	private MoreActionActivity start(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActionActivity.class)
				.putExtra("type", type).putExtra("mode", "edit");
		return Robolectric.buildActivity(MoreActionActivity.class, intent).setup().get();
	}

	/** The "type" extra picks the fragment (any case); the screen is titled and request 12 closes it. */
	@Test
	public void typePicksFragmentAndForwardResultCloses() {
		MoreActionActivity activity = start("Alarm");
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(fragment instanceof AlarmFragment);
		sxbTitleBarView titleBar = (sxbTitleBarView) activity.findViewById(R.id.sxbtitle_bar);
		assertEquals(activity.getString(R.string.more_item_action), titleBar.getTitleText());

		activity.onActivityResult(11, Activity.RESULT_OK, null);
		assertFalse(activity.isFinishing());
		activity.onActivityResult(12, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());

		assertTrue(start("account").getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof AccountFragment);
		assertTrue(start("MEMO").getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof MemoFragment);
	}
}
