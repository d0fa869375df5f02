/*
 * Drives the forward screens end to end under Robolectric. A reminder or memo arrives in an
 * intent, a row of the contact list is tapped, and the button chosen in the dialog either sends a
 * chat message or a multipart SMS. A chat message is read back from the conversation; an SMS is
 * read back from the shadow SMS manager. The SMS parts are then rebuilt as PDUs and fed to
 * SmsReceiver, and the alarm table is queried to show the same reminder was stored. setUp fixes
 * the shared state every test relies on: the provider, a logged-out chat client, and a contact
 * list of bob with a mobile and carol without one.
 */
package com.selnedor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.cyrorel.assistant.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.sms.SmsReceiver;
import com.hyphenate.chatuidemo.utils.Chat2OtherUtils;
import com.selnedor.chat.activity.ChatActivity;
import com.selnedor.chat.activity.ForwardMessageActivity;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.MemoData;
import com.selnedor.data.RecordProvider;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.AlarmInfo;
import com.selnedor.testutil.ServerRule;
import com.selnedor.ui.ForwardRecord2GroupActivity;
import com.selnedor.ui.ForwardRecordActivity;
import com.selnedor.ui.RemindApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Forwarding records and messages by chat and SMS, and importing a received app SMS. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	/**
	 * Bob's stored mobile serves both ends: it is the SMS destination checked in the offline test
	 * and, with a +86 prefix, the sender of the PDUs built in receivedReminder.
	 */
	private static final String BOB_MOBILE = "13800138000";
	private Context app;

	/**
	 * Supplies the server behind serverRule.signIn, which the SMS tests use to sign in without any
	 * chat login.
	 */
	@Rule
	public ServerRule serverRule = new ServerRule();

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(RecordProvider.class, RecordProvider.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		// Every test starts logged out of chat; the SMS tests depend on this, since with no chat
		// login the dialog hides the network button.
		EMChatManager.getInstance().logout(null);
		// Only bob has a mobile, so carol's row offers no SMS and, when offline, opens no dialog
		// at all.
		Map<String, Contact> contacts = new HashMap<String, Contact>();
		contacts.put("bob", contact("bob", "Bob", BOB_MOBILE));
		contacts.put("carol", contact("carol", "Carol", null));
		RemindApplication.hxSDKHelper.setContactList(contacts);
		// Clears what earlier tests sent, so getLastSentMultipartTextMessageParams reports only
		// this test's SMS.
		ShadowSmsManager.reset();
		// SmsManager.divideMessage asks the SMS service for its subscription; Robolectric has none
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
	}

	/**
	 * A null mobile gives a contact with no SMS route.
	 */
	private static Contact contact(String name, String nick, String mobile) {
		Contact c = new Contact();
		c.setUsername(name);
		c.setNick(nick);
		c.setMobile(mobile);
		return c;
	}

	/**
	 * The callbacks do nothing and nothing waits on them; the tests act right after this call and
	 * assert the sender is me, so they need the login to be in effect when it returns.
	 */
	private static void login(String user) {
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** A one-off reminder of the home list, as FragmentHome hands it to the forward screen. */
	private static Intent forwardAlarm() {
		// Every time field is non-zero and below ten, so the SMS text shows each one zero-padded,
		// as the 03:04:05 in the offline test's expected text.
		Alarm alarm = new Alarm();
		alarm.label = "开会";
		alarm.year = 2030;
		alarm.month = 1;
		alarm.day = 2;
		alarm.hour = 3;
		alarm.minutes = 4;
		alarm.second = 5;
		// The type extra alarm selects the reminder path; the Alarm itself travels under the full
		// extra key.
		return new Intent(RuntimeEnvironment.getApplication(), ForwardRecordActivity.class)
				.putExtra("type", "alarm").putExtra("com.selnedor.intent.extra.alarm", alarm);
	}

	private static void clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// A null view is enough here, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		// Runs the work the click posted to the main looper, so the dialog or started activity
		// exists before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EMMessage lastMessage(String conversation) {
		// Throws IndexOutOfBoundsException on an empty conversation, so a send that never happened
		// fails here.
		List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(conversation).getAllMessages();
		return messages.get(messages.size() - 1);
	}

	@Test
	public void reminderForwardedByNetworkArrivesAsReminderMessage() {
		login("me");
		ForwardRecordActivity activity = Robolectric.buildActivity(ForwardRecordActivity.class, forwardAlarm()).setup().get();
		clickRow(activity, 2); // 0 WeChat, 1 groups, 2 Bob, 3 Carol
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A reminder is already a reminder, so the remind checkbox is hidden; it is shown for
		// memos.
		assertEquals(View.GONE, dialog.findViewById(R.id.checkRemind).getVisibility());
		dialog.findViewById(R.id.forward_network_btn).performClick();

		EMMessage message = lastMessage("bob");
		assertEquals("me", message.getFrom());
		// The type attribute is what lets message2Alarm rebuild the reminder on the receiving
		// side.
		assertEquals("alarm", message.getStringAttribute(Chat2OtherUtils.CHAT_MSG_ATTRI_TYPE, null));
		AlarmInfo received = Chat2OtherUtils.message2Alarm(message);
		assertEquals("开会", received.label);
		assertEquals(2030, received.year);
		assertEquals(4, received.minutes);
		assertEquals(0, received.repeatType);
		// Once the message is sent, the screen reports success to its caller and closes.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void memoWithReminderForTheContactSendsBoth() {
		login("me");
		MemoData memo = new MemoData();
		memo.content = "买牛奶";
		Intent intent = new Intent(app, ForwardRecordActivity.class).putExtra("type", "memo").putExtra("memo_extra_data", memo);
		ForwardRecordActivity activity = Robolectric.buildActivity(ForwardRecordActivity.class, intent).setup().get();
		clickRow(activity, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ticking the box makes one tap send two messages, the memo first and the reminder second,
		// which is why the last two entries are read in that order.
		dialog.findViewById(R.id.checkRemind).performClick();
		dialog.findViewById(R.id.forward_network_btn).performClick();

		List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("carol").getAllMessages();
		EMMessage memoMessage = messages.get(messages.size() - 2);
		EMMessage reminder = messages.get(messages.size() - 1);
		assertEquals("memo", memoMessage.getStringAttribute("type", null));
		assertEquals("买牛奶", memoMessage.getStringAttribute("content", null));
		assertEquals("action_forward_reminder", reminder.getStringAttribute("action", null));
		// the default choice: a countdown of 5 seconds that carries the memo
		AlarmInfo alarm = Chat2OtherUtils.message2Alarm(reminder);
		assertEquals(6, alarm.repeatType);
		assertEquals(5, alarm.second);
		// The reminder label is the memo_remind string followed by the memo text.
		assertEquals(app.getString(R.string.memo_remind) + "买牛奶", alarm.label);
	}

	@Test
	public void offlineOffersSmsOnlyWithMobileAndTheSmsIsImported() throws Exception {
		serverRule.signIn(app, "13900000001"); // no nickname: the sender is named by the mobile
		ForwardRecordActivity activity = Robolectric.buildActivity(ForwardRecordActivity.class, forwardAlarm()).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		clickRow(activity, 3); // Carol has no mobile number: nothing is offered
		// This compares identity, not equality: the latest dialog is still the one from before, so
		// the tap on carol opened nothing.
		assertTrue(ShadowDialog.getLatestDialog() == before);

		clickRow(activity, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.forward_network_btn).getVisibility());
		dialog.findViewById(R.id.forward_sms_btn).performClick();

		// Even a short reminder goes out through the multipart API, so the multipart params are
		// the ones to read.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(BOB_MOBILE, sms.getDestinationAddress());
		// Joining the parts rebuilds the full text however it was split.
		String text = String.join("", sms.getParts());
		assertTrue(text, text.startsWith("【时刻帮】:提醒\n" + app.getString(R.string.from) + "13900000001\n"));
		assertTrue(text, text.endsWith("\n开会\n单次提醒:2030-01-02,03:04:05"));

		// the radio reports the SMS sent and delivered through the pending intents
		broadcast(sms.getSentIntents().get(0), Activity.RESULT_OK);
		// The sent report alone shows the ok toast and closes the screen; the delivery report that
		// follows only changes the toast.
		assertEquals(app.getString(R.string.send_by_sms_ok, "Bob"), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		broadcast(sms.getDeliveryIntents().get(0), Activity.RESULT_OK);
		assertEquals(app.getString(R.string.sms_arrived, "Bob"), ShadowToast.getTextOfLatestToast());

		// received by Bob's phone: the same reminder is stored
		Cursor c = receivedReminder(sms.getParts(), "开会");
		// Reading the time columns one by one shows the time survived the round trip, not just the
		// label the lookup matched on.
		assertEquals(0, c.getInt(c.getColumnIndex("repeattype")));
		assertEquals(2030, c.getInt(c.getColumnIndex("year")));
		assertEquals(3, c.getInt(c.getColumnIndex("hour")));
		assertEquals(4, c.getInt(c.getColumnIndex("minutes")));
		assertEquals(5, c.getInt(c.getColumnIndex("second")));
		c.close();
	}

	@Test
	public void reminderForwardedFromAChatBySmsIsImported() throws Exception {
		// Switching the class keeps forwardAlarm's extras, so ForwardMessageActivity gets the same
		// reminder; its list has no fixed entries, so bob is row 0.
		Intent intent = forwardAlarm().setClass(app, ForwardMessageActivity.class).putExtra("forward_type", 14);
		ForwardMessageActivity activity = Robolectric.buildActivity(ForwardMessageActivity.class, intent).setup().get();
		clickRow(activity, 0); // Bob, Carol
		ShadowDialog.getLatestDialog().findViewById(R.id.forward_sms_btn).performClick();
		// receivedReminder already asserts that the row exists, so the cursor is only closed.
		receivedReminder(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts(), "开会").close();
	}

	@Test
	public void longReminderGoesAsOneMultipartSmsAndIsImportedWhole() throws Exception {
		serverRule.signIn(app, "13900000001");
		// new char[30] is thirty NUL characters, and each one is replaced by the four-character
		// phrase: 2 + 30 × 4 = 122 characters, more than one UCS-2 SMS can hold.
		String label = "开会" + new String(new char[30]).replace("\0", "带上报告");
		// The label is changed on the Alarm read back from the extras, which relies on the
		// unparcelled extras returning the same instance forwardAlarm put in.
		Intent intent = forwardAlarm();
		((Alarm) intent.getParcelableExtra("com.selnedor.intent.extra.alarm")).label = label;
		ForwardRecordActivity activity = Robolectric.buildActivity(ForwardRecordActivity.class, intent).setup().get();
		clickRow(activity, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.forward_sms_btn).performClick();
		List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		assertTrue(parts.size() > 1);
		// The lookup matches the whole label, so it finds a row only if the receiver joined all
		// the parts in order.
		receivedReminder(parts, label).close();
	}

	/** Bob's phone receives the SMS parts in one broadcast: the reminder they carry is stored as from bob. */
	private Cursor receivedReminder(List<String> parts, String label) throws Exception {
		// One PDU per part, all in a single SMS_RECEIVED intent, as a phone hands over a multipart
		// message.
		Object[] pdus = new Object[parts.size()];
		for (int i = 0; i < pdus.length; i++) {
			// The sender carries a +86 prefix that the stored mobile lacks, so the from_contact
			// check below needs the receiver to map this number to bob anyway.
			pdus[i] = deliverPdu("+86" + BOB_MOBILE, parts.get(i));
		}
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", pdus).putExtra("format", "3gpp");
		// Emptying the alarm table first means the query can only find a row this import wrote.
		RsSQLiteHelper.getInstance(app).getWritableDatabase().delete(RsSQLiteHelper.TABLE_ALARM, null, null);
		// The receiver is called directly, skipping broadcast dispatch; format 3gpp matches the
		// GSM PDUs built here.
		new SmsReceiver().onReceive(app, received);
		Cursor c = RsSQLiteHelper.getInstance(app).getReadableDatabase().query(RsSQLiteHelper.TABLE_ALARM, null,
				"message=?", new String[] { label }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("bob", c.getString(c.getColumnIndex("from_contact")));
		// The cursor stays open on the found row; the caller reads it and must close it.
		return c;
	}

	private void broadcast(PendingIntent pendingIntent, int resultCode) {
		Intent intent = shadowOf(pendingIntent).getSavedIntent();
		// Sent as an ordered broadcast with resultCode as the initial code, so the receiver's
		// getResultCode reads it as the radio's report; idling then runs the toast it posts.
		app.sendOrderedBroadcast(intent, null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GSM SMS-DELIVER PDU with the text in UCS-2. */
	private static byte[] deliverPdu(String from, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no SMSC
		out.write(0x04); // SMS-DELIVER
		String digits = from.replace("+", "");
		// The address length counts digits, not octets: +86 and an eleven-digit mobile give 13.
		out.write(digits.length());
		// 0x91 is the international type of address, matching the + stripped from the digits.
		out.write(0x91);
		// An odd count is padded with F to fill the last octet: 13 digits become 14 nibbles in 7
		// octets.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			// Each pair is written low digit first, as semi-octets are, so the pair 8 6 becomes
			// 0x68.
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		out.write(0x00); // protocol
		out.write(0x08); // UCS-2
		// Seven fixed octets fill the service centre timestamp field.
		out.write(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 });
		byte[] body = text.getBytes("UTF-16BE");
		// For UCS-2 the length counts octets, two per character for these texts; write keeps only
		// the low byte, so a part must encode to fewer than 256 bytes.
		out.write(body.length);
		out.write(body);
		return out.toByteArray();
	}

	@Test
	public void recordForwardedToAGroupReachesTheGroupConversation() throws Exception {
		login("me");
		// A private group with bob, whose id names the conversation the message must land in.
		String groupId = EMGroupManager.getInstance().createPrivateGroup("家人", "", new String[] { "bob" }).getGroupId();
		MemoData memo = new MemoData();
		memo.content = "周末聚餐";
		Intent intent = new Intent(app, ForwardRecordActivity.class).putExtra("type", "memo").putExtra("memo_extra_data", memo);
		ForwardRecordActivity contacts = Robolectric.buildActivity(ForwardRecordActivity.class, intent).setup().get();
		clickRow(contacts, 1); // the groups entry
		// The groups entry opens a second screen instead of a dialog, so its intent is replayed to
		// build that screen.
		Intent groupsIntent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ForwardRecord2GroupActivity.class.getName(), groupsIntent.getComponent().getClassName());

		ForwardRecord2GroupActivity groups = Robolectric.buildActivity(ForwardRecord2GroupActivity.class, groupsIntent).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount()); // public groups, 家人, new group
		// Row 1 is the group just created.
		clickRow(groups, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.forward_network_btn).performClick();

		EMMessage message = lastMessage(groupId);
		assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
		// Besides being sent as a group chat, the message carries the group id as an attribute.
		assertEquals(groupId, message.getStringAttribute("groupid", null));
		assertEquals("周末聚餐", message.getStringAttribute("content", null));
		assertTrue(EMClient.getInstance().chatManager().getConversation(groupId).isGroup());
		assertTrue(groups.isFinishing());
	}

	@Test
	public void chatMessageIsSentListedAndForwarded() {
		login("me");
		Intent chat = new Intent(app, ChatActivity.class).putExtra("userId", "bob");
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) activity.findViewById(R.id.chat_input)).setText("你好");
		activity.findViewById(R.id.chat_send).performClick();
		// Sending posts its list update, and idling runs it before the last row is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Rows show the sender and the text as sender: text.
		assertEquals("me: 你好", list.getAdapter().getItem(list.getAdapter().getCount() - 1));

		// a long press forwards the message: pick Carol, send by network
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getAdapter().getCount() - 1, 0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class, pick).setup().get();
		clickRow(forward, 1); // Bob, Carol
		ShadowDialog.getLatestDialog().findViewById(R.id.forward_network_btn).performClick();
		// Here a network forward does not send at once; it opens the chat with carol and passes
		// the message on.
		Intent toCarol = shadowOf(forward).getNextStartedActivity();
		assertEquals("carol", toCarol.getStringExtra("userId"));
		// Only opening that chat sends the forwarded text, hence the setup and idle before the
		// conversation is read.
		Robolectric.buildActivity(ChatActivity.class, toCarol).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Read through com.easemob.chat classes by their full names, because EMMessage is already
		// imported from com.hyphenate.chat.
		List<com.easemob.chat.EMMessage> toCarolMessages = EMChatManager.getInstance().getConversation("carol").getAllMessages();
		com.easemob.chat.EMMessage last = toCarolMessages.get(toCarolMessages.size() - 1);
		assertEquals("你好", ((com.easemob.chat.TextMessageBody) last.getBody()).getMessage());
	}
}
