/*
 * Lists reminders through ActionFragment.recordList with a RemindRecordAdapter over the alarms
 * cursor, and putRecord wraps a row in an Alarm under the alarm extra. The adapter reports through
 * mHandler and through its data-set listener, which queries the cursor again after a row's switch
 * changes the store.
 */
package com.selnedor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.adapter.RecordAdapter1;
import com.selnedor.adapter.RemindRecordAdapter;
import com.selnedor.base.ActionFragment;
import com.selnedor.base.RecordBaseFragment;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.ToastAlarmTime;

/**
 * The fragment MoreActionActivity shows for the "alarm" type: the current user's reminders.
 */
public class AlarmFragment extends ActionFragment {

	/** The row's switch sends 31 when the reminder to switch on has no time left. */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj must be the Alarm; the toast shows the ring time computed for it. Other
			// messages return false and are left unhandled.
			if (msg.what == RecordBaseFragment.MSG_RE_PARASE_RECORD) {
				ToastAlarmTime.popAlarmSetToast(getActivity(), Alarms.caculateTimeForEnable((Alarm) msg.obj));
				return true;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RemindRecordAdapter adapter = new RemindRecordAdapter(getActivity(), Alarms.getAlarmsCursor(getActivity().getContentResolver()));
		adapter.setListItemHandler(mHandler);
		// a row's switch changes the store; the list is read again to show it, as on the reminder tab
		adapter.setOnDataSetChangedListener(new RecordAdapter1.OnDataSetChangedListener() {
			@Override
			public void onContentChanged(RecordAdapter1 adapter) {
				// A fresh query replaces the adapter's cursor each time the content changes.
				adapter.changeCursor(Alarms.getAlarmsCursor(getActivity().getContentResolver()));
			}

			@Override
			public void onDataSetChanged(RecordAdapter1 adapter) {
			}
		});
		return recordList(adapter, "alarm");
	}

	@Override
	protected void putRecord(Intent intent, Cursor record) {
		// The Alarm is built from the cursor's current row, so the cursor must be positioned on
		// the tapped record.
		intent.putExtra(Alarms.ALARM_INTENT_EXTRA, new Alarm(record));
	}
}
