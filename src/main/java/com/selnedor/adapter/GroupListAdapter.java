/*
 * Binds a list of bookkeeping groups to RecyclerView rows that reuse the tag list item layout.
 * Each row shows its name through AccountUtils.formatName and passes the tapped group to the
 * OnGroupClickListener given at construction. The list reference is kept as given, so the caller
 * must notify the adapter after changing it.
 */
package com.selnedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnedor.account.AccountUtils;
import com.selnedor.data.AccountGroupData;
import com.cyrorel.assistant.R;

import java.util.List;

/**
 * Rows of the bookkeeping group list: each shows a group's name; a tap hands the group to the
 * listener.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupHolder> {

	public interface OnGroupClickListener {
		void onGroupClick(AccountGroupData group);
	}

	private final List<AccountGroupData> groups;
	private final OnGroupClickListener listener;

	public GroupListAdapter(List<AccountGroupData> groups, OnGroupClickListener listener) {
		this.groups = groups;
		this.listener = listener;
	}

	@Override
	public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_item, parent, false);
		return new GroupHolder(view);
	}

	@Override
	public void onBindViewHolder(GroupHolder holder, int position) {
		// The group is final so that the click listener made for this row captures the group bound
		// now. A recycled holder gets a new listener on its next bind.
		final AccountGroupData group = groups.get(position);
		holder.name.setText(AccountUtils.formatName(group.name));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onGroupClick(group);
			}
		});
	}

	@Override
	public int getItemCount() {
		return groups.size();
	}

	static class GroupHolder extends RecyclerView.ViewHolder {
		final TextView name;

		GroupHolder(View view) {
			super(view);
			// The holder looks up the name view once, so binds skip findViewById.
			name = (TextView) view.findViewById(R.id.contact_tag_TextView);
		}
	}
}
