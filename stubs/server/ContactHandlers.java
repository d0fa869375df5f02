// Stand-in for the contact and feedback part of the app's backend (http://server.example:9013/api/
// contact/... and feedback/...): each signed-in user's blacklist, contact tags, friends' tags and
// remark names, and the feedback texts received, kept in memory by AppServer.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactHandlers {

    /**
     * username to the user's contact data: "blacklist" (array of IM accounts), "tags" (tag id to
     * name), "friend_tags" (friend IM account to tag ids such as "3,7"), "memos" (friend IM account
     * to remark name).
     */
    private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
    /** The feedback received, each {"username", "content"}. */
    private final List<JSONObject> feedback = new ArrayList<JSONObject>();

    ContactHandlers(final AppServer server) {
        server.addHandler("/api/contact/getBlacklist", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                return ok().put("blacklist", mine.getJSONArray("blacklist"));
            }
        });
        server.addHandler("/api/contact/removeBlacklist", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                JSONArray list = mine.getJSONArray("blacklist");
                for (int i = 0; i < list.length(); i++) {
                    if (list.getString(i).equals(req.optString("im_account"))) {
                        list.remove(i);
                        return ok();
                    }
                }
                return error("not in the blacklist");
            }
        });
        server.addHandler("/api/contact/saveTags", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                JSONArray tags = req.getJSONArray("tags");
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    mine.getJSONObject("tags").put(tag.getString("tag_id"), tag.getString("tagname"));
                }
                return ok();
            }
        });
        server.addHandler("/api/contact/deleteTag", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                if (mine.getJSONObject("tags").remove(req.optString("tag_id")) == null) {
                    return error("no such tag");
                }
                return ok();
            }
        });
        server.addHandler("/api/contact/updateFriendTags", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                mine.getJSONObject("friend_tags").put(req.getString("im_account"), req.optString("tag_ids"));
                return ok();
            }
        });
        server.addHandler("/api/contact/updateMemo", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                mine.getJSONObject("memos").put(req.getString("im_account"), req.optString("memo"));
                return ok();
            }
        });
        server.addHandler("/api/feedback/addFeedback", new Signed(server) {
            JSONObject answer(JSONObject mine, JSONObject req) throws JSONException {
                feedback.add(new JSONObject().put("username", req.getString("username"))
                        .put("content", req.optString("content")));
                return ok();
            }
        });
    }

    /** The user's contact data (see the field), created empty on first use; tests may fill it. */
    public synchronized JSONObject contactData(String username) {
        JSONObject mine = data.get(username);
        if (mine == null) {
            try {
                mine = new JSONObject().put("blacklist", new JSONArray()).put("tags", new JSONObject())
                        .put("friend_tags", new JSONObject()).put("memos", new JSONObject());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            data.put(username, mine);
        }
        return mine;
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<JSONObject>(feedback);
    }

    /** Answers only requests of a current session, with the sender's contact data. */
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
            synchronized (ContactHandlers.this) {
                return answer(contactData(req.getString("username")), req);
            }
        }

        abstract JSONObject answer(JSONObject mine, JSONObject req) throws JSONException;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errcode", 0);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("errcode", AppServer.ERR_RECORD_NOT_EXIST).put("errmsg", message);
    }
}
