/*
 * Draws each GroupMember row with the cached contact's display name and avatar, falling back to
 * the user id and the default avatar. It wires the two check boxes straight to the member's detail
 * and summary fields. Edits are written to the members in the adapter's list, so whoever holds
 * that list sees them with no save step here.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.data.GroupMember;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.AvatarLoader;
import com.cyrorel.assistant.R;

import java.util.List;

/**
 * The members of a bookkeeping group as the owner sees them: avatar, name, and the detail and
 * summary rights, which the owner can change here.
 */
public class GroupMemberListAdapter extends ArrayAdapter<GroupMember> {

	private final int resource;

	public GroupMemberListAdapter(Context context, int resource, List<GroupMember> members) {
		super(context, resource, members);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final GroupMember member = getItem(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.new_group_member_avatar);
		TextView name = (TextView) view.findViewById(R.id.new_group_member_name);
		CheckBox detail = (CheckBox) view.findViewById(R.id.detail_checkbox);
		CheckBox summary = (CheckBox) view.findViewById(R.id.summary_checkbox);

		// A member with no cached contact shows the raw userId as its name.
		EaseUser user = RemindApplication.getInstance().getCachedContact(member.userId);
		name.setText(user != null ? user.getDisplayName() : member.userId);
		// The default avatar is used when there is no contact or when AvatarLoader.display returns
		// false.
		if (user == null || !AvatarLoader.display(user, avatar, new AvatarLoader.AvatarDisplayer())) {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		// the boxes of a reused row must not report the state set for this member
		detail.setOnCheckedChangeListener(null);
		summary.setOnCheckedChangeListener(null);
		// With the listeners detached, these calls change no member's fields.
		detail.setChecked(member.detail);
		summary.setChecked(member.summary);
		// Each listener captures this row's final member, so a toggle writes that member's field
		// directly.
		detail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				member.detail = isChecked;
			}
		});
		summary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				member.summary = isChecked;
			}
		});
		return view;
	}
}
