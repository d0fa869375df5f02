package com.selnedor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnedor.adapter.MemoRecordAdapter1;
import com.selnedor.base.ActionFragment;
import com.selnedor.data.MemoData;

/**
 * The fragment MoreActionActivity shows for the "memo" type: the current user's memos, newest
 * first; a tap forwards one with request 12, whose result closes the activity.
 */
public class MemoFragment extends ActionFragment {

	private MemoRecordAdapter1 mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		mAdapter = new MemoRecordAdapter1(getActivity(), getActivity().getContentResolver().query(MemoData.CONTENT_URI,
				MemoData.Columns.USER_QUERY_COLUMNS, null, null, MemoData.Columns.DEFAULT_SORT_ORDER));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
				intent.putExtra("type", "memo");
				intent.putExtra(MemoData.MEMO_EXTRA_DATA, new MemoData((Cursor) mAdapter.getItem(position)));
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
