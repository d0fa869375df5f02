/*
 * A memo list for MoreActionActivity. It queries the memo provider, builds the list through
 * ActionFragment, and puts the chosen memo row into an intent as a MemoData extra.
 */
package com.selnedor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.adapter.MemoRecordAdapter1;
import com.selnedor.base.ActionFragment;
import com.selnedor.data.MemoData;

/**
 * The fragment MoreActionActivity shows for the "memo" type: the current user's memos, newest
 * first.
 */
public class MemoFragment extends ActionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cursor comes straight from the provider query, sorted by the memo's default order,
		// and is handed to the adapter. "memo" is the type tag passed to recordList.
		return recordList(new MemoRecordAdapter1(getActivity(), getActivity().getContentResolver().query(MemoData.CONTENT_URI,
				MemoData.Columns.USER_QUERY_COLUMNS, null, null, MemoData.Columns.DEFAULT_SORT_ORDER)), "memo");
	}

	@Override
	protected void putRecord(Intent intent, Cursor record) {
		// Copies the row at the cursor's current position into a MemoData extra, so the receiving
		// screen does not need the cursor.
		intent.putExtra(MemoData.MEMO_EXTRA_DATA, new MemoData(record));
	}
}
