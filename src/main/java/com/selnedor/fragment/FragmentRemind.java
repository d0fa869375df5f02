/*
 * Shows the reminders from Alarms in a cursor adapter whose rows carry a switch and a countdown.
 * The list is queried again on each resume and on adapter content changes. A shared timer ticks
 * only between onResume and onPause. The adapter reports a switch turned on through mHandler,
 * which shows a toast with the time left until the reminder. Spoken results for accounts or memos
 * move the main activity to those tabs.
 */
package com.selnedor.fragment;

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

import com.selnedor.adapter.RecordAdapter1;
import com.selnedor.adapter.RemindRecordAdapter;
import com.selnedor.base.MainBaseFragment;
import com.selnedor.base.RecordBaseFragment;
import com.selnedor.help.HelpActivity;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.AlarmTimer;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.reminder.ToastAlarmTime;
import com.selnedor.ui.HomeListItem;
import com.selnedor.widget.BottomControlBar;
import com.cyrorel.assistant.R;

/**
 * Reminder tab: the current user's reminders, switched-on ones first, each with its on/off switch
 * and live countdown. A tap opens the reminder in SetAlarm; a spoken entry or memo (stored by the home
 * tab) switches to its tab; help shows the reminder help with its "add reminder manually" button.
 */
public class FragmentRemind extends MainBaseFragment {

	private View mEmptyLayout;
	private RemindRecordAdapter mAdapter;

	/** The row's switch sends 31 when the reminder to switch on has no time left. */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Other message kinds return false, so the Handler leaves them unhandled.
			if (msg.what == RecordBaseFragment.MSG_RE_PARASE_RECORD) {
				Alarm alarm = (Alarm) msg.obj;
				// The time left is worked out from the reminder the row sent and shown as a toast.
				ToastAlarmTime.popAlarmSetToast(getActivity(), Alarms.caculateTimeForEnable(alarm));
				return true;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_remind, container, false);
		mEmptyLayout = rootView.findViewById(R.id.no_remind_line);
		ListView listView = (ListView) rootView.findViewById(R.id.remind_content_list);
		mAdapter = new RemindRecordAdapter(getActivity(), null);
		mAdapter.setFontScale(getFontScale());
		// The rows post their switch messages to this handler.
		mAdapter.setListItemHandler(mHandler);
		mAdapter.setOnDataSetChangedListener(new RecordAdapter1.OnDataSetChangedListener() {
			@Override
			public void onContentChanged(RecordAdapter1 adapter) {
				startQuery();
			}

			@Override
			public void onDataSetChanged(RecordAdapter1 adapter) {
			}
		});
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SetAlarm.class);
				// Alarm copies the tapped cursor row into the extra.
				intent.putExtra(Alarms.ALARM_INTENT_EXTRA, new Alarm((Cursor) mAdapter.getItem(position)));
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		startQuery();
		// Ticks the rows' countdowns each second while the tab is shown.
		AlarmTimer.startTimer(getActivity());
	}

	@Override
	public void onPause() {
		// The timer is stopped before super.onPause, so it never ticks while the tab is paused.
		AlarmTimer.stopTimer(getActivity());
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAdapter.changeCursor(null);
	}

	private void startQuery() {
		// Alarms supplies the reminder rows with their sort order; the query is rerun in full on
		// each call.
		Cursor cursor = Alarms.getAlarmsCursor(getActivity().getContentResolver());
		mAdapter.changeCursor(cursor);
		// The empty layout shows when the query gives no cursor or no rows.
		mEmptyLayout.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void help() {
		// Help type 2 opens the reminder help.
		startActivity(new Intent(getActivity(), HelpActivity.class).putExtra("type", 2));
	}

	@Override
	public void onResult(HomeListItem item) {
		// Account results go to tab 3 and memos to tab 4; a reminder result stays on this tab.
		switch (item.getType()) {
		case HomeListItem.TYPE_ACCOUNT:
			mActivityCallBack.goToSpecifcTab(3);
			break;
		case HomeListItem.TYPE_MEMO:
			mActivityCallBack.goToSpecifcTab(4);
			break;
		}
	}

	@Override
	public void setBottomControlBar(BottomControlBar bar) {
		bar.setVisibility(View.VISIBLE);
		bar.setRecordVisible();
		dropSearchListeners(bar);
	}
}
