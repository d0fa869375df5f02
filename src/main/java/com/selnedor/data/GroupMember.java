/*
 * Holds one group member's IM id and two visibility flags, both true unless set otherwise, and
 * converts them to and from the server's JSON form with the flags written as 1 or 0.
 */
package com.selnedor.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of a bookkeeping group: the member's IM id and whether the member may see the group's
 * entries in detail and the group's summary.
 */
public class GroupMember {

	public String userId;
	public boolean detail = true;
	public boolean summary = true;

	public GroupMember(String userId) {
		this.userId = userId;
	}

	/**
	 * A member as the server sends it: {"member", "detail", "summary"} (flags 0 or 1).
	 */
	public GroupMember(JSONObject json) throws JSONException {
		userId = json.getString("member");
		// optInt falls back to 1, so a missing flag reads as true. Any value other than 1, such as
		// 0 or 2, reads as false.
		detail = json.optInt("detail", 1) == 1;
		summary = json.optInt("summary", 1) == 1;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("member", userId).put("detail", detail ? 1 : 0).put("summary", summary ? 1 : 0);
	}
}
