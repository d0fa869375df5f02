/*
 * Holds a group as plain public fields, filled either by the setters or by parsing a server JSON
 * object. Only group_id is required when parsing. Every other key falls back to an empty string or
 * 0 when missing, and members stays empty when the reply has no members array.
 */
package com.selnedor.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bookkeeping group ("记账群"): its id, name, owner and members (IM ids).
 */
public class AccountGroupData {

	public String groupId;
	public String name;
	public String ownerId;
	public String creator;
	public String introduction;
	public int maxMemberCount;
	public int memberCount;
	/**
	 * Initialised here, so it is never null, even after the no-argument constructor.
	 */
	public ArrayList<GroupMember> members = new ArrayList<GroupMember>();

	public AccountGroupData() {
	}

	/**
	 * A group as the server sends it: group_id, group_name, owner, creator, introduction,
	 * max_member_count, member_count and, in a detail reply, members.
	 */
	public AccountGroupData(JSONObject json) throws JSONException {
		groupId = json.getString("group_id");
		name = json.optString("group_name");
		ownerId = json.optString("owner");
		creator = json.optString("creator");
		introduction = json.optString("introduction");
		maxMemberCount = json.optInt("max_member_count");
		memberCount = json.optInt("member_count");
		JSONArray array = json.optJSONArray("members");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each element must be a JSON object; otherwise getJSONObject throws
				// JSONException, and that exception leaves this constructor.
				members.add(new GroupMember(array.getJSONObject(i)));
			}
		}
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMaxMemberCount(int maxMemberCount) {
		this.maxMemberCount = maxMemberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
}
