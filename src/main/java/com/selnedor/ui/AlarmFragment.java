package com.selnedor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnedor.adapter.RemindRecordAdapter;
import com.selnedor.base.ActionFragment;
import com.selnedor.base.RecordBaseFragment;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.ToastAlarmTime;

/**
 * The fragment MoreActionActivity shows for the "alarm" type: the current user's reminders; a tap
 * forwards one with request 12, whose result closes the activity.
 */
public class AlarmFragment extends ActionFragment {

	private RemindRecordAdapter mAdapter;

	/** The row's switch sends 31 when the reminder to switch on has no time left. */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == RecordBaseFragment.MSG_RE_PARASE_RECORD) {
				ToastAlarmTime.popAlarmSetToast(getActivity(), Alarms.caculateTimeForEnable((Alarm) msg.obj));
				return true;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		mAdapter = new RemindRecordAdapter(getActivity(), Alarms.getAlarmsCursor(getActivity().getContentResolver()));
		mAdapter.setListItemHandler(mHandler);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
				intent.putExtra("type", "alarm");
				intent.putExtra(Alarms.ALARM_INTENT_EXTRA, new Alarm((Cursor) mAdapter.getItem(position)));
				// Started from the activity, so its onActivityResult sees request 12 itself.
				getActivity().startActivityForResult(intent, 12);
			}
		});
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAdapter.changeCursor(null);
	}
}
