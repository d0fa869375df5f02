// Stand-in for the app's backend (http://server.example:9013/api/... and
// http://sync-server.example:9013/api/...): a plain JDK HTTP server that keeps users, check codes,
// sessions and the uploaded records in memory. The app's URLs stay as they are; the JVM's HTTP
// proxy settings (see startWithProxy) send them here, and the handler answers by path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AppServer {

    /** Answers one POST: the request body as JSON in, the reply JSON out. */
    public interface Handler {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    /** Error codes the app's ContactServer.errorInfo maps. */
    public static final int ERR_UNKNOWN = 1;
    public static final int ERR_USER_NOT_FOUND = 10002;
    public static final int ERR_TOKEN_INVALID = 10003;
    public static final int ERR_CHECKCODE_WRONG = 20006;
    public static final int ERR_MOBILE_FORMAT = 20007;
    public static final int ERR_RECORD_NOT_EXIST = 3001;

    /** The profile fields a login reply and the user lookups carry. */
    private static final String[] PROFILE_FIELDS = { "nickname", "gender", "birthday", "avatar_path",
            "city", "fullname", "primary_email" };

    /** Path (e.g. "/api/user/login") to handler. */
    private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> checkCodes = new HashMap<String, String>();
    /** username to account; the account JSON holds mobile, IM login, token and profile. */
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** record kind ("accounting", "memo", "remind") to username to remote id to record. */
    private final Map<String, Map<String, TreeMap<Long, JSONObject>>> records =
            new HashMap<String, Map<String, TreeMap<Long, JSONObject>>>();
    private long nextUserId = 100001;
    private long nextRecordId = 1;
    private int requestCount;

    private HttpServer http;

    private final ContactHandlers contacts;
    private final AccountGroupHandlers groups;

    public AppServer() {
        addHandler("/api/user/getCheckCode", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                return getCheckCode(req);
            }
        });
        addHandler("/api/user/login", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                return login(req);
            }
        });
        addHandler("/api/user/getUserInfo", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                return findUsers(req, "mobile");
            }
        });
        addHandler("/api/user/InfoByImAccount", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                return findUsers(req, "im_account");
            }
        });
        addHandler("/api/user/modifyUserInfo", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                return modifyUserInfo(req);
            }
        });
        addRecordHandlers("accounting", "Accounting", "accounting_id", "accountings",
                "text", "source", "to_contact", "amount", "balance_type", "client_time");
        addRecordHandlers("memo", "Memo", "memo_id", "memos",
                "text", "source", "to_contact", "client_time");
        addRecordHandlers("remind", "Remind", "remind_id", "reminds",
                "text", "repeat_type", "repeat_times", "repeat_interval", "year", "month", "day",
                "hour", "minute", "second", "daysofweek", "alarmtime", "enabled", "vibrate",
                "source", "to_contact", "client_time");
        contacts = new ContactHandlers(this);
        groups = new AccountGroupHandlers(this);
    }

    /** The contact and feedback data of the users. */
    public ContactHandlers contacts() {
        return contacts;
    }

    /** The account categories and bookkeeping groups of the users. */
    public AccountGroupHandlers groups() {
        return groups;
    }

    /** The IM account of the user, or null. */
    synchronized String imAccount(String username) {
        JSONObject user = users.get(username);
        return user == null ? null : user.optString("im_account", null);
    }

    /** Registers (or replaces) the handler of a path such as "/api/contact/find". */
    public synchronized void addHandler(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /**
     * Starts a server on a free local port and points the JVM's HTTP proxy at it, so that the
     * app's http:// URLs (whatever their host) reach it. Returns the running server.
     */
    public static AppServer startWithProxy() throws IOException {
        AppServer server = new AppServer();
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        log("listening on 127.0.0.1:" + port + " (HTTP proxy of this JVM)");
        return server;
    }

    /** The check code last issued for the mobile and not yet used, as the SMS would carry it. */
    public synchronized String issuedCheckCode(String mobile) {
        return checkCodes.get(mobile);
    }

    /** How many requests have reached a handler so far. */
    public synchronized int requestCount() {
        return requestCount;
    }

    /** Standalone: java server.AppServer [port] */
    public static void main(String[] args) throws IOException {
        int port = new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 9013);
        log("listening on 127.0.0.1:" + port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        int status = 200;
        try {
            Handler handler;
            synchronized (this) {
                handler = handlers.get(path);
            }
            if (handler == null) {
                status = 404;
                reply = error(ERR_UNKNOWN, "no such path: " + path);
            } else {
                String body = read(exchange.getRequestBody());
                JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                synchronized (this) {
                    requestCount++;
                    reply = handler.handle(request);
                }
            }
        } catch (JSONException e) {
            reply = error(ERR_UNKNOWN, "bad request: " + e.getMessage());
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + replyCode(reply));
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // ---- user ----

    private JSONObject getCheckCode(JSONObject req) throws JSONException {
        String mobile = req.optString("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return error(ERR_MOBILE_FORMAT, "mobile format is wrong");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(mobile, code);
        log("check code for " + mobile + ": " + code);
        return ok();
    }

    private JSONObject login(JSONObject req) throws JSONException {
        String mobile = req.optString("mobile");
        String code = checkCodes.get(mobile);
        if (code == null || !code.equals(req.optString("checkcode"))) {
            return error(ERR_CHECKCODE_WRONG, "check code is wrong");
        }
        checkCodes.remove(mobile);
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.getString("mobile"))) {
                user = u;
            }
        }
        if (user == null) {
            String username = String.valueOf(nextUserId++);
            user = new JSONObject();
            user.put("username", username);
            user.put("mobile", mobile);
            user.put("im_account", "shb" + username);
            user.put("im_password", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            for (String f : PROFILE_FIELDS) {
                user.put(f, JSONObject.NULL);
            }
            users.put(username, user);
        }
        user.put("sxbtoken", UUID.randomUUID().toString());
        JSONObject reply = ok();
        copy(user, reply, "username", "sxbtoken", "im_account", "im_password", "mobile");
        copy(user, reply, PROFILE_FIELDS);
        return reply;
    }

    /** userinfo = the users whose field (mobile, or a comma-separated list of IM accounts) matches. */
    private JSONObject findUsers(JSONObject req, String field) throws JSONException {
        JSONObject denied = checkSession(req);
        if (denied != null) {
            return denied;
        }
        List<String> wanted = new ArrayList<String>();
        for (String v : req.optString(field).split(",")) {
            wanted.add(v.trim());
        }
        JSONArray infos = new JSONArray();
        for (JSONObject u : users.values()) {
            if (wanted.contains(u.getString(field))) {
                JSONObject info = new JSONObject();
                copy(u, info, "username", "im_account", "mobile", "nickname", "gender", "avatar_path",
                        "birthday", "city");
                infos.put(info);
            }
        }
        return ok().put("userinfo", infos);
    }

    private JSONObject modifyUserInfo(JSONObject req) throws JSONException {
        JSONObject denied = checkSession(req);
        if (denied != null) {
            return denied;
        }
        String field = req.optString("fieldName");
        boolean known = false;
        for (String f : PROFILE_FIELDS) {
            known |= f.equals(field);
        }
        if (!known) {
            return error(ERR_UNKNOWN, "unknown field: " + field);
        }
        users.get(req.getString("username")).put(field, req.get("fieldValue"));
        return ok();
    }

    /** null when username and sxbtoken name a current session, else the error reply. */
    JSONObject checkSession(JSONObject req) throws JSONException {
        JSONObject user = users.get(req.optString("username"));
        if (user == null) {
            return error(ERR_USER_NOT_FOUND, "user not found");
        }
        if (!user.getString("sxbtoken").equals(req.optString("sxbtoken"))) {
            return error(ERR_TOKEN_INVALID, "token is invalid");
        }
        return null;
    }

    // ---- records: <kind>/add<Name>, update<Name>, delete<Name>, deleteAll, summary, getAll ----

    private void addRecordHandlers(final String kind, String name, final String idField,
            final String listField, final String... columns) {
        String base = "/api/" + kind + "/";
        addHandler(base + "add" + name, new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                JSONObject denied = checkSession(req);
                if (denied != null) {
                    return denied;
                }
                long id = nextRecordId++;
                JSONObject record = new JSONObject();
                record.put("account", req.getString("username"));
                for (String c : columns) {
                    record.put(c, JSONObject.NULL);
                }
                store(record, req, columns);
                userRecords(kind, req).put(id, record);
                return ok().put("remote_id", id).put("updated", record.getString("updated"));
            }
        });
        addHandler(base + "update" + name, new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                JSONObject denied = checkSession(req);
                if (denied != null) {
                    return denied;
                }
                JSONObject record = userRecords(kind, req).get(req.optLong("remote_id"));
                if (record == null) {
                    return error(ERR_RECORD_NOT_EXIST, "record does not exist");
                }
                store(record, req, columns);
                return ok().put("remote_id", req.getLong("remote_id"))
                        .put("updated", record.getString("updated"));
            }
        });
        addHandler(base + "delete" + name, new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                JSONObject denied = checkSession(req);
                if (denied != null) {
                    return denied;
                }
                if (userRecords(kind, req).remove(req.optLong("remote_id")) == null) {
                    return error(ERR_RECORD_NOT_EXIST, "record does not exist");
                }
                return ok();
            }
        });
        addHandler(base + "deleteAll", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                JSONObject denied = checkSession(req);
                if (denied != null) {
                    return denied;
                }
                TreeMap<Long, JSONObject> mine = userRecords(kind, req);
                int count = mine.size();
                mine.clear();
                return ok().put("count", count);
            }
        });
        addHandler(base + "summary", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                JSONObject denied = checkSession(req);
                if (denied != null) {
                    return denied;
                }
                TreeMap<Long, JSONObject> mine = userRecords(kind, req);
                JSONObject reply = ok().put("count", mine.size());
                long lastId = -1;
                long lastDate = 0;
                for (Map.Entry<Long, JSONObject> e : mine.entrySet()) {
                    long date = Long.parseLong(e.getValue().getString("updated"));
                    if (date >= lastDate) {
                        lastDate = date;
                        lastId = e.getKey();
                    }
                }
                if (!mine.isEmpty()) {
                    reply.put("last_updated_remote_id", lastId).put("last_updated_date", lastDate);
                }
                return reply;
            }
        });
        addHandler(base + "getAll", new Handler() {
            public JSONObject handle(JSONObject req) throws JSONException {
                JSONObject denied = checkSession(req);
                if (denied != null) {
                    return denied;
                }
                int pageNo = req.optInt("page_no");
                int pageSize = req.optInt("page_size", 20);
                TreeMap<Long, JSONObject> mine = userRecords(kind, req);
                JSONArray page = new JSONArray();
                int index = 0;
                for (Map.Entry<Long, JSONObject> e : mine.entrySet()) {
                    if (index >= pageNo * pageSize && index < (pageNo + 1) * pageSize) {
                        JSONObject record = new JSONObject(e.getValue().toString());
                        record.put(idField, e.getKey());
                        page.put(record);
                    }
                    index++;
                }
                return ok().put("count", mine.size()).put(listField, page);
            }
        });
    }

    private TreeMap<Long, JSONObject> userRecords(String kind, JSONObject req) throws JSONException {
        Map<String, TreeMap<Long, JSONObject>> byUser = records.get(kind);
        if (byUser == null) {
            byUser = new HashMap<String, TreeMap<Long, JSONObject>>();
            records.put(kind, byUser);
        }
        String username = req.getString("username");
        TreeMap<Long, JSONObject> mine = byUser.get(username);
        if (mine == null) {
            mine = new TreeMap<Long, JSONObject>();
            byUser.put(username, mine);
        }
        return mine;
    }

    /** Copies the columns the request carries into the record and stamps the server time. */
    private void store(JSONObject record, JSONObject req, String... columns) throws JSONException {
        for (String c : columns) {
            if (req.has(c)) {
                record.put(c, req.get(c));
            }
        }
        record.put("updated", String.valueOf(System.currentTimeMillis()));
    }

    // ---- helpers ----

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errcode", 0);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("errcode", code).put("errmsg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(JSONObject from, JSONObject to, String... fields) throws JSONException {
        for (String f : fields) {
            to.put(f, from.opt(f) == null ? JSONObject.NULL : from.get(f));
        }
    }

    private static String replyCode(JSONObject reply) {
        return "errcode " + reply.optInt("errcode", -1);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void log(String line) {
        System.out.println("[app-server] " + line);
    }
}
