/*
 * Builds the account list through ActionFragment.recordList, using an AccountAdapter over every
 * entry the empty search returns. putRecord tells the base which extra a row goes into: an
 * AccountData built from the cursor row, under "account_extra_data".
 */
package com.selnedor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.adapter.AccountAdapter;
import com.selnedor.base.ActionFragment;
import com.selnedor.data.AccountData;

/**
 * The fragment MoreActionActivity shows for the "account" type: the current user's bookkeeping
 * entries, with the time the bookkeeping tab's rows show (an empty search matches every entry).
 */
public class AccountFragment extends ActionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return recordList(new AccountAdapter(getActivity(), AccountData.Searchquery(getActivity(), "")), "account");
	}

	@Override
	protected void putRecord(Intent intent, Cursor record) {
		intent.putExtra("account_extra_data", new AccountData(record));
	}
}
