/*
 * Exercises memos across the add/edit form, the memo tab of MainActivity, the help path and the
 * label manager. After each action it checks the memo table and the sync_data queue. setUp
 * registers RecordProvider, stores CUR_USER_ID in the app's preferences, and empties memo and
 * sync_data so rows from earlier tests do not count. Voice input comes from the
 * assistant.speech.text system property, which is cleared in finally so no later test sees it.
 */
package com.selnedor.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.help.HelpActivity;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class MemoTest {

	/**
	 * The writable database from RsSQLiteHelper; single reads through it as well.
	 */
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("CUR_USER_ID", "13800000000").commit();
		db = RsSQLiteHelper.getInstance(app).getWritableDatabase();
		db.delete("memo", null, null);
		db.delete("sync_data", null, null);
	}

	@Test
	public void spokenMemoIsStoredQueuedAndListedInTheTabWhereATapEditsIt() {
		AddEditMemo form = Robolectric.buildActivity(AddEditMemo.class).setup().get();
		System.setProperty("assistant.speech.text", "明天买牛奶");
		try {
			// The speak icon fills the content from the property, and idling runs the callback
			// that sets it.
			form.findViewById(R.id.memo_add_say_imageview).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("assistant.speech.text");
		}
		// Saving finishes the form with result code 22 and adds one memo row plus an "insert" row
		// in sync_data.
		form.findViewById(R.id.common_save_btn).performClick();
		assertTrue(form.isFinishing());
		assertEquals(22, shadowOf(form).getResultCode());
		assertEquals("明天买牛奶", single("SELECT content FROM memo"));
		assertEquals("insert", single("SELECT operation FROM sync_data WHERE record_type='memo'"));

		ListView list = memoTab();
		assertEquals(1, list.getAdapter().getCount());
		// Rows are built through the adapter's getView rather than read from the ListView's
		// children.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.result_textview);
		assertEquals("明天买牛奶", row.getText().toString());

		// A tap on row 0 starts the edit form, and saveForm then saves that intent with new text.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent edit = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
		saveForm(edit, "后天买牛奶");
		// Still one row, with new content, so the edit changed the memo in place. The newest
		// sync_data entry is an "update".
		assertEquals("1 后天买牛奶", single("SELECT COUNT(*) || ' ' || content FROM memo"));
		assertEquals("update", single("SELECT operation FROM sync_data ORDER BY _id DESC LIMIT 1"));
		// Idling lets the tab refresh its list before row 0 is built again.
		shadowOf(Looper.getMainLooper()).idle();
		row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.result_textview);
		assertEquals("后天买牛奶", row.getText().toString());

		System.setProperty("assistant.speech.text", "车停在地下二层");
		try {
			((MainActivity) list.getContext()).findViewById(R.id.record_btn).performLongClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("assistant.speech.text");
		}
		// A long click on the record button stores the spoken memo directly, queued as an
		// "insert", and the tab's adapter grows to 2.
		assertEquals("车停在地下二层", single("SELECT content FROM memo ORDER BY _id DESC LIMIT 1"));
		assertEquals("insert", single("SELECT operation FROM sync_data ORDER BY _id DESC LIMIT 1"));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void memoAddedFromTheTabHelpWithEmptyTextGetsTheDefaultTitle() {
		MainActivity main = (MainActivity) memoTab().getContext();
		// The help button on the memo tab sends type 4. The help screen's manual button then opens
		// the memo form, and saving empty text stores the default title.
		main.findViewById(R.id.common_action_help).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(4, help.getIntExtra("type", 0));
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		helpScreen.findViewById(R.id.manually_btn1).performClick();
		saveForm(shadowOf(helpScreen).getNextStartedActivity(), "");
		assertEquals("备忘", single("SELECT content FROM memo"));
	}

	@Test
	public void duplicateLabelIsRefusedAndLabelsRenameAndDelete() {
		MemoLabelManageActivity labels = Robolectric.buildActivity(MemoLabelManageActivity.class).setup().get();
		addLabel(labels, "工作");
		// A name with a leading space is refused with the same toast, so label names are compared
		// after trimming.
		addLabel(labels, " 工作");
		assertEquals("已存在此标签名", ShadowToast.getTextOfLatestToast());
		// The label is kept as one row in memo, yet the memo tab lists nothing. The sort list
		// below shows it instead.
		assertEquals("1", single("SELECT COUNT(*) FROM memo"));
		assertEquals(0, memoTab().getAdapter().getCount());

		ListView sortList = (ListView) Robolectric.buildActivity(MemoSortListViewActivity.class).setup().get()
				.findViewById(R.id.memo_sort_listView);
		assertEquals(1, sortList.getAdapter().getCount());

		// saveLabel(old, new) renames the label in the table. An empty new name deletes it and
		// returns a cursor over the labels left, here none.
		labels.new LabelSaveTask().saveLabel("工作", "家庭");
		assertEquals("家庭", single("SELECT label FROM memo"));
		Cursor left = labels.new LabelSaveTask().saveLabel("家庭", "");
		assertEquals(0, left.getCount());
		assertEquals("0", single("SELECT COUNT(*) FROM memo"));
	}

	@Test
	public void labelConfirmedUnchangedInTheEditDialogIsKept() {
		MemoLabelManageActivity labels = Robolectric.buildActivity(MemoLabelManageActivity.class).setup().get();
		addLabel(labels, "工作");
		ListView list = (ListView) labels.findViewById(R.id.tag_listView);
		final View row = list.getAdapter().getView(0, null, list);
		// RoboMenuItem carries no menu info, so getMenuInfo is overridden to point at row 0, as a
		// long press on that row would.
		labels.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		// From here on AsyncTasks run their background work at once on the calling thread, so the
		// save is done before the check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("工作", single("SELECT label FROM memo"));
	}

	private ListView memoTab() {
		// Each call builds a new MainActivity, so the list reflects the database at that moment.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.goToSpecifcTab(4);
		return (ListView) main.findViewById(R.id.memo_listView);
	}

	private void saveForm(Intent intent, String text) {
		// The intent decides the form's mode: the edit intent from the tab changes an existing
		// memo, while the one from help adds a new memo.
		AddEditMemo form = Robolectric.buildActivity(AddEditMemo.class, intent).setup().get();
		((EditText) form.findViewById(R.id.memo_content_editText)).setText(text);
		form.findViewById(R.id.common_save_btn).performClick();
		assertTrue(form.isFinishing());
	}

	private void addLabel(MemoLabelManageActivity activity, String name) {
		// On this screen common_save_btn opens the add-label dialog, whose EditText takes the
		// name.
		activity.findViewById(R.id.common_save_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String single(String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			// The SQL is the failure message, so a query that returns no row names itself.
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
