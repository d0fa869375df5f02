/*
 * Group member with an avatar, used while picking members. It exposes the inherited userId, detail
 * and summary fields under picker-friendly names, so toggling a check box changes the GroupMember
 * fields directly.
 */
package com.selnedor.account;

import com.selnedor.data.GroupMember;

/**
 * A member picked for a new bookkeeping group, with the avatar shown in the list.
 */
public class AccountMember extends GroupMember {

	private String portrait;

	public AccountMember(String userName, String portrait) {
		super(userName);
		this.portrait = portrait;
	}

	public String getUserName() {
		// userId holds the user name that was passed to the constructor.
		return userId;
	}

	public String getPortrait() {
		return portrait;
	}

	public boolean isDetailChecked() {
		return detail;
	}

	public void setDetailChecked(boolean checked) {
		detail = checked;
	}

	public boolean isSummaryChecked() {
		return summary;
	}

	public void setSummaryChecked(boolean checked) {
		summary = checked;
	}
}
