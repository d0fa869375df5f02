/*
 * Keeps two parallel lists, passed in and changed in place, so the caller sees every reorder and
 * toggle. Each edit touches both lists at the same index, which keeps a letter paired with its
 * status. getView turns a pair into a centred TextView, swapItems and toggleStatus edit the lists,
 * and every edit refreshes the grid.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrorel.assistant.R;

import java.util.Collections;
import java.util.List;

/**
 * Grid of the quick buttons of a record card, in their order: values holds one letter per button
 * (f forward, e edit, d delete, p play), status "1" (shown) or "0" (hidden) for the same position.
 * Dragging reorders both lists, a tap shows or hides a button; each change notifies the observers.
 */
public class DragAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mValues;
	private final List<String> mStatus;

	public DragAdapter(Context context, List<String> values, List<String> status) {
		mContext = context;
		mValues = values;
		mStatus = status;
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public Object getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell only when it is a TextView, and resets every property so no state
		// from another position remains.
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 24, 8, 24);
		view.setText(labelOf(mValues.get(position)));
		// Any status other than "1" counts as hidden, drawn on the secondary colour at half alpha.
		boolean shown = "1".equals(mStatus.get(position));
		view.setBackgroundResource(shown ? R.color.quick_button1 : R.color.secondary_text_color_dark);
		view.setTextColor(0xffffffff);
		view.setAlpha(shown ? 1f : 0.5f);
		return view;
	}

	private String labelOf(String value) {
		int resId;
		if ("f".equals(value)) {
			resId = R.string.quick_button_forward;
		} else if ("e".equals(value)) {
			resId = R.string.result_edit;
		} else if ("d".equals(value)) {
			resId = R.string.result_del;
		} else if ("p".equals(value)) {
			resId = R.string.result_play;
		} else {
			// Unknown letters are shown as they are.
			return value;
		}
		return mContext.getString(resId);
	}

	/** Moves the dragged button from one cell to another. */
	public void swapItems(int from, int to) {
		// Out-of-range positions such as -1 leave both lists untouched.
		if (from < 0 || to < 0 || from >= getCount() || to >= getCount()) {
			return;
		}
		Collections.swap(mValues, from, to);
		Collections.swap(mStatus, from, to);
		notifyDataSetChanged();
	}

	public void onDragEnd() {
		// Redraws the cells after a drag without changing the lists.
		notifyDataSetChanged();
	}

	/** Shows a hidden button or hides a shown one. */
	void toggleStatus(int position) {
		// Position must be a valid index; any status other than "1" becomes "1".
		mStatus.set(position, "1".equals(mStatus.get(position)) ? "0" : "1");
		notifyDataSetChanged();
	}
}
