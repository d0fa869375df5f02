/*
 * Runs a two-way sync for accounts, reminders and memos, one pass per Intent, on IntentService's
 * worker thread. First it replays the queued local changes in SyncData to the server in cursor
 * order. Only if every replay succeeds does it reconcile each record type by comparing local and
 * remote counts. It then downloads missing pages or uploads records that were never uploaded.
 * Every server call goes through one ContactServer, and its getErrorCode() after each call is the
 * only success signal. Download progress is saved in preferences so a failed paging run can
 * resume. Finally, removeFiles trims the user's local file directory.
 */
package com.selnedor.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.SyncData;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.user.User;
import com.selnedor.util.FileUtil;
import com.selnedor.util.PreferencesUtils;
import com.selnedor.util.SdUtil;
import com.selnedor.util.SpUtil;
import com.cyrorel.assistant.server.ContactServer;
import com.cyrorel.assistant.server.IServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncServer extends IntentService {
	private static final String TAG = "SyncServer";
	/**
	 * Number of records requested per page when downloading.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * These preference keys hold how many records of each type were downloaded before a page
	 * request failed. They are reset to 0 after a full download.
	 */
	private static final String ACCOUNT_DOWNLOADED_NUM = "account_downloaded_num";
	private static final String REMIND_DOWNLOADED_NUM = "remind_downloaded_num";
	private static final String MEMO_DOWNLOADED_NUM = "memo_downloaded_num";
	String mCurUser;
	private ContactServer mServer;

	public SyncServer() {
		super("SyncServer");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Set again for each intent, so a pass always uses the currently logged-in user.
		mCurUser = User.getUserID(this);
		mServer = new ContactServer(this);

		boolean ret = uploadRecord();
		if (ret) {
			// The three reconciliations run in sequence whatever each one returns.
			ret = syncAccount();
			ret = syncRemind();
			ret = syncMemo();
		}

		// delete old local files beyond the configured number
		removeFiles();
	}

	/**
	 * Sends queued changes one row at a time and stops at the first failure, so later changes are
	 * not sent ahead of an earlier one. A successfully sent row is deleted from SyncData and is
	 * not replayed next time. Rows of an unrecognised kind are skipped. A null cursor returns
	 * true.
	 */
	private boolean uploadRecord() {
		Log.d(TAG, "uploadRecord");
		boolean ret1 = true;
		boolean ret2 = true;
		boolean ret3 = true;
		SyncData data;

		Cursor cursor = SyncData.query(this, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				data = new SyncData(cursor);
				if (data.isAccount()) {
					ret1 = uploadAccount(data);
					if (ret1 == false) {
						break;
					}
				} else if (data.isMemo()) {
					ret2 = uploadMemo(data);
					if (ret2 == false) {
						break;
					}
				} else if (data.isReminder()) {
					ret3 = uploadReminder(data);
					if (ret3 == false) {
						break;
					}
				}
			}
			cursor.close();
		}
		return (ret1 && ret2 && ret3);
	}

	/**
	 * For insert or update, a remoteid of -1 means the record has never reached the server, so it
	 * is added; otherwise it is updated. On success, saveServerInfo stores the server's data
	 * locally and the queue row is removed. If the local record is gone, the method returns true
	 * and the queue row stays. A delete uses the remote id kept in the queue row. An unknown
	 * operation returns true and keeps the row.
	 */
	private boolean uploadAccount(SyncData data) {
		Log.d(TAG, "uploadAccount");
		boolean ret = true;
		data.log();
		if (data.getOperation().equals("update")
				|| data.getOperation().equals("insert")) {
			AccountData account = AccountData.query(this, data.getRecord_id());
			if (account != null) {
				account.log();
				if (account.remoteid == -1L) {
					mServer.addAccount(account);
					if (mServer.getErrorCode() == 0) {
						AccountData.saveServerInfo(this, account);
						SyncData.delete(this, data);
						ret = true;
					} else {
						ret = false;
					}
				} else {
					mServer.updateAccount(account);
					if (mServer.getErrorCode() == 0) {
						AccountData.saveServerInfo(this, account);
						SyncData.delete(this, data);
						ret = true;
					} else {
						ret = false;
					}
				}
			}
		} else if (data.getOperation().equals("delete")) {
			mServer.deleteAccount(data.getRemote_id());
			if (mServer.getErrorCode() == 0) {
				SyncData.delete(this, data);
				ret = true;
			} else {
				ret = false;
			}
		} else {
			Log.e(TAG, "UNKNOWN operation type!");
		}
		return ret;
	}

	/**
	 * Same protocol as uploadAccount, applied to memos.
	 */
	private boolean uploadMemo(SyncData data) {
		boolean ret = true;
		Log.d(TAG, "uploadMemo");
		data.log();
		if (data.getOperation().equals("update")
				|| data.getOperation().equals("insert")) {
			MemoData memo = MemoData.query(this, data.getRecord_id());
			if (memo != null) {
				memo.log();
				if (memo.remoteid == -1L) {
					mServer.addMemo(memo);
					if (mServer.getErrorCode() == 0) {
						MemoData.saveServerInfo(this, memo);
						SyncData.delete(this, data);
						ret = true;
					} else {
						ret = false;
					}
				} else {
					mServer.updateMemo(memo);
					if (mServer.getErrorCode() == 0) {
						MemoData.saveServerInfo(this, memo);
						SyncData.delete(this, data);
						ret = true;
					} else {
						ret = false;
					}
				}
			}
		} else if (data.getOperation().equals("delete")) {
			mServer.deleteMemo(data.getRemote_id());
			if (mServer.getErrorCode() == 0) {
				SyncData.delete(this, data);
				ret = true;
			} else {
				ret = false;
			}
		} else {
			Log.e(TAG, "UNKNOWN operation type!");
		}
		return ret;
	}

	/**
	 * Same protocol as uploadAccount, applied to reminders, which keep their id in remoteId.
	 */
	private boolean uploadReminder(SyncData data) {
		boolean ret = true;
		Log.d(TAG, "uploadReminder");
		data.log();
		if (data.getOperation().equals("update")
				|| data.getOperation().equals("insert")) {
			Alarm alarm = Alarms.query(this, data.getRecord_id());
			if (alarm != null) {
				alarm.log();
				if (alarm.remoteId == -1L) {
					mServer.addRemind(alarm);
					if (mServer.getErrorCode() == 0) {
						Alarms.saveServerInfo(this, alarm);
						SyncData.delete(this, data);
						ret = true;
					} else {
						ret = false;
					}
				} else {
					mServer.updateRemind(alarm);
					if (mServer.getErrorCode() == 0) {
						Alarms.saveServerInfo(this, alarm);
						SyncData.delete(this, data);
						ret = true;
					} else {
						ret = false;
					}
				}
			}
		} else if (data.getOperation().equals("delete")) {
			mServer.deleteRemind(data.getRemote_id());
			if (mServer.getErrorCode() == 0) {
				SyncData.delete(this, data);
				ret = true;
			} else {
				ret = false;
			}
		} else {
			Log.e(TAG, "UNKNOWN operation type!");
		}
		return ret;
	}

	/**
	 * When the remote count is higher, pages are downloaded and merged. Example: remote 45 with no
	 * saved progress gives (45-1)/20+1 = 3 pages, numbered 0 to 2. A saved count of 25 gives
	 * (25-1)/20+1 = 2, so paging resumes at page 2. When the local count is higher, records never
	 * uploaded are added. Equal counts return false.
	 */
	private boolean syncAccount() {
		boolean ret = false;
		int downloaded_page_no = 0;
		// 获取远程账单总数
		IServer.RecordSummary remote_summ = mServer.getAccountSummary();
		if (mServer.getErrorCode() != 0) {
			return false;
		}
		IServer.RecordSummary local_summ = AccountData
				.getAccountSummary(this);
		Log.d(TAG, "local summary!");
		local_summ.log();
		if (local_summ.getCount() < remote_summ.getCount()) {
			Log.d(TAG, "Account需要从服务器上同步数据!");
			int downloadedAccountCount = PreferencesUtils.getInt(this,
					ACCOUNT_DOWNLOADED_NUM, 0);
			int total_page_no = (remote_summ.getCount() - 1) / PAGE_SIZE + 1;// PAGE_SIZE一页
			if (downloadedAccountCount != 0) {
				downloaded_page_no = (downloadedAccountCount - 1)
						/ PAGE_SIZE + 1;
			}

			Log.d(TAG, "total:" + total_page_no + " downloaed_page_no:"
					+ downloaded_page_no);
			// 循环本地与远程同步
			for (int i = downloaded_page_no; i < total_page_no; i++) {
				ArrayList<AccountData> accounts = mServer
						.getAccounts(i, PAGE_SIZE);
				if (mServer.getErrorCode() == 0) {
					downloadedAccountCount += accounts.size();
				} else {
					// Saves the running count before returning, so the next pass resumes from the
					// page after the last complete one.
					PreferencesUtils.putInt(this,
							ACCOUNT_DOWNLOADED_NUM,
							downloadedAccountCount);
					return false;
				}
				// 把本地没有的数据加入到本地
				for (AccountData a : accounts) {
					// Each downloaded record is handed to syncServer to merge into local storage.
					AccountData.syncServer(this, a);
				}
			}
			ret = true;
			PreferencesUtils.putInt(this, ACCOUNT_DOWNLOADED_NUM, 0);
		} else if (local_summ.getCount() > remote_summ.getCount()) {
			Log.d(TAG, "Account本地有需要上传的数据!");
			Cursor cursor = AccountData.queryNotUploadData(this);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					AccountData account = new AccountData(
							cursor);
					account.log();
					if (account.remoteid == -1L) {
						mServer.addAccount(account);
						if (mServer.getErrorCode() == 0) {
							AccountData.saveServerInfo(this, account);
							ret = true;
						} else {
							break;
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			Log.d(TAG, "Account无须同步!");
		}
		return ret;
	}

	/**
	 * Same reconciliation as syncAccount, applied to reminders; results are saved through
	 * Alarms.saveServerInfo.
	 */
	private boolean syncRemind() {
		boolean ret = false;
		int downloaded_page_no = 0;
		// 获取远程提醒总数
		IServer.RecordSummary remote_summ = mServer.getRemindSummary();
		if (mServer.getErrorCode() != 0) {
			return false;
		}
		IServer.RecordSummary local_summ = Alarm.getSummary(this);
		Log.d(TAG, "提醒 local summary!");
		local_summ.log();
		if (local_summ.getCount() < remote_summ.getCount()) {
			Log.d(TAG, "提醒需要从服务器上同步数据!");
			int downloadedCount = PreferencesUtils.getInt(this,
					REMIND_DOWNLOADED_NUM, 0);
			int total_page_no = (remote_summ.getCount() - 1) / PAGE_SIZE + 1;// PAGE_SIZE一页
			if (downloadedCount != 0) {
				downloaded_page_no = (downloadedCount - 1) / PAGE_SIZE + 1;
			}

			Log.d(TAG, "total:" + total_page_no + " downloaed_page_no:"
					+ downloaded_page_no);
			// 循环本地与远程同步
			for (int i = downloaded_page_no; i < total_page_no; i++) {
				ArrayList<Alarm> reminds = mServer.getReminds(i,
						PAGE_SIZE);
				if (mServer.getErrorCode() == 0) {
					downloadedCount += reminds.size();
				} else {
					PreferencesUtils.putInt(this, REMIND_DOWNLOADED_NUM,
							downloadedCount);
					return false;
				}
				// 把本地没有的数据加入到本地
				for (Alarm a : reminds) {
					Alarm.syncServer(this, a);
				}
			}
			ret = true;
			PreferencesUtils.putInt(this, REMIND_DOWNLOADED_NUM, 0);
		} else if (local_summ.getCount() > remote_summ.getCount()) {
			Log.d(TAG, "提醒本地有需要上传的数据!");
			Cursor cursor = Alarm.queryNotUploadData(this);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					Alarm remind = new Alarm(cursor);
					remind.log();
					if (remind.getRemoteId() == -1L) {
						mServer.addRemind(remind);
						if (mServer.getErrorCode() == 0) {
							Alarms.saveServerInfo(this, remind);
							ret = true;
						} else {
							break;
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			Log.d(TAG, "提醒无须同步!");
		}

		return ret;
	}

	/**
	 * Same reconciliation as syncAccount, applied to memos.
	 */
	private boolean syncMemo() {
		boolean ret = false;
		int downloaded_page_no = 0;
		// 获取远程备忘总数
		IServer.RecordSummary remote_summ = mServer.getMemoSummary();
		if (mServer.getErrorCode() != 0) {
			return false;
		}
		IServer.RecordSummary local_summ = MemoData
				.getMemoSummary(this);
		Log.d(TAG, "备忘local summary!");
		local_summ.log();
		if (local_summ.getCount() < remote_summ.getCount()) {
			Log.d(TAG, "Memo需要从服务器上同步数据!");
			int downloadedMemoCount = PreferencesUtils.getInt(this,
					MEMO_DOWNLOADED_NUM, 0);
			int total_page_no = (remote_summ.getCount() - 1) / PAGE_SIZE + 1;// PAGE_SIZE一页
			if (downloadedMemoCount != 0) {
				downloaded_page_no = (downloadedMemoCount - 1) / PAGE_SIZE + 1;
			}

			Log.d(TAG, "Memo total:" + total_page_no
					+ " downloaed_page_no:" + downloaded_page_no);
			// 循环本地与远程同步
			for (int i = downloaded_page_no; i < total_page_no; i++) {
				ArrayList<MemoData> memos = mServer.getMemos(i,
						PAGE_SIZE);
				if (mServer.getErrorCode() == 0) {
					downloadedMemoCount += memos.size();
				} else {
					PreferencesUtils.putInt(this, MEMO_DOWNLOADED_NUM,
							downloadedMemoCount);
					return false;
				}
				// 把本地没有的数据加入到本地
				for (MemoData m : memos) {
					MemoData.syncServer(this, m);
				}
			}
			ret = true;
			PreferencesUtils.putInt(this, MEMO_DOWNLOADED_NUM, 0);
		} else if (local_summ.getCount() > remote_summ.getCount()) {
			Log.d(TAG, "Memo本地有需要上传的数据!");
			Cursor cursor = MemoData.queryNotUploadData(this);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					MemoData memo = new MemoData(cursor);
					memo.log();
					if (memo.remoteid == -1L) {
						mServer.addMemo(memo);
						if (mServer.getErrorCode() == 0) {
							MemoData.saveServerInfo(this, memo);
							ret = true;
						} else {
							break;
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			Log.d(TAG, "Memo无须同步!");
		}

		return ret;
	}
	
	/**
	 * Keeps at most RECORD_SAVE_LOCAL_NUMBER files (default 80), deleting from the front of the
	 * list in FileUtil.getFileSort order. Example: 85 files gives num = 5; each loop decrements
	 * num before deleting, so exactly the first 5 files are removed. With 80 or fewer files,
	 * nothing is deleted.
	 */
	private void removeFiles(){
		int saveNumber = getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Activity.MODE_PRIVATE).getInt("RECORD_SAVE_LOCAL_NUMBER", 80);
		String os_filePath = SdUtil.sdName + "/" + SdUtil.ROOT_PATH + "/" + User.getUserID(this);
		List<File> myFileList = FileUtil.getFileSort(os_filePath);
		int num = myFileList.size() - saveNumber;
		if (num > 0) {
			for (File file : myFileList) {
				--num;
				Log.e("deleted:", file.getName());
				file.delete();
				if (num <= 0) {
					break;
				}
			}
		}
	}
}
