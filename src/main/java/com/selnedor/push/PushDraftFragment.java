/*
 * Lists only draft rows by narrowing FragmentPush's query through where(), and reopens a tapped
 * draft in the publish activity with the row as the intent.extra.push extra.
 */
package com.selnedor.push;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.selnedor.fragment.FragmentPush;

/**
 * The saved drafts; a tap opens the draft again in the publish form.
 */
public class PushDraftFragment extends FragmentPush {

	@Override
	protected String where() {
		return "type=" + PushData.TYPE_DRAFT;
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter item is the cursor positioned on the tapped row. PushData(Cursor) copies
		// that row, so the list's cursor must have the QUERY_COLUMNS order.
		Cursor cursor = (Cursor) mListView.getAdapter().getItem(position);
		Intent it = new Intent(mContext, PushPublishActivity.class);
		it.putExtra("intent.extra.push", new PushData(cursor));
		mContext.startActivity(it);
	}
}
