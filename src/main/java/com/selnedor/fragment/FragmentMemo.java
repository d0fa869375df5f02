/*
 * Shows the memo rows from the provider in a cursor adapter. The list is queried again on every
 * resume and whenever the adapter reports a content change, which keeps it current after edits
 * made in AddEditMemo. Spoken results for other record kinds move the main activity to their tabs.
 * The bottom bar shows its record button and drops any search listeners while this tab is up.
 */
package com.selnedor.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnedor.adapter.MemoRecordAdapter1;
import com.selnedor.adapter.RecordAdapter1;
import com.selnedor.base.MainBaseFragment;
import com.selnedor.data.MemoData;
import com.selnedor.help.HelpActivity;
import com.selnedor.memo.AddEditMemo;
import com.selnedor.ui.HomeListItem;
import com.selnedor.widget.BottomControlBar;
import com.cyrorel.assistant.R;

/**
 * Memo tab: the current user's memos, newest first. A tap opens the memo in AddEditMemo; a spoken
 * entry or reminder (stored by the home tab) switches to its tab; help shows the memo help with its
 * "add memo manually" button.
 */
public class FragmentMemo extends MainBaseFragment {

	private View mEmptyLayout;
	private MemoRecordAdapter1 mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_memo, container, false);
		mEmptyLayout = rootView.findViewById(R.id.no_remind_line);
		ListView listView = (ListView) rootView.findViewById(R.id.memo_listView);
		// Starts with no cursor; startQuery supplies one.
		mAdapter = new MemoRecordAdapter1(getActivity(), null);
		mAdapter.setFontScale(getFontScale());
		mAdapter.setOnDataSetChangedListener(new RecordAdapter1.OnDataSetChangedListener() {
			@Override
			public void onContentChanged(RecordAdapter1 adapter) {
				// Re-queries whenever the adapter reports a content change, so both data and empty
				// view stay current.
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
				Intent intent = new Intent(getActivity(), AddEditMemo.class);
				// getItem gives the adapter's cursor at the tapped row, and MemoData copies that
				// row into the extra.
				intent.putExtra(MemoData.MEMO_EXTRA_DATA, new MemoData((Cursor) mAdapter.getItem(position)));
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queried on each resume, so memos added or edited on other screens appear on return.
		startQuery();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hands the adapter a null cursor when the view goes, so it keeps no cursor after the view
		// is destroyed.
		mAdapter.changeCursor(null);
	}

	private void startQuery() {
		// No selection is given, so every row the provider returns is shown, in the default sort
		// order.
		Cursor cursor = getActivity().getContentResolver().query(MemoData.CONTENT_URI,
				MemoData.Columns.USER_QUERY_COLUMNS, null, null, MemoData.Columns.DEFAULT_SORT_ORDER);
		mAdapter.changeCursor(cursor);
		// The empty layout shows when the query gives no cursor or no rows.
		mEmptyLayout.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void help() {
		// Help type 4 opens the memo help.
		startActivity(new Intent(getActivity(), HelpActivity.class).putExtra("type", 4));
	}

	@Override
	public void onResult(HomeListItem item) {
		// Account results go to tab 3 and reminders to tab 2; a memo result stays on this tab.
		switch (item.getType()) {
		case HomeListItem.TYPE_ACCOUNT:
			mActivityCallBack.goToSpecifcTab(3);
			break;
		case HomeListItem.TYPE_REMINDER:
			mActivityCallBack.goToSpecifcTab(2);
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
