// Stand-in for the bookkeeping part of the app's backend (http://server.example:9013/api/accounting/
// uploadSorts, deleteSort and api/group/...): each user's account categories, and the bookkeeping
// groups (owner and members = IM accounts with detail/summary rights, entries as lines of
// text), kept in memory by AppServer.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountGroupHandlers {

    private static final int PAGE_SIZE = 20;

    /** username to the user's categories (sort id to name). */
    private final Map<String, JSONObject> sorts = new HashMap<String, JSONObject>();
    /** group id to the group. */
    private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
    private long nextGroupId = 20001;

    AccountGroupHandlers(final AppServer server) {
        server.addHandler("/api/accounting/uploadSorts", new Signed(server) {
            JSONObject answer(String user, JSONObject req) throws JSONException {
                JSONArray list = req.getJSONArray("sorts");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject sort = list.getJSONObject(i);
                    sorts(user).put(sort.getString("sort_id"), sort.getString("sort_name"));
                }
                return ok();
            }
        });
        server.addHandler("/api/accounting/deleteSort", new Signed(server) {
            JSONObject answer(String user, JSONObject req) throws JSONException {
                if (sorts(user).remove(req.optString("sort_id")) == null) {
                    return error("no such category");
                }
                return ok();
            }
        });
        server.addHandler("/api/group/create", new Signed(server) {
            JSONObject answer(String user, JSONObject req) throws JSONException {
                String id = String.valueOf(nextGroupId++);
                JSONArray members = req.optJSONArray("members");
                JSONObject group = new JSONObject().put("group_id", id)
                        .put("group_name", req.optString("group_name"))
                        .put("owner", server.imAccount(user))
                        .put("creator", req.optString("creator"))
                        .put("introduction", req.optString("introduction"))
                        .put("max_member_count", req.optInt("max_member_count"))
                        .put("members", members == null ? new JSONArray() : members)
                        .put("records", new JSONArray());
                groups.put(id, group);
                return ok().put("group_id", id);
            }
        });
        server.addHandler("/api/group/list", new Signed(server) {
            JSONObject answer(String user, JSONObject req) throws JSONException {
                String im = server.imAccount(user);
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject group : groups.values()) {
                    if (im.equals(group.getString("owner")) || member(group, im) != null) {
                        mine.add(summary(group));
                    }
                }
                int offset = req.optInt("offset");
                JSONArray page = new JSONArray();
                for (int i = offset; i < mine.size() && i < offset + PAGE_SIZE; i++) {
                    page.put(mine.get(i));
                }
                return ok().put("groups", page);
            }
        });
        server.addHandler("/api/group/permission", new InGroup(server, false) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                if (server.imAccount(user).equals(group.getString("owner"))) {
                    return ok().put("member", server.imAccount(user)).put("detail", 1).put("summary", 1);
                }
                JSONObject member = member(group, server.imAccount(user));
                return ok().put("member", member.getString("member")).put("detail", member.optInt("detail", 1))
                        .put("summary", member.optInt("summary", 1));
            }
        });
        server.addHandler("/api/group/detail", new InGroup(server, false) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                JSONObject detail = summary(group).put("members", group.getJSONArray("members"));
                return ok().put("group", detail);
            }
        });
        server.addHandler("/api/group/updateMembers", new InGroup(server, true) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                group.put("members", req.getJSONArray("members"));
                return ok();
            }
        });
        server.addHandler("/api/group/rename", new InGroup(server, true) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                group.put("group_name", req.getString("group_name"));
                return ok();
            }
        });
        server.addHandler("/api/group/clearRecords", new InGroup(server, true) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                group.put("records", new JSONArray());
                return ok();
            }
        });
        server.addHandler("/api/group/dissolve", new InGroup(server, true) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                groups.remove(group.getString("group_id"));
                return ok();
            }
        });
        server.addHandler("/api/group/leave", new InGroup(server, false) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                if (server.imAccount(user).equals(group.getString("owner"))) {
                    return error("the owner cannot leave the group");
                }
                JSONArray members = group.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    if (members.getJSONObject(i).getString("member").equals(server.imAccount(user))) {
                        members.remove(i);
                    }
                }
                return ok();
            }
        });
        server.addHandler("/api/group/history", new InGroup(server, false) {
            JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException {
                JSONArray records = group.getJSONArray("records");
                int from = req.optInt("page_no") * PAGE_SIZE;
                JSONArray page = new JSONArray();
                for (int i = from; i < records.length() && i < from + PAGE_SIZE; i++) {
                    page.put(records.get(i));
                }
                return ok().put("records", page);
            }
        });
    }

    /** The user's categories, created empty on first use. */
    public synchronized JSONObject sorts(String username) {
        JSONObject mine = sorts.get(username);
        if (mine == null) {
            mine = new JSONObject();
            sorts.put(username, mine);
        }
        return mine;
    }

    /** The group (as stored, see the class comment), or null. */
    public synchronized JSONObject group(String groupId) {
        return groups.get(groupId);
    }

    /** Adds an entry, as a line of text, to the group's records. */
    public synchronized void addRecord(String groupId, String text) {
        groups.get(groupId).optJSONArray("records").put(text);
    }

    private static JSONObject member(JSONObject group, String im) throws JSONException {
        JSONArray members = group.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("member").equals(im)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject summary(JSONObject group) throws JSONException {
        JSONObject summary = new JSONObject();
        for (String key : new String[] { "group_id", "group_name", "owner", "creator", "introduction",
                "max_member_count" }) {
            summary.put(key, group.get(key));
        }
        return summary.put("member_count", group.getJSONArray("members").length());
    }

    /** Answers only requests of a current session, with the sender's user name. */
    private abstract class Signed implements AppServer.Handler {
        private final AppServer server;

        Signed(AppServer server) {
            this.server = server;
        }

        public JSONObject handle(JSONObject req) throws JSONException {
            JSONObject denied = server.checkSession(req);
            if (denied != null) {
                return denied;
            }
            synchronized (AccountGroupHandlers.this) {
                return answer(req.getString("username"), req);
            }
        }

        abstract JSONObject answer(String user, JSONObject req) throws JSONException;
    }

    /** Answers only the owner (ownerOnly) or the owner and members of the group named by group_id. */
    private abstract class InGroup extends Signed {
        private final AppServer server;
        private final boolean ownerOnly;

        InGroup(AppServer server, boolean ownerOnly) {
            super(server);
            this.server = server;
            this.ownerOnly = ownerOnly;
        }

        JSONObject answer(String user, JSONObject req) throws JSONException {
            JSONObject group = groups.get(req.optString("group_id"));
            if (group == null) {
                return error("no such group");
            }
            boolean owner = server.imAccount(user).equals(group.getString("owner"));
            if (!owner && (ownerOnly || member(group, server.imAccount(user)) == null)) {
                return error("not allowed in this group");
            }
            return answer(user, group, req);
        }

        abstract JSONObject answer(String user, JSONObject group, JSONObject req) throws JSONException;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errcode", 0);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("errcode", AppServer.ERR_RECORD_NOT_EXIST).put("errmsg", message);
    }
}
