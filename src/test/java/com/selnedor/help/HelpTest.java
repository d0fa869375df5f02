/*
 * Checks the two help screens. HelpActivity, given an int "type" extra of 2, 3 or 4, must show the
 * matching hint text and button label. Its manual button must start the matching manual-entry form
 * and close the help screen. HelpThreeActivity's topic buttons each open HelpContentActivity,
 * which must show the topic's title and load that topic's HTML page from the app's assets.
 */
package com.selnedor.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.account.ManuallyAddAccount;
import com.selnedor.memo.AddEditMemo;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.ui.RemindApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class HelpTest {

	@Test
	public void helpOfEachTabOpensItsManualForm() {
		// The three arrays run in parallel and are indexed by type - 2: type 2 is the reminder
		// form, 3 the account form and 4 the memo form.
		Class<?>[] forms = { SetAlarm.class, ManuallyAddAccount.class, AddEditMemo.class };
		int[] labels = { R.string.btn_Manually_add_remind, R.string.btn_Manually_account, R.string.btn_Manually_memo };
		int[] hints = { R.string.text_help_hint_remind, R.string.text_help_hint_account, R.string.text_help_hint_memo };
		for (int type = 2; type <= 4; type++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("type", type);
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			assertEquals(help.getString(hints[type - 2]), text(help, R.id.help_textview_1));
			Button manual = (Button) help.findViewById(R.id.manually_btn1);
			assertEquals(help.getString(labels[type - 2]), manual.getText().toString());
			manual.performClick();
			// getNextStartedActivity takes the recorded intent. A new HelpActivity is built for
			// each type, so only that screen's start is seen.
			assertEquals(forms[type - 2].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
			assertTrue(help.isFinishing());
		}
	}

	@Test
	public void helpTopicsShowTheirLocalPages() throws Exception {
		HelpThreeActivity topics = Robolectric.buildActivity(HelpThreeActivity.class).setup().get();
		// buttons, pages and titles run in parallel: index i pairs a button with its asset page
		// name and its title string.
		int[] buttons = { R.id.help_reminder_btn, R.id.help_message_btn, R.id.help_voice_btn, R.id.example_voice_btn };
		String[] pages = { "help_reminder_content", "help_message_content", "help_voice_content",
				"help_example_voice_content" };
		int[] titles = { R.string.help_reminder_content, R.string.help_message_content,
				R.string.help_offline_voice_start, R.string.help_example_voice_start };
		for (int i = 0; i < buttons.length; i++) {
			topics.findViewById(buttons[i]).performClick();
			Intent open = shadowOf(topics).getNextStartedActivity();
			// The intent the topic screen started is used to build HelpContentActivity, as the
			// system would deliver it.
			HelpContentActivity page = Robolectric.buildActivity(HelpContentActivity.class, open).setup().get();
			assertEquals(page.getString(titles[i]), text(page, R.id.title_help));
			String url = shadowOf((WebView) page.findViewById(R.id.content_webView)).getLastLoadedUrl();
			assertEquals("file:///android_asset/" + pages[i] + ".html", url);
			// Opening the asset proves the page file exists, since open throws IOException
			// otherwise and fails the test.
			page.getAssets().open(pages[i] + ".html").close();
		}
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
