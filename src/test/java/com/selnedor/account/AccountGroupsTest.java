/*
 * Robolectric tests for the account chart, account categories, account groups and the group member
 * picker. They run against a local server from ServerRule, with RecordProvider registered before
 * each test. Every test signs in at least one user through the rule, one of them only partway
 * through. The tests insert records with save, drive screens by clicking views and dialogs, and
 * wait with ServerRule.await for background work. Then they check views, stored data or the
 * server's group store. Two tests queue AsyncTask work in a list, so the test decides when each
 * task runs relative to the screen's lifecycle.
 */
package com.selnedor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.cyrorel.assistant.server.ServerClient;
import com.selnedor.chat.domain.Contact;
import com.selnedor.contact.ContactDetailActivity;
import com.selnedor.contact.ContactHelper;
import com.selnedor.data.AccountData;
import com.selnedor.data.AccountGroupData;
import com.selnedor.data.GroupMember;
import com.selnedor.data.AccountLabel;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.UserData;
import com.selnedor.testutil.ServerRule;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class AccountGroupsTest {

	/**
	 * signIn on this rule makes a user current and returns the user data whose IM account the
	 * group tests compare with the server.
	 */
	@Rule
	public ServerRule serverRule = new ServerRule();

	private Context app;

	@Before
	public void setUp() {
		// Registered before every test so the screens and save reach records through the
		// provider's authority.
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void chartSharesExpenseOfTheMonthByCategory() throws Exception {
		serverRule.signIn(app, "13800000011");
		// The March expenses total 30 + 70 + 100 = 200; the one saved with sort id -1 is charted
		// as 未分类. The income of 500 and the April expense of 999 must stay out of the March
		// expense pie.
		save(2, 30, AccountLabel.getIdByName(app, "餐饮"), 2024, 3, 5);
		save(2, 70, AccountLabel.getIdByName(app, "交通"), 2024, 3, 5);
		save(2, 100, -1, 2024, 3, 20);
		save(1, 500, AccountLabel.getIdByName(app, "工资"), 2024, 3, 1);
		save(2, 999, AccountLabel.getIdByName(app, "餐饮"), 2024, 4, 1);

		// Year and month are passed as strings, the month zero-padded.
		Intent intent = new Intent(app, AccountChartActivity.class).putExtra("year", "2024").putExtra("month", "03");
		AccountChartActivity activity = Robolectric.buildActivity(AccountChartActivity.class, intent).setup().get();
		final PieChart pie = (PieChart) activity.findViewById(R.id.spread_pie_chart);
		// The pie is filled after a background query, so the test waits for data instead of
		// reading it at once.
		ServerRule.await(() -> pie.getData() != null);

		Map<String, Float> shares = shares(pie.getData());
		assertEquals(3, shares.size());
		// Shares are percents of 200: 30 gives 15, 70 gives 35 and 100 gives 50.
		assertEquals(15f, shares.get("餐饮"), 0.01f);
		assertEquals(35f, shares.get("交通"), 0.01f);
		assertEquals(50f, shares.get("未分类"), 0.01f);
		assertEquals(AppConfig.formatAmount(200), text(activity, R.id.sum_expand));
		assertEquals(AppConfig.formatAmount(500), text(activity, R.id.sum_income));

		// the income tab charts the income of the same month
		final PieData expense = pie.getData();
		activity.findViewById(R.id.income_chart_tv).performClick();
		// Waits for a different PieData object, because the chart is given new data rather than
		// having the old data changed.
		ServerRule.await(() -> pie.getData() != expense);
		shares = shares(pie.getData());
		assertEquals(1, shares.size());
		// The only March income, 500, is the whole income pie.
		assertEquals(100f, shares.get("工资"), 0.01f);
	}

	@Test
	public void chartKeepsFourLargestCategoriesAndSumsTheRest() throws Exception {
		serverRule.signIn(app, "13800000012");
		String[] names = { "餐饮", "交通", "购物", "居家", "通讯", "娱乐" };
		// The amounts total 100, so each amount is also its percent. The two smallest, 8 and 7,
		// are merged into 其它 at 15, leaving five slices.
		int[] amounts = { 40, 20, 15, 10, 8, 7 };
		for (int i = 0; i < names.length; i++) {
			save(2, amounts[i], AccountLabel.getIdByName(app, names[i]), 2024, 6, 2);
		}
		Intent intent = new Intent(app, AccountChartActivity.class).putExtra("year", "2024").putExtra("month", "06");
		AccountChartActivity activity = Robolectric.buildActivity(AccountChartActivity.class, intent).setup().get();
		final PieChart pie = (PieChart) activity.findViewById(R.id.spread_pie_chart);
		ServerRule.await(() -> pie.getData() != null);

		Map<String, Float> shares = shares(pie.getData());
		assertEquals(5, shares.size());
		assertEquals(40f, shares.get("餐饮"), 0.01f);
		assertEquals(10f, shares.get("居家"), 0.01f);
		assertEquals(15f, shares.get("其它"), 0.01f);
		// A category merged into 其它 has no slice of its own.
		assertNull(shares.get("通讯"));
	}

	@Test
	public void barChartSwitchedFromYearToMonthDrawsTheMonthOnceTheQueuedQueriesRun() throws Exception {
		serverRule.signIn(app, "13800000021");
		save(2, 30, AccountLabel.getIdByName(app, "餐饮"), 2024, 3, 5);
		List<Runnable> queued = new ArrayList<Runnable>();
		// AsyncTasks are queued here instead of run, so the year and month queries finish only
		// when the loop below runs them.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		Intent intent = new Intent(app, AccountChartActivity.class).putExtra("year", "2024").putExtra("month", "03")
				.putExtra("mode", 2);
		AccountChartActivity activity = Robolectric.buildActivity(AccountChartActivity.class, intent).setup().get();
		activity.findViewById(R.id.imageButton_right).performClick();
		// the year query is still queued when the month view is picked
		activity.findViewById(R.id.yearmonth).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The queued tasks run in queue order, one at a time, with the main looper drained after
		// each, so every result is delivered before the next task starts.
		while (!queued.isEmpty()) {
			queued.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		BarChart bar = (BarChart) activity.findViewById(R.id.spread_bar_chart);
		// March has 31 days, so the month chart has 31 x values; the year query that finishes
		// later must not replace it.
		assertEquals(31, bar.getData().getXVals().size());
	}

	@Test
	public void categoryAddedJustBeforeLeavingTheScreenIsKept() throws Exception {
		serverRule.signIn(app, "13800000022");
		List<Runnable> queued = new ArrayList<Runnable>();
		// The category insert is queued, so it cannot run before the screen is torn down below.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ActivityController<AccountSortManageActivity> screen = Robolectric.buildActivity(AccountSortManageActivity.class).setup();
		typeInDialog(screen.get().findViewById(R.id.common_save_btn), "宠物");
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is paused, stopped and destroyed while its insert is still waiting.
		screen.pause().stop().destroy();
		// Runs the insert only after the screen is gone; the category must still be stored.
		queued.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// An id above the 14 categories listed at start shows the new category was stored after
		// the screen closed.
		assertTrue(AccountLabel.getIdByName(app, "宠物") > 14);
	}

	@Test
	public void categoryIsAddedRenamedAndDeletedAndAFailedUploadIsRolledBack() throws Exception {
		AccountSortManageActivity activity = Robolectric.buildActivity(AccountSortManageActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.tag_listView);
		// A fresh screen lists 14 categories; the later counts are checked against this number.
		assertEquals(14, list.getAdapter().getCount());

		// nobody is signed in: the server refuses, the row inserted first is deleted again
		typeInDialog(activity.findViewById(R.id.common_save_btn), "宠物");
		ServerRule.await(() -> "服务器异常，新建分类失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, AccountLabel.getIdByName(activity, "宠物"));
		assertEquals(14, list.getAdapter().getCount());

		UserData me = serverRule.signIn(app, "13800000013");
		typeInDialog(activity.findViewById(R.id.common_save_btn), "宠物");
		ServerRule.await(() -> list.getAdapter().getCount() == 15);
		int id = AccountLabel.getIdByName(activity, "宠物");
		assertTrue(id > 14);
		// The server's category map is keyed by the id as a string, hence "" + id.
		JSONObject sorts = serverRule.server().groups().sorts(me.userName);
		assertEquals("宠物", sorts.getString("" + id));

		// rename through the context menu: the server first, then the row
		menu(activity, list, 14, 0);
		typeInDialog(null, "萌宠");
		ServerRule.await(() -> "萌宠".equals(rowText(list, 14)));
		assertEquals("萌宠", AccountLabel.getSortName(app, id));
		assertEquals("萌宠", sorts.getString("" + id));
		// a default category cannot be renamed
		menu(activity, list, 0, 0);
		// Editing row 0 opens no dialog; typeInDialog reset the latest dialog, so an earlier one
		// cannot make this pass.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Item 1 deletes the row: the count falls back to 14 and the id leaves the server's map.
		menu(activity, list, 14, 1);
		ServerRule.await(() -> list.getAdapter().getCount() == 14);
		assertEquals(-1, AccountLabel.getIdByName(activity, "萌宠"));
		assertFalse(sorts.has("" + id));
	}

	@Test
	public void groupIsCreatedWithMembersAndListedForOwnerAndMember() throws Exception {
		// The friend signs in first so that user exists; the second sign-in makes the other user
		// the current one, the owner.
		UserData friend = serverRule.signIn(app, "13800000015");
		UserData me = serverRule.signIn(app, "13800000014");
		CreateAccountGroupActivity create = Robolectric.buildActivity(CreateAccountGroupActivity.class).setup().get();
		((EditText) create.findViewById(R.id.edit_account_group_name)).setText("家庭账本");

		// without members nothing is sent
		int requests = serverRule.server().requestCount();
		create.findViewById(R.id.common_save_btn).performClick();
		assertEquals("记账成员不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(requests, serverRule.server().requestCount());

		create.findViewById(R.id.account_group_select_member).performClick();
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(AccountGroupMemberPickActivity.class.getName(), pick.getComponent().getClassName());
		// The picker's answer is delivered by hand, as a members extra holding the friend's IM
		// account.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("members", new String[] { friend.im_account }));
		// the friend may see the entries but not the summary
		ListView members = (ListView) create.findViewById(R.id.member_listView);
		// getView builds the member's row outside any layout; one click on its summary box gives
		// the member detail 1 and summary 0, as the server check below shows.
		View row = members.getAdapter().getView(0, null, members);
		((CheckBox) row.findViewById(R.id.summary_checkbox)).performClick();

		create.findViewById(R.id.common_save_btn).performClick();
		// Saving finishes the screen only after the server has answered; the result carries the
		// new group's id.
		ServerRule.await(create::isFinishing);
		String groupId = shadowOf(create).getResultIntent().getStringExtra("groupId");
		JSONObject group = serverRule.server().groups().group(groupId);
		assertEquals("家庭账本", group.getString("group_name"));
		assertEquals(me.im_account, group.getString("owner"));
		JSONObject member = group.getJSONArray("members").getJSONObject(0);
		assertEquals(friend.im_account, member.getString("member"));
		assertEquals(1, member.getInt("detail"));
		assertEquals(0, member.getInt("summary"));

		// the owner picks it from the list with full rights
		Intent result = pickFirstGroup("家庭账本");
		assertEquals(groupId, result.getStringExtra("groupId"));
		assertTrue(result.getBooleanExtra("isOwner", false));
		assertEquals(1, result.getIntExtra("summary", 0));

		// the member gets the rights the owner gave
		serverRule.signIn(app, "13800000015");
		result = pickFirstGroup("家庭账本");
		assertFalse(result.getBooleanExtra("isOwner", true));
		assertEquals(1, result.getIntExtra("detail", 0));
		assertEquals(0, result.getIntExtra("summary", 1));
	}

	@Test
	public void ownerRenamesPicksMembersAndDissolvesTheGroup() throws Exception {
		UserData friend = serverRule.signIn(app, "13800000017");
		serverRule.signIn(app, "13800000016");
		AccountGroupData group = new AccountGroupData();
		group.name = "旅行账本";
		// The group is created directly through ServerClient, so only the detail screen is
		// exercised here.
		final String groupId = ServerClient.getInstance().createGroup(app, group,
				Arrays.asList(new GroupMember(friend.im_account)));

		Intent intent = new Intent(app, AccountGroupDetailActivity.class).putExtra("groupId", groupId);
		final AccountGroupDetailActivity detail = Robolectric.buildActivity(AccountGroupDetailActivity.class, intent)
				.setup().get();
		// titleBar is read straight from the activity; the wait covers the group loading before
		// the title is checked.
		ServerRule.await(() -> detail.titleBar != null);
		assertEquals("旅行账本", detail.titleBar.getTitleText());
		assertEquals(1, ((ListView) detail.findViewById(R.id.group_member_listview)).getAdapter().getCount());

		// the member pickers: 35 adds, 36 marks members without reminders
		detail.findViewById(R.id.account_group_add_member_iv).performClick();
		ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(35, add.requestCode);
		assertTrue(add.intent.getBooleanExtra("add", false));
		detail.findViewById(R.id.account_group_delete_member_iv).performClick();
		ShadowActivity.IntentForResult noRemind = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(36, noRemind.requestCode);
		assertEquals(AccountGroupMemberPickActivity.class.getName(), noRemind.intent.getComponent().getClassName());

		detail.findViewById(R.id.rl_change_group_name).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The name editor answers with a data extra; both the title and the server's group name
		// must change.
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "毕业旅行"));
		ServerRule.await(() -> "毕业旅行".equals(detail.titleBar.getTitleText()));
		assertEquals("毕业旅行", serverRule.server().groups().group(groupId).getString("group_name"));

		detail.findViewById(R.id.btn_exitdel_grp).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Confirming with RESULT_OK and no intent dissolves the group.
		shadowOf(detail).receiveResult(confirm, Activity.RESULT_OK, null);
		ServerRule.await(detail::isFinishing);
		// The screen reports the action "delete" to its caller, and the server no longer has the
		// group.
		assertEquals("delete", shadowOf(detail).getResultIntent().getStringExtra("action"));
		assertNull(serverRule.server().groups().group(groupId));
	}

	@Test
	public void memberPickerInAddModeReturnsMembersWhoseRowsWereNeverDrawn() throws Exception {
		serverRule.signIn(app, "13800000020");
		// Thirty contacts, u00 to u29, so u29 is among rows the picker never draws before saving.
		for (int i = 0; i < 30; i++) {
			Contact friend = new Contact();
			friend.setUsername(String.format("u%02d", i));
			ContactHelper.getInstance().saveContact(app, friend);
		}
		// In add mode the users extra preselects members; saving must return u29 even though its
		// row was never built.
		Intent intent = new Intent().putExtra("add", true)
				.putStringArrayListExtra("users", new ArrayList<String>(Arrays.asList("u29")));
		AccountGroupMemberPickActivity pick = Robolectric.buildActivity(AccountGroupMemberPickActivity.class, intent)
				.setup().get();
		pick.findViewById(R.id.common_save_btn).performClick();
		assertEquals(Arrays.asList("u29"), Arrays.asList(shadowOf(pick).getResultIntent().getStringArrayExtra("members")));
	}

	@Test
	public void memberSeesTheOwnerAndTheMembers() throws Exception {
		UserData friend = serverRule.signIn(app, "13800000019");
		UserData owner = serverRule.signIn(app, "13800000018");
		// The group is created while the owner is signed in; the friend then signs in and logs in
		// to chat, so the detail screen opens from the member's side.
		final String groupId = ServerClient.getInstance().createGroup(app, new AccountGroupData(),
				Arrays.asList(new GroupMember(friend.im_account)));
		serverRule.signIn(app, "13800000019");
		EMChatManager.getInstance().login(friend.im_account, friend.im_password, new EMCallBack() {
			public void onSuccess() {}
			public void onError(int code, String error) {}
			public void onProgress(int progress, String status) {}
		});
		// Makes the application take the friend's IM account as the current user's name.
		RemindApplication.getInstance().setUserName(friend.im_account);

		Intent intent = new Intent(app, AccountGroupDetailActivity.class).putExtra("groupId", groupId);
		final AccountGroupDetailActivity detail = Robolectric.buildActivity(AccountGroupDetailActivity.class, intent)
				.setup().get();
		// the owner is named by its IM account: its name shows, and its cell follows the member's own
		final TextView ownerName = (TextView) detail.findViewById(R.id.tv_account_group_owner_value);
		ServerRule.await(() -> "13800000018".equals(ownerName.getText().toString()));
		GridView grid = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("13800000018", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name)).getText().toString());
		// A member does not see the no-remind row.
		assertFalse(detail.findViewById(R.id.no_remind_line).isShown());

		// the owner is no friend yet: his profile offers 加为好友, which sends the request
		detail.findViewById(R.id.account_group_owner).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		final ContactDetailActivity stranger = Robolectric.buildActivity(ContactDetailActivity.class, profile).setup().get();
		// The profile shows its buttons only after loading, so the test waits for the add-friend
		// button.
		ServerRule.await(() -> stranger.findViewById(R.id.btn_add_friend).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stranger.findViewById(R.id.btn_send_message).getVisibility());
		stranger.findViewById(R.id.btn_add_friend).performClick();
		ServerRule.await(() -> app.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
		// Sending the request puts the owner's IM account into the chat contact list.
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(owner.im_account));

		// once he is a friend, his cell in the grid opens a profile that offers 发消息
		Contact c = ContactHelper.getInstance().getContact(owner.im_account);
		// Marked as a friend locally, so the grid's next getView builds a cell whose click opens a
		// send-message profile.
		c.setIsStranger(false);
		ContactHelper.getInstance().saveContact(app, c);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.button_avatar).performClick();
		profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(owner.im_account, profile.getStringExtra(ContactDetailActivity.INTENT_EXTRA_USER_ID));
		assertTrue(profile.getBooleanExtra(ContactDetailActivity.INTENT_EXTRA_NEED_SEND, false));
		assertFalse(profile.getBooleanExtra(ContactDetailActivity.INTENT_EXTRA_NEED_ADD_FRIEND, true));
	}

	/** Opens the group list, checks the first row's name, taps it and returns the list's result. */
	private Intent pickFirstGroup(String name) throws Exception {
		final AccountGroupListActivity list = Robolectric.buildActivity(AccountGroupListActivity.class).setup().get();
		final RecyclerView groups = (RecyclerView) list.findViewById(R.id.recycler_view);
		// Waits until the list holds exactly one group, the one the test made.
		ServerRule.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
		// A RecyclerView creates no child rows until it is measured and laid out, so it is given a
		// 320 by 400 size before getChildAt(0).
		groups.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		groups.layout(0, 0, 320, 400);
		View row = groups.getChildAt(0);
		assertEquals(name, ((TextView) row.findViewById(R.id.contact_tag_TextView)).getText().toString());
		row.performClick();
		ServerRule.await(list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent();
	}

	private void save(int type, double amount, int sortId, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so month 3 becomes March; the time is set to noon of that
		// day.
		c.set(year, month - 1, day, 12, 0, 0);
		AccountData data = new AccountData();
		data.type = type;
		data.amount = amount;
		data.sortId = sortId;
		data.created = data.updated = c.getTimeInMillis();
		// Fails the test at once if the record was not stored.
		assertTrue(AccountData.insert(app, null, data) > 0);
	}

	/** Category name to percent of the pie. */
	private static Map<String, Float> shares(PieData data) {
		Map<String, Float> shares = new HashMap<String, Float>();
		// Names come from the x values and percents from the data set's entries, matched by the
		// same index.
		List<Entry> entries = data.getDataSet().getYVals();
		for (int i = 0; i < entries.size(); i++) {
			shares.put(data.getXVals().get(i), entries.get(i).getVal());
		}
		return shares;
	}

	/** Opens the name dialog with the button (null: it is open), types the name and confirms. */
	private static void typeInDialog(View button, String name) {
		if (button != null) {
			button.performClick();
		}
		// The latest dialog is the one the click just opened; its custom view is the EditText that
		// receives the name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reset so getLatestAlertDialog returns null until a new dialog opens, which the
		// refused-rename check relies on.
		ShadowAlertDialog.reset();
	}

	/** Picks item 0 (edit) or 1 (delete) of the row's context menu. */
	private static void menu(AccountSortManageActivity activity, ListView list, final int position, int item) {
		final View row = list.getAdapter().getView(position, null, list);
		// getMenuInfo is overridden so the activity handles the item as if the context menu had
		// opened on this row; id and position are both the position.
		activity.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		});
	}

	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.contact_tag_TextView)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
