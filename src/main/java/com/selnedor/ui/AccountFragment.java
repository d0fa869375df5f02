package com.selnedor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnedor.adapter.AccountAdapter;
import com.selnedor.base.ActionFragment;
import com.selnedor.data.AccountData;

/**
 * The fragment MoreActionActivity shows for the "account" type: the current user's bookkeeping
 * entries, newest first; a tap forwards one with request 12, whose result closes the activity.
 */
public class AccountFragment extends ActionFragment {

	private AccountAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		mAdapter = new AccountAdapter(getActivity(), AccountData.query(getActivity(), null, null));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
				intent.putExtra("type", "account");
				intent.putExtra("account_extra_data", new AccountData((Cursor) mAdapter.getItem(position)));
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
