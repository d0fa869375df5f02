/*
 * Checks the background sync service against the local test server. Each test signs a user in,
 * seeds records through the server client or the local database, runs the service's handler once
 * on the test thread, and then reads the SQLite tables directly with single-value queries. The
 * tests treat sync_data as the queue of local changes still waiting for upload. They treat
 * account.remoteid = -1 as a row the server has not yet numbered.
 */
package com.selnedor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.memo.MemoLabelManageActivity;
import com.selnedor.testutil.ServerRule;
import com.selnedor.user.User;
import com.sxb.parase.data.Memo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncServerTest {

	@Rule
	public ServerRule serverRule = new ServerRule();

	private Context app;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The helper is a process-wide singleton, so this handle sees the same database the
		// service writes. It is used only for queries.
		db = RsSQLiteHelper.getInstance(app).getReadableDatabase();
		// JUnit runs the rule's before() ahead of @Before methods, so the server is already
		// running when the sign-in calls it.
		serverRule.signIn(app, "13800138000");
	}

	@After
	public void tearDown() {
		// Clears the signed-in user from the statics that outlive this test's application. The
		// rule also clears it before the next test.
		User.userQuit(app);
	}

	@Test
	public void queuedLocalRecordIsUploadedAndServerOnlyRecordsAreDownloadedPageByPage() {
		ContactServer client = new ContactServer(app);
		// Twenty-one server records cannot fit on one page of 20, so the download must fetch more
		// than one page to get them all.
		for (int i = 0; i < 21; i++) {
			client.addAccount(account("工资" + i, 100 + i));
			assertEquals(0, client.getErrorCode());
		}
		// Stored locally only; the assertion below proves this insert queued exactly one change.
		AccountData.insert(app, null, account("午饭", 25));
		assertEquals("1", single("SELECT COUNT(*) FROM sync_data"));

		sync();

		assertEquals("0", single("SELECT COUNT(*) FROM sync_data"));
		// "22 0" means 21 downloaded rows plus the uploaded lunch entry, with none left at
		// remoteid -1.
		assertEquals("22 0", single("SELECT COUNT(*) || ' ' || SUM(remoteid = -1) FROM account"));
		// The 21st server record lies on the second page, so finding it proves the download went
		// past the first page.
		assertEquals("1", single("SELECT COUNT(*) FROM account WHERE content = '工资20' AND amount = 120"));
		// Page 1 with size 20 holds records 21 and 22 of 22, so it returns two rows. The second of
		// them is the entry just uploaded.
		ArrayList<AccountData> onServer = client.getAccounts(1, 20);
		assertEquals(2, onServer.size());
		assertEquals("午饭", onServer.get(1).content);
		// The id the server gave the uploaded entry was written back into the local row.
		assertEquals(single("SELECT remoteid FROM account WHERE content = '午饭'"),
				String.valueOf(onServer.get(1).getRemoteId()));

		// nothing new on either side: a second run changes nothing
		sync();
		// Counts stay at 22 on both sides, so the second run neither duplicated downloads nor
		// uploaded again.
		assertEquals("22", single("SELECT COUNT(*) FROM account"));
		assertEquals(22, client.getAccountSummary().getCount());
	}

	@Test
	public void refusedTokenKeepsTheChangeQueued() {
		// Replacing the token before the insert makes the server refuse every call the sync makes.
		User.setUserToken(app, "expired");
		AccountData.insert(app, null, account("午饭", 25));

		sync();

		// The queued insert is kept and the row keeps remoteid -1, so the change is still pending
		// for a later run.
		assertEquals("insert", single("SELECT operation FROM sync_data"));
		assertEquals("-1", single("SELECT remoteid FROM account"));
		ContactServer client = new ContactServer(app);
		// A direct call with the same token shows the refusal comes from the server: error code -1
		// and the app's invalid-token message.
		client.getAccountSummary();
		assertEquals(-1, client.getErrorCode());
		assertEquals(app.getString(com.cyrorel.assistant.R.string.token_is_invalid), client.getResultMsg());
	}

	@Test
	public void memoLabelsDoNotStopTheDownloadOfServerMemos() {
		ContactServer client = new ContactServer(app);
		// These two memos exist only on the server.
		client.addMemo(new MemoData(new Memo("买牛奶")));
		client.addMemo(new MemoData(new Memo("交电费")));
		MemoLabelManageActivity labels = Robolectric.buildActivity(MemoLabelManageActivity.class).setup().get();
		// Each label is created through the label screen: save opens the name dialog, the name is
		// typed, then the positive button confirms.
		for (String name : new String[] { "工作", "家庭" }) {
			labels.findViewById(R.id.common_save_btn).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}

		sync();

		// COUNT of a column skips NULLs, so "2 2" needs two non-null memo contents and two
		// non-null labels in the memo table after the sync.
		assertEquals("2 2", single("SELECT COUNT(content) || ' ' || COUNT(label) FROM memo"));
	}

	private void sync() {
		// onHandleIntent is called directly on the created service, so the sync runs to completion
		// on the test thread before the assertions read the database.
		SyncServer service = Robolectric.buildIntentService(SyncServer.class).create().get();
		service.onHandleIntent(new Intent(app, SyncServer.class));
	}

	/**
	 * Only content and amount are set; every other field keeps its default.
	 */
	private static AccountData account(String text, double amount) {
		AccountData a = new AccountData();
		a.content = text;
		a.amount = amount;
		return a;
	}

	/**
	 * Returns the first column of the first row as text. The SQL is the failure message when no
	 * row comes back, and the finally closes the cursor even when that assertion fails.
	 */
	private String single(String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
