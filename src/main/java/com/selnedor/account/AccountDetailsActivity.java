/*
 * Shows the bookkeeping entries from AccountData.query through RecordDetailsAdapter, using the
 * screen's font scale. The adapter holds the query's cursor, and onDestroy passes null to
 * changeCursor so the adapter lets go of it when the screen ends.
 */
package com.selnedor.account;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.selnedor.adapter.RecordDetailsAdapter;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.data.AccountData;
import com.cyrorel.assistant.R;

/**
 * Lists every bookkeeping entry of the user, newest first.
 */
public class AccountDetailsActivity extends ScaleBaseActivity {

	private RecordDetailsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		initTitleBar(R.string.lay_menu_account_details);

		// Both arguments are null, so no filter is passed to the query.
		Cursor cursor = AccountData.query(this, null, null);
		mAdapter = new RecordDetailsAdapter(this, cursor);
		// Set before the adapter is attached, so the first rows already use the scale.
		mAdapter.setFontScale(getScale());
		ListView listView = (ListView) findViewById(R.id.account_details_list);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter.changeCursor(null);
	}
}
