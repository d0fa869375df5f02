/*
 * Exercises the contact screens against the rule's server. It covers fetching and caching a
 * stranger's profile, the refusals and outcomes of searching a mobile, adding by a scanned code,
 * SMS invitations through phone-book pickers, the address book, unblocking, and remark names and
 * tags. A test typically registers the other person through ContactServer, signs in as itself,
 * drives an activity, and waits with ServerRule.await for the background server round trips. The
 * chat contact manager, ContactManager's static field and the contact and label tables outlive a
 * test, so setUp empties them before each test and tearDown logs out afterwards.
 */
package com.selnedor.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;
import com.easemob.chat.EMContactManager;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.selnedor.chat.activity.ChatActivity;
import com.selnedor.chat.db.ContactDao;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.LabelData;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.data.UserData;
import com.selnedor.service.GetContactInfoServer;
import com.selnedor.testutil.ServerRule;
import com.selnedor.ui.PickMultiPhoneContactsActivity;
import com.selnedor.ui.PickSinglePhoneContactActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.ui.ShareSMSEditingActivity;

import java.lang.reflect.Field;

import org.json.JSONArray;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemindApplication.class)
public class ContactsTest {

	/**
	 * Gives access to the server used by register and signIn, including its issued check codes,
	 * request count and stored contact data.
	 */
	@Rule
	public ServerRule serverRule = new ServerRule();

	private Context app;

	/**
	 * The chat stand-in, the contact manager and the database outlive a test in this JVM, while
	 * each test's server hands out the same IM accounts again: start every test without contacts.
	 */
	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		// Drops every contact and blacklist entry an earlier test left in the chat contact
		// manager.
		for (String name : EMContactManager.getInstance().getContactUserNames()) {
			EMContactManager.getInstance().deleteContact(name);
		}
		for (String name : EMContactManager.getInstance().getBlackListUsernames()) {
			EMContactManager.getInstance().deleteUserFromBlackList(name);
		}
		// Nulls ContactManager's static field me, so nothing an earlier test left there carries
		// over.
		Field manager = ContactManager.class.getDeclaredField("me");
		manager.setAccessible(true);
		manager.set(null, null);
		// The contact and label tables are emptied before the in-memory list is reloaded, so the
		// reload finds no contacts.
		RsSQLiteHelper.getInstance(app).getWritableDatabase().delete(ContactDao.TABLE_NAME, null, null);
		RsSQLiteHelper.getInstance(app).getWritableDatabase().delete(LabelData.TABLE_NAME, null, null);
		RemindApplication.hxSDKHelper.refreshContactList();
	}

	@After
	public void tearDown() {
		RemindApplication.getInstance().logout(null);
	}

	@Test
	public void strangersProfileIsFetchedFromTheServerAndCached() throws Exception {
		// The other person registers first; only then does the test sign in as itself.
		final String stranger = register("13900000001");
		signIn("13800000001");

		Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("user_name", stranger);
		final ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
		// The profile is fetched in the background, so the test waits until the contact helper
		// holds it.
		ServerRule.await(() -> ContactHelper.getInstance().getContact(stranger) != null);

		Contact cached = ContactHelper.getInstance().getContact(stranger);
		assertTrue(cached.getIsStranger());
		assertEquals("13900000001", cached.getMobile());
		assertEquals("13900000001", text(activity, R.id.mobile_textview));
		// written to the contact table too, so it survives a reload
		RemindApplication.hxSDKHelper.refreshContactList();
		assertTrue(ContactHelper.getInstance().getContact(stranger).getIsStranger());

		// the portrait screen: the loading dialog goes after 500 ms, a touch closes the screen
		intent = new Intent(app, BigImageShower.class).putExtra("user_id", stranger);
		BigImageShower big = Robolectric.buildActivity(BigImageShower.class, intent).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing the clock by exactly 500 ms is enough to close the loading dialog.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// obtain takes down time, event time, action, x, y and meta state; a bare down event at
		// the origin is enough to close the screen.
		big.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(big.isFinishing());
	}

	@Test
	public void addingYourselfOrAnExistingFriendIsRefused() throws Exception {
		String friend = register("13900000002");
		signIn("13800000002");
		// Stored only through ContactHelper, which is enough for the search to treat him as a
		// friend.
		saveFriend(friend, "13900000002");
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();

		search(activity, "13800000002");
		// Each search answers in a message dialog, and polling its text waits out the server round
		// trip.
		ServerRule.await(() -> dialogText().equals(app.getString(R.string.not_add_myself)));
		search(activity, "13900000002");
		ServerRule.await(() -> dialogText().equals(app.getString(R.string.This_user_is_already_your_friend)));

		assertEquals(View.GONE, activity.findViewById(R.id.ll_user).getVisibility());
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(friend));

		// a number that is no mobile is refused before any request
		int requests = serverRule.server().requestCount();
		search(activity, "12345");
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, serverRule.server().requestCount());
	}

	@Test
	public void addedFriendIsKeptAsAFriend() throws Exception {
		final String friend = register("13900000003");
		signIn("13800000003");
		imLogin();
		final AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();

		search(activity, "13900000003");
		ServerRule.await(() -> activity.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
		// With no nickname, the found user is shown by the mobile.
		assertEquals("13900000003", text(activity, R.id.name));
		// Until added, the found user is cached as a stranger.
		assertTrue(ContactManager.getInstance().getCachedUser(friend).getIsStranger());

		// Called directly rather than from a click, so a null view is passed.
		activity.addContact(null);
		// Adding starts the contact refresh service, which Robolectric only records, so the test
		// waits for the start and then runs the service itself.
		ServerRule.await(() -> shadowOf(activity).peekNextStartedService() != null);
		refresh(shadowOf(activity).getNextStartedService());
		assertFalse(ContactHelper.getInstance().getContact(friend).getIsStranger());
	}

	@Test
	public void scannedImAccountIsOfferedForAddingAndAScannedLinkOpensTheBrowser() throws Exception {
		final String friend = register("13900000006");
		signIn("13800000006");
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();

		// The scan is started for a result, and its request is reused to build and deliver the
		// scanner's reply.
		activity.findViewById(R.id.ll_scan).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, scanned(scan, friend));
		// The dialog opens after a server lookup, so the test waits for one that has a send
		// button.
		ServerRule.await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.send_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.send_btn).performClick();
		// Sending adds the scanned account to the chat contacts in the background.
		ServerRule.await(() -> EMContactManager.getInstance().getContactUserNames().contains(friend));

		// Clears the recorded scanner start so the next started activity read is the one the link
		// opens.
		shadowOf(activity).clearNextStartedActivities();
		// A scanned link is not looked up as an account; it opens a view intent with the link as
		// its data.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, scanned(scan, "http://app-download.example/x"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app-download.example/x", view.getDataString());
	}

	@Test
	public void unregisteredNumberGetsAnSmsInvitation() throws Exception {
		signIn("13800000004");
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();

		search(activity, "13900000004");
		ServerRule.await(() -> activity.findViewById(R.id.invite_user).getVisibility() == View.VISIBLE);
		assertEquals("13900000004", text(activity, R.id.user_number));

		// invitations to several phone-book contacts: pick both, OK opens the SMS editor
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// PhoneBook is registered under the contacts authority, so the picker lists its two rows;
		// they load asynchronously, hence the wait.
		PickMultiPhoneContactsActivity picker = Robolectric.buildActivity(PickMultiPhoneContactsActivity.class).setup().get();
		ServerRule.await(() -> picker.findViewById(R.id.list) != null);
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Rows are built with getView and their checkboxes ticked; the NUM_LIST check below shows
		// the picker recorded the choice.
		for (int i = 0; i < 2; i++) {
			((android.widget.CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).setChecked(true);
		}
		picker.findViewById(R.id.common_save_btn).performClick();
		Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
		// The first number comes back with the spaces of the phone book entry removed.
		assertEquals("13800000006", intent.getStringArrayExtra("NUM_LIST")[0]);

		// the SMS editor sends the text to each recipient and returns 26, which closes the picker
		ShareSMSEditingActivity editor = Robolectric.buildActivity(ShareSMSEditingActivity.class, intent).setup().get();
		// Recipient names are joined with a comma, in phone book order.
		assertEquals("Alice,Bob", text(editor, R.id.user_name));
		((EditText) editor.findViewById(R.id.sms_content)).setText("come");
		editor.findViewById(R.id.dialog_ok).performClick();
		ServerRule.await(editor::isFinishing);
		assertEquals(26, shadowOf(editor).getResultCode());
		// The last text went to the second recipient, whose number has its dashes removed, so
		// recipients are sent to in list order.
		assertEquals("13900000007", shadowOf(android.telephony.SmsManager.getDefault())
				.getLastSentTextMessageParams().getDestinationAddress());
		shadowOf(picker).receiveResult(intent, 26, shadowOf(editor).getResultIntent());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void singlePickerReturnsTheChosenPhoneBookNumber() throws Exception {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		final PickSinglePhoneContactActivity activity =
				Robolectric.buildActivity(PickSinglePhoneContactActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The list fills asynchronously from PhoneBook, so the test waits for both rows.
		ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		shadowOf(list).performItemClick(1);

		assertTrue(activity.isFinishing());
		assertEquals(25, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The dashed entry comes back with its dashes removed, together with its name.
		assertEquals("13900000007", result.getStringExtra("number"));
		assertEquals("Bob", result.getStringExtra("name"));
	}

	@Test
	public void addressBookListsTheFriendsAndATapOpensTheProfile() throws Exception {
		saveFriend("shb_friend", "13900000011");
		// A stranger saved beside the friend must not appear in the book.
		Contact stranger = new Contact();
		stranger.setUsername("shb_stranger");
		stranger.setIsStranger(true);
		ContactHelper.getInstance().saveContact(app, stranger);

		AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent profile = shadowOf(book).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("shb_friend", profile.getStringExtra(ContactDetailActivity.INTENT_EXTRA_USER_ID));
		// a friend's profile offers 发消息, which opens the chat with him
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, profile).setup().get();
		// A friend's profile hides the add button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_add_friend).getVisibility());
		detail.findViewById(R.id.btn_send_message).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("shb_friend", chat.getStringExtra("userId"));
	}

	@Test
	public void unblockingRemovesTheNameFromTheList() throws Exception {
		String first = register("13900000008");
		String second = register("13900000009");
		UserData me = signIn("13800000008");
		// The server's own blacklist for this user holds only the first name.
		JSONArray serverList = serverRule.server().contacts().contactData(me.userName).getJSONArray("blacklist");
		serverList.put(first);
		// Both names are blocked locally, so the screen lists two while the server knows of one.
		EMContactManager.getInstance().addUserToBlackList(first, false);
		EMContactManager.getInstance().addUserToBlackList(second, false);

		BlockContactListActivity activity = Robolectric.buildActivity(BlockContactListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.contact_block_listView);
		ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// the server does not know the second name as blocked: it stays (the tasks run in order)
		unblock(activity, list, 1);
		// Unblocking the higher row first keeps row 0 valid; removing row 0 first would move the
		// second name into it and leave no row 1.
		unblock(activity, list, 0);
		ServerRule.await(() -> list.getAdapter().getCount() == 1);
		assertEquals(second, list.getAdapter().getItem(0));
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(second));
		assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(first));
		// serverList is read after the unblock, so this relies on contactData returning the
		// server's live array.
		assertEquals(0, serverList.length());
		// the remaining row shows the name the server gave for the IM account
		ServerRule.await(() -> "13900000009".equals(
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.province_adapter)).getText().toString()));
	}

	@Test
	public void remarkNameAndTagAreSavedAndShown() throws Exception {
		final String friend = register("13900000010");
		UserData me = signIn("13800000010");
		saveFriend(friend, "13900000010");

		Intent intent = new Intent(app, ContactSetMemoNameActivity.class).putExtra("friendName", friend);
		ContactSetMemoNameActivity memo = Robolectric.buildActivity(ContactSetMemoNameActivity.class, intent).setup().get();
		((EditText) memo.findViewById(R.id.nickname_edittext)).setText("Boss");
		// The remark comes back at once in the result intent, while the contact and the server
		// update arrive later, hence the wait.
		memo.findViewById(R.id.common_save_btn).performClick();
		assertEquals("Boss", shadowOf(memo).getResultIntent().getStringExtra("memoName"));
		ServerRule.await(() -> "Boss".equals(ContactHelper.getInstance().getContact(friend).getDisplayName()));
		// The server keeps remarks in a memos object keyed by the friend's account.
		assertEquals("Boss", serverRule.server().contacts().contactData(me.userName).getJSONObject("memos").getString(friend));

		intent = new Intent(app, FriendLabelActivity.class).putExtra("friendName", friend);
		final FriendLabelActivity labels = Robolectric.buildActivity(FriendLabelActivity.class, intent).setup().get();
		((EditText) labels.findViewById(R.id.add_edit)).setText("Family");
		labels.findViewById(R.id.common_save_btn).performClick();
		ServerRule.await(labels::isFinishing);
		assertEquals("Family", shadowOf(labels).getResultIntent().getStringExtra("labels"));
		// Tags are stored by id: both the contact's label and the server's friend_tags entry hold
		// the tag id as a string, not the name.
		String tagId = "" + LabelData.getTagId(app, "Family");
		assertEquals(tagId, ContactHelper.getInstance().getContact(friend).getLabel());
		assertEquals(tagId, serverRule.server().contacts().contactData(me.userName).getJSONObject("friend_tags").getString(friend));

		// a profile refresh keeps both, in the list and in the table
		EMContactManager.getInstance().addContact(friend, "");
		// With the friend in the chat contacts and the chat login done, the refresh service below
		// reloads his profile from the server.
		imLogin();
		// A plain intent runs a full refresh, and the remark must survive it both in memory and,
		// after the reload, in the table.
		refresh(new Intent(app, GetContactInfoServer.class));
		assertEquals("Boss", ContactHelper.getInstance().getContact(friend).getDisplayName());
		RemindApplication.hxSDKHelper.refreshContactList();
		assertEquals("Boss", ContactHelper.getInstance().getContact(friend).getDisplayName());
		assertEquals(tagId, ContactHelper.getInstance().getContact(friend).getLabel());

		// the tag is listed on the tag screen
		ContactLabelManageActivity tags = Robolectric.buildActivity(ContactLabelManageActivity.class).setup().get();
		ListView tagList = (ListView) tags.findViewById(R.id.tag_listView);
		assertEquals(1, tagList.getAdapter().getCount());
		assertEquals("Family", ((TextView) tagList.getAdapter().getView(0, null, tagList)
				.findViewById(R.id.contact_tag_TextView)).getText().toString());
	}

	@Test
	public void existingTagNameLeftInTheFieldIsNotCreatedTwice() throws Exception {
		final String friend = register("13900000011");
		signIn("13800000011");
		saveFriend(friend, "13900000011");
		// The tag already exists before the screen opens, so saving the same name must reuse it.
		LabelData.insert(app, new LabelData("Family"));
		Intent intent = new Intent(app, FriendLabelActivity.class).putExtra("friendName", friend);
		final FriendLabelActivity labels = Robolectric.buildActivity(FriendLabelActivity.class, intent).setup().get();
		((EditText) labels.findViewById(R.id.add_edit)).setText("Family");
		labels.findViewById(R.id.common_save_btn).performClick();
		ServerRule.await(labels::isFinishing);
		assertEquals(1, LabelData.countTags(app, new LabelData("Family")));
	}

	@Test
	public void tagDeletedJustBeforeTheTagScreenIsClosedDoesNotCrashIt() {
		LabelData.insert(app, new LabelData("Family"));
		ActivityController<ContactLabelManageActivity> controller = Robolectric.buildActivity(ContactLabelManageActivity.class).setup();
		ListView tagList = (ListView) controller.get().findViewById(R.id.tag_listView);
		// AsyncTask background work now runs on the calling thread, so the delete runs during the
		// menu pick while its main-thread completion stays queued.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pickContextItem(controller.get(), tagList, 0, 1);
		// The screen is destroyed before the looper runs, so the queued completion meets a
		// destroyed activity and must not crash.
		controller.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// getTagId gives -1 for a name that is no longer stored.
		assertEquals(-1, LabelData.getTagId(app, "Family"));
	}

	/** A phone book with two numbers. */
	public static class PhoneBook extends ContentProvider {
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		/**
		 * Ignores the uri, selection and sort order and always returns both rows; the values fill
		 * the projection in order, so the caller must ask for exactly two columns, name then
		 * number, or addRow throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The spaced and dashed numbers let the tests see the pickers strip separators.
			cursor.addRow(new Object[] { "Alice", "138 0000 0006" });
			cursor.addRow(new Object[] { "Bob", "139-0000-0007" });
			return cursor;
		}
	}

	/** Registers the mobile on the server, as the other person's phone would, and returns its IM account. */
	private String register(String mobile) {
		ContactServer client = new ContactServer(app);
		// Requests a check code, reads back the one the server issued and logs in with it, as the
		// other person would.
		client.sendCheckCode(mobile);
		return client.login(mobile, serverRule.server().issuedCheckCode(mobile)).im_account;
	}

	/** Signs in and takes the IM account as the chat login. */
	private UserData signIn(String mobile) {
		UserData me = serverRule.signIn(app, mobile);
		// The chat layer knows the user by the IM account, not by the mobile.
		RemindApplication.getInstance().setUserName(me.im_account);
		return me;
	}

	/** Logs in to the chat stand-in with the signed-in IM account, as the app's auto login does. */
	private void imLogin() {
		// The password is set before onInit so the chat login it performs has one.
		RemindApplication.getInstance().setPassword("pw");
		RemindApplication.hxSDKHelper.onInit(app);
	}

	/** Runs the contact refresh service until it stops itself. */
	private static void refresh(Intent intent) throws Exception {
		// Creates the service and delivers one start command with flags 0 and start id 1.
		final GetContactInfoServer service = Robolectric.buildService(GetContactInfoServer.class, intent)
				.create().startCommand(0, 1).get();
		// The service works in the background and is done once it stops itself.
		ServerRule.await(() -> shadowOf(service).isStoppedBySelf());
	}

	private void saveFriend(String imAccount, String mobile) {
		Contact friend = new Contact();
		// Only the name and mobile are set, which is enough for the address book to list the
		// contact as a friend.
		friend.setUsername(imAccount);
		friend.setMobile(mobile);
		ContactHelper.getInstance().saveContact(app, friend);
	}

	private static void search(AddContactActivity activity, String mobile) {
		((EditText) activity.findViewById(R.id.edit_note)).setText(mobile);
		// The save button starts the search for the mobile typed into edit_note.
		activity.findViewById(R.id.common_save_btn).performClick();
	}

	/** What the scanner stand-in returns when it reads the text. */
	private static Intent scanned(Intent scan, String text) {
		// Runs the scanner activity with the text it should report, copying the scan request so
		// its extras are kept.
		Activity capture = Robolectric.buildActivity(com.zxing.activity.CaptureActivity.class,
				new Intent(scan).putExtra("text", text)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		return shadowOf(capture).getResultIntent();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns empty text while there is no dialog or message view yet, so await can poll
		// before the dialog opens.
		View content = dialog == null ? null : dialog.findViewById(R.id.message_dialog_content);
		return content == null ? "" : ((TextView) content).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks "remove from blacklist" in the row's context menu. */
	private static void unblock(BlockContactListActivity activity, ListView list, int position) {
		// Item 0 of the blacklist row menu removes the block.
		pickContextItem(activity, list, position, 0);
	}

	/** Picks the item with this id in the row's context menu. */
	private static void pickContextItem(Activity activity, ListView list, int position, int itemId) {
		final View row = list.getAdapter().getView(position, null, list);
		final int at = position;
		// The menu info names the row as a long press would, with both position and id set to the
		// position.
		RoboMenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, at, at);
			}
		};
		// The handler is called directly and no menu is shown.
		activity.onContextItemSelected(item);
	}
}
