/*
 * Runs a contact sync on one background HandlerThread. onStartCommand hands each Intent to
 * onStart, which posts it to ServiceHandler, and handleMessage calls onHandleIntent on the worker
 * looper. A pass sends the user's chat friend names to a remote endpoint and merges the returned
 * contacts into the application's in-memory map and ContactDao. It then looks up group members not
 * yet known locally and saves them as strangers. Errors go into mErrorCode and mResultMsg instead
 * of being returned, and the service stops itself after one pass.
 */
package com.selnedor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.selnedor.chat.applib.controller.HXSDKHelper;
import com.selnedor.chat.db.ContactDao;
import com.selnedor.chat.domain.Contact;
import com.selnedor.contact.ContactHelper;
import com.selnedor.debug.BkLog;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.User;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;
import com.cyrorel.assistant.util.ConnUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactInfoServer extends Service {
	/**
	 * Guards onHandleIntent so a pass is not re-entered. It is reset in onCreate and at the end of
	 * each completed pass.
	 */
	boolean isSyncing = false;
	Contact mContact;
	ContactServer mContactServer;
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	private int mErrorCode;
	private String mResultMsg;
	public static final String TAG = "GetContactInfoServer";
	private static final boolean DEBUG = true;

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleIntent((Intent) msg.obj);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A single worker thread means queued intents run one after another and off the main
		// thread.
		HandlerThread thread = new HandlerThread("GetContactInfoServer");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		isSyncing = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// arg1 carries startId, but handleMessage only reads obj.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// If the process is killed, the service is not restarted with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Ends the worker thread; messages still queued on it are not delivered.
		mServiceLooper.quit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void onHandleIntent(Intent intent) {
		BkLog.d(TAG, "onHandleIntent");
		if (!isSyncing) {
			isSyncing = true;

			getContactInfo(User.getUserID(this));
			getGroupsInfo();

			isSyncing = false;
			// stopSelf() without a startId stops the service even if more intents are queued
			// behind this one.
			this.stopSelf();// 执行完毕后停止服务
		}
	}

	/**
	 * Returns early, with no error code set, when chat is not connected, not logged in, or the
	 * friend-list call throws.
	 */
	public void getContactInfo(String account) {
		BkLog.d(TAG, "GetContactInfoServer:" + account);
		if (!EMChatManager.getInstance().isConnected()) {
			return;
		}
		List<String> usernames = null;
		try {
			// 从环信服务器获取此用户的好友列表
			usernames = EMContactManager.getInstance().getContactUserNames();
			if (!EMChat.getInstance().isLoggedIn()) {
				return;
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
			return;
		}

		StringBuffer imAccounts = new StringBuffer();
		int list_size = usernames.size();
		// Joins the names with commas, e.g. ["a","b","c"] becomes "a,b,c"; an empty list gives an
		// empty string.
		for (int i = 0; i < list_size; i++) {
			String hxid = usernames.get(i);
			if (i == 0) {
				imAccounts.append(hxid);
			} else {
				imAccounts.append(",");
				imAccounts.append(hxid);
			}
		}

		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(this));
			postData.put("sxbtoken", User.getUserToken(this));
			postData.put("appid", 1);
			postData.put("im_account", imAccounts);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (DEBUG)
			Log.d(TAG, "getContactInfoByIm post:"
					+ "http://sync-server.example:9013/api/user/InfoByImAccount");
		String result = ConnUtils.doPost("http://sync-server.example:9013/api/user/InfoByImAccount",
				postData.toString());
		if (DEBUG)
			Log.d(TAG, "getContactInfoByIm result:" + result);
		// A null reply from doPost is treated as a network failure (code -2).
		if (result != null) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				// errcode 0 means success; any other value is mapped to a string resource by
				// ContactServer.errorInfo.
				if (error == 0) {
					JSONArray array = jsonResult.getJSONArray("userinfo");
					int size = array.length();
					// An empty userinfo array ends with error code -5.
					if (size == 0) {
						this.setErrorCode(0);
						this.setErrorCode(-5);
					} else {
						// save contact
						Map<String, Contact> contactList = RemindApplication
								.getInstance().getContactList();
						ContactDao userDao = new ContactDao(this);
						for (int i = 0; i < size; i++) {
							JSONObject jason = array.getJSONObject(i);
							Contact contact = new Contact(jason);
							contact.log();
							// For a user already in the cached map, the locally set comment and
							// label are copied onto the fresh record so the server data does not
							// overwrite them.
							if (contactList.get(contact.getUsername()) == null) {
								// save
								HXSDKHelper.getInstance().setUserHearder(
										contact.getUsername(), contact);
								contactList.put(contact.getUsername(), contact);
								userDao.saveContact(contact);
							} else {
								// update
								contact.setComment(contactList.get(contact.getUsername()).getComment());
								contact.setLabel(contactList.get(contact.getUsername()).getLabel());
								HXSDKHelper.getInstance().setUserHearder(
										contact.getUsername(), contact);
								contactList.put(contact.getUsername(), contact);
								userDao.saveContact(contact);
							}
						}
					}
				} else {
					int strid = ContactServer.errorInfo(error);
					this.setResultMsg(this.getString(strid));
				}
			} catch (JSONException e) {
				// Malformed JSON leaves code -1.
				setErrorCode(-1);
				e.printStackTrace();
			}
		} else {
			setErrorCode(-2);
			this.setResultMsg(this.getString(R.string.Network_error));
		}
	}

	private void getGroupsInfo() {
		List<EMGroup> grouplist = EMGroupManager.getInstance()
				.getAllGroups();
		if (grouplist != null && !grouplist.isEmpty()) {
			for (EMGroup group : grouplist) {
				getGroupMembersInfo(group);
			}
		}
	}
	
	/**
	 * Returns true only when some members were unknown and the lookup returned a list. It returns
	 * false when all members are known or the lookup returned null.
	 */
	private boolean getGroupMembersInfo(EMGroup group){
		boolean ret = false;
		List<String> members = new ArrayList<String>();
		members.addAll(group.getMembers());

		List<String> ims = new ArrayList<String>();
		for (String hxid : members) {
			if (ContactHelper.getInstance().getContact(hxid) == null) {
				// contact is null, add into strangers
				ims.add(hxid);
				Log.d(TAG, "Stranger:" + hxid);
			}
		}
		if (ims.size() > 0) {
			ContactServer server = new ContactServer(this);
			ArrayList<Contact> contacts = server.getContactInfoByIm(ims);
			if (contacts != null) {
				for (Contact c : contacts) {
					// Members fetched this way are flagged as strangers before being stored
					// through ContactHelper.
					c.setIsStranger(true);
					ContactHelper.getInstance().saveContact(this, c);
				}
				ret = true;
			}
		}
		
		return ret;
	}
	/**
	 * Holds the codes set above: -1 for bad JSON, -2 for no reply, -5 for an empty result.
	 */
	int getErrorCode() {
		return mErrorCode;
	}

	void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	String getResultMsg() {
		return mResultMsg;
	}

	void setResultMsg(String mResultMsg) {
		this.mResultMsg = mResultMsg;
	}
}
