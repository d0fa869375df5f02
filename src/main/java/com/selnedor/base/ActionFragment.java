/*
 * Subclasses build their content with recordList, passing a CursorAdapter and a record type, and
 * use putRecord to say how one cursor row goes into the forward intent. A tap builds an intent for
 * ForwardRecordActivity with the type and the record, and the host activity starts it.
 */
package com.selnedor.base;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnedor.ui.ForwardRecordActivity;
import com.selnedor.util.IntentUtil;

/**
 * Base of the fragments shown by MoreActionActivity; keeps the display mode the activity passes
 * from its "mode" extra. Each lists the user's records of its type; a tap forwards one with
 * request 12, whose result closes the activity.
 */
public abstract class ActionFragment extends BaseFragment {

	/**
	 * Set through setDisplayMode and read by subclasses; it is null until set.
	 */
	protected String mDisplayMode;

	private CursorAdapter mAdapter;

	public void setDisplayMode(String displayMode) {
		mDisplayMode = displayMode;
	}

	/** Puts the record under the cursor into the forward intent. */
	protected abstract void putRecord(Intent intent, Cursor record);

	/** The list of the adapter's records; a tap forwards the record as the given type. */
	protected View recordList(CursorAdapter adapter, final String type) {
		// The adapter is kept so that the tap handler and onDestroyView use the same one.
		mAdapter = adapter;
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
				intent.putExtra("type", type);
				// getItem returns the adapter's cursor moved to the tapped position, which
				// putRecord then reads.
				putRecord(intent, (Cursor) mAdapter.getItem(position));
				// Started from the activity, so its onActivityResult sees request 12 itself.
				getActivity().startActivityForResult(intent, IntentUtil.REQUEST_CODE_FORWARD_RECORD);
			}
		});
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Swapping in a null cursor closes the old one when the view goes away.
		mAdapter.changeCursor(null);
	}
}
