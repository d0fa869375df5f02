/*
 * Frames the chat groups with two fixed rows, so list positions are shifted by one against the
 * groups list. Position 0 is the public-groups row, positions 1 to size map to groups.get(position
 * - 1), and position size + 1 is the new-group row. Every row uses one layout, and the scaler
 * adjusts text sizes only when a row is inflated.
 */
package com.hyphenate.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMGroup;
import com.selnedor.widget.ScaleViewGroupTextSize;

import java.util.List;

/**
 * The groups list: the first row opens the public groups, then one row per group, and the last
 * row creates a new group. getItem gives the group of a group row, null for the other two.
 */
public class GroupAdapter extends BaseAdapter {

	private final Context context;
	private final List<EMGroup> groups;
	private final ScaleViewGroupTextSize scaler;
	/**
	 * The factor handed to the scaler for each newly inflated row; it stays 1.0f unless
	 * setFontScale is called first.
	 */
	private float fontScale = 1.0f;

	public GroupAdapter(Context context, int res, List<EMGroup> groups) {
		this.context = context;
		this.groups = groups;
		this.scaler = new ScaleViewGroupTextSize(context);
	}

	/** Applies to rows created afterwards. */
	public void setFontScale(float scale) {
		fontScale = scale;
	}

	@Override
	public int getCount() {
		// Two extra rows surround the groups, so an empty list still shows 2 rows.
		return groups.size() + 2;
	}

	@Override
	public EMGroup getItem(int position) {
		// E.g. with 3 groups getCount is 5: positions 0 and 4 are the fixed rows, and position 2
		// maps to groups.get(1).
		if (position == 0 || position == getCount() - 1) {
			return null;
		}
		return groups.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
			// Recycled views keep the scale from their first inflation, so a later setFontScale
			// reaches only rows made after it.
			scaler.scaleTextSize(view, fontScale);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		if (position == 0) {
			name.setText(R.string.chat_public_groups);
		} else if (position == getCount() - 1) {
			name.setText(R.string.chat_new_group);
		} else {
			name.setText(getItem(position).getGroupName());
		}
		return view;
	}
}
