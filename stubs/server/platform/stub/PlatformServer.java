// Stand-in of the platform server (sign-in, billing and log service) that the SDK talks to: a small
// JDK HTTP server on 127.0.0.1, at the port of config_url in wxsdk.ini, keeping everything in memory.
// Billing answers unpaid: an order counts as paid only after a test's own call to markPaid.
package platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the SDK's sign-in, SMS, order and log requests over HTTP with JSON shaped {result,
 * data}: result 0 on success, or 1 with an errorcode and msg. Users, SMS codes, channel accounts
 * and orders live in memory only. start loads wxsdk.ini, and the constructor binds the port and
 * begins serving, so the server answers as soon as start returns. Every request goes through
 * handle, which records its form fields and path before answer picks the reply by path. Tests work
 * it from outside with codeFor, markPaid and requests, which take the same lock as handle.
 */
public class PlatformServer {
    private final HttpServer http;
    private final String url;
    /**
     * Supplies config_url for the port, and houlang_site and houlang_key for the log signature and
     * the callback checks.
     */
    private final Properties ini;
    /**
     * A flat array of alternating pay type and display name.
     */
    private final String[] payTypes;
    private final Random random = new Random();
    /**
     * Keyed by uid, which register derives from the map's size.
     */
    private final Map<String, User> users = new HashMap<>();
    /**
     * Holds the latest code per mobile; a new sendcode overwrites it, and a successful login does
     * not remove it.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Maps "channel:channeluid" to the uid made for that channel account.
     */
    private final Map<String, String> channelUsers = new HashMap<>();
    /**
     * Maps each orderId to its paid flag; false from createorder, true only after markPaid.
     */
    private final Map<String, Boolean> orders = new HashMap<>();
    /**
     * Holds each request's form fields plus its "path", in arrival order.
     */
    private final List<Map<String, String>> requests = new ArrayList<>();

    static class User {
        /**
         * infant stays "" until authenticate sets it to "1" (under 18) or "0".
         */
        String uid, account, password = "", sessionid, mobile = "", infant = "";
    }

    /**
     * payTypes: pairs of pay type and its name; none gives 支付宝 "1" and 微信 "2".
     */
    public static PlatformServer start(String... payTypes) throws Exception {
        Properties ini = new Properties();
        // The path is relative, so it resolves against the working directory, which must contain
        // src/main/assets.
        try (InputStream in = new FileInputStream("src/main/assets/wxsdk.ini")) {
            ini.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return new PlatformServer(ini, payTypes.length > 0 ? payTypes : new String[]{"1", "支付宝", "2", "微信"});
    }

    private PlatformServer(Properties ini, String[] payTypes) throws Exception {
        this.ini = ini;
        this.payTypes = payTypes;
        // The listening port comes from config_url; a URL without a port gives -1, which
        // InetSocketAddress rejects.
        URI config = URI.create(ini.getProperty("config_url"));
        url = "http://127.0.0.1:" + config.getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", config.getPort()), 0);
        // The root context catches every path, so all routing happens in answer.
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return url;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        http.stop(0);
    }

    /** The code that an SMS to this number would carry. */
    public synchronized String codeFor(String mobile) {
        // Null until sendcode has succeeded for that number.
        return codes.get(mobile);
    }

    /** What a completed payment would report: from now on the order reads as paid. */
    public synchronized void markPaid(String orderId) {
        // This also adds an order that createorder never saw, and checkorder then reports it paid.
        orders.put(orderId, true);
    }

    /** The requests made to paths that start with the prefix, oldest first. */
    public synchronized List<Map<String, String>> requests(String prefix) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (r.get("path").startsWith(prefix)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Being synchronized, requests are handled one at a time and never overlap the test-side
     * methods. The request is recorded before the reply is built, so requests that fail still
     * appear in requests().
     */
    private synchronized void handle(HttpExchange ex) {
        String answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = readForm(ex);
            p.put("path", path);
            requests.add(p);
            answer = answer(path, p).toString();
        } catch (Exception e) {
            // Any exception becomes result 1 with errorcode 500, and the HTTP status below is
            // still 200.
            answer = fail(500, String.valueOf(e)).toString();
        }
        try {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception ignored) {
            // If the reply cannot be written, closing the exchange releases it.
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("/url.txt")) {
            // Every base URL points back at this server; only platform_url gets the /platform
            // suffix.
            JSONObject urls = new JSONObject().put("general_url", url).put("rg_url", url).put("data_url", url)
                    .put("fcm_url", url).put("platform_url", url + "/platform");
            return new JSONObject().put("url_address", urls);
        }
        // Log endpoints are two lowercase segments, the first starting with z and the second with
        // a or b, for example /zlog/a1. They succeed only when the sign field equals logSign of
        // the other fields.
        if (path.matches("/z[a-z0-9]+/[ab][a-z0-9]+")) {
            return logSign(p).equals(p.get("sign")) ? ok("msg", "ok") : fail(1001, "签名错误");
        }
        switch (path) {
            case "/user/login": {
                User user = byAccount(p.get("account"));
                // An unknown account is registered on the spot, so the first login sets its
                // password.
                if (user == null) {
                    user = register(p.get("account"));
                    user.password = p.get("password");
                } else if (!user.password.equals(p.get("password"))) {
                    return fail(1002, "账号或密码错误");
                }
                return loggedIn(user);
            }
            case "/user/autologin": {
                User user = users.get(p.get("uid"));
                if (user == null || !user.sessionid.equals(p.get("sessionid"))) {
                    return fail(1003, "登录已过期,请重新登录");
                }
                return ok("uid", user.uid, "account", user.account, "sessionid", user.sessionid, "infant", user.infant);
            }
            case "/user/sendcode": {
                String mobile = p.get("mobile");
                // The number must be 11 digits starting with 1 and then 3 to 9, for example
                // 13800000000.
                if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                    return fail(1004, "手机号格式错误");
                }
                // The code is zero-padded to six digits, so a draw of 42 gives "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[SMS to " + mobile + "] 验证码 " + code);
                return ok("mobile", mobile);
            }
            case "/user/mobilelogin": {
                if (!codeMatches(p)) {
                    return fail(1005, "验证码错误");
                }
                User user = byAccount(p.get("mobile"));
                if (user == null) {
                    // A new mobile user has the number as both account and mobile.
                    user = register(p.get("mobile"));
                    user.mobile = user.account;
                }
                return loggedIn(user);
            }
            case "/user/create": {
                String key = p.get("channel") + ":" + p.get("channeluid");
                // An unknown key looks up a null uid, which HashMap answers with null, so a new
                // user is made.
                User user = users.get(channelUsers.get(key));
                if (user == null) {
                    String name = p.get("channelname");
                    user = register(name == null || name.isEmpty() ? "用户" + p.get("channeluid") : name);
                    channelUsers.put(key, user.uid);
                }
                // Every call issues a fresh sessionid, so the one given earlier to this channel
                // user stops matching.
                user.sessionid = newSession();
                return ok("uid", user.uid, "username", user.account, "sessionid", user.sessionid,
                        "channelid", p.get("channel"), "channelname", p.get("channelname"),
                        "idcard", user.infant.isEmpty() ? "1" : "");
            }
            case "/user/bindmobile": {
                // The session is checked before the code, so a stale session reports 1003 even
                // when the code is also wrong.
                User user = session(p);
                if (user == null) {
                    return fail(1003, "登录已过期,请重新登录");
                }
                if (!codeMatches(p)) {
                    return fail(1005, "验证码错误");
                }
                user.mobile = p.get("mobile");
                return ok("mobile", user.mobile);
            }
            case "/user/authenticate": {
                User user = session(p);
                if (user == null) {
                    return fail(1003, "登录已过期,请重新登录");
                }
                String id = p.get("idcard");
                // Ids are 17 digits followed by a digit, X or x.
                if (p.get("name").isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
                    return fail(1006, "身份证号格式错误");
                }
                // Characters 7 to 14 are read as yyyyMMdd; an impossible date throws, and handle
                // turns that into errorcode 500.
                LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                user.infant = Period.between(birth, LocalDate.now()).getYears() < 18 ? "1" : "0";
                return ok("uid", user.uid, "infant", user.infant);
            }
            case "/sdk/createorder": {
                // Creating the same orderId again resets it to unpaid.
                orders.put(p.get("orderId"), false);
                JSONArray types = new JSONArray();
                // The loop reads pairs, and i + 1 < length drops a trailing odd element. The
                // default gives [{paytype "1", desc 支付宝}, {paytype "2", desc 微信}].
                for (int i = 0; i + 1 < payTypes.length; i += 2) {
                    types.put(new JSONObject().put("paytype", payTypes[i]).put("desc", payTypes[i + 1]));
                }
                return new JSONObject().put("result", 0).put("data", new JSONObject().put("paytype", types)
                        .put("orderId", p.get("orderId")));
            }
            case "/sdk/getpayorder":
                // This endpoint reads "orderId", clientpaysuccess reads "orderid", and checkorder
                // accepts either, preferring orderId.
                return orders.containsKey(p.get("orderId")) ? ok("order_id", p.get("orderId")) : fail(1007, "订单不存在");
            case "/sdk/checkorder": {
                String orderId = p.containsKey("orderId") ? p.get("orderId") : p.get("orderid");
                Boolean paid = orders.get(orderId);
                if (paid == null) {
                    return fail(1007, "订单不存在");
                }
                // status is a JSON boolean, unlike the string values that ok() produces.
                return new JSONObject().put("result", 0).put("data", new JSONObject().put("status", paid.booleanValue())
                        .put("msg", paid ? "支付成功" : "订单未支付"));
            }
            case "/sdk/clientpaysuccess":
                // This only confirms the order exists; it leaves the paid flag as it was.
                return orders.containsKey(p.get("orderid")) ? ok("orderid", p.get("orderid")) : fail(1007, "订单不存在");
            case "/api/verify_sessionid": {
                User user = session(p);
                return user == null ? fail(1003, "session验证失败") : ok("msg", "验证成功", "uid", user.uid);
            }
            case "/sdk_callback/getchannelother":
            case "/sdk_callback/getchanneluserinfo": {
                // The data field is itself JSON. Its site must equal houlang_site, and it is
                // echoed back unchanged.
                JSONObject data = new JSONObject(p.get("data"));
                if (!ini.getProperty("houlang_site").equals(data.optString("site"))) {
                    return fail(1008, "参数错误");
                }
                return new JSONObject().put("result", 0).put("data", data);
            }
            case "/sdk_callback/payback/111/1_2_2": {
                String token = p.get("data");
                // The reply is "sign:" followed by the MD5 of the token with houlang_key appended.
                return token == null || token.isEmpty() ? fail(1009, "签名为空") : ok("msg", "sign:" + md5(token + ini.getProperty("houlang_key")));
            }
            default:
                return fail(404, "no such path: " + path);
        }
    }

    private User byAccount(String account) {
        // A linear scan of all users that returns the first account match.
        for (User user : users.values()) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    private User register(String account) {
        User user = new User();
        // Users are never removed, so uids run "100001", "100002" and so on without repeats.
        user.uid = String.valueOf(100000 + users.size() + 1);
        user.account = account;
        users.put(user.uid, user);
        return user;
    }

    private User session(Map<String, String> p) {
        User user = users.get(p.get("uid"));
        // Both the uid and the current sessionid must match.
        return user != null && user.sessionid != null && user.sessionid.equals(p.get("sessionid")) ? user : null;
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = codes.get(p.get("mobile"));
        return code != null && code.equals(p.get("code"));
    }

    private JSONObject loggedIn(User user) throws Exception {
        // Each login replaces the sessionid, so the user's earlier one stops matching.
        user.sessionid = newSession();
        return ok("uid", user.uid, "account", user.account, "sessionid", user.sessionid, "infant", user.infant);
    }

    private String newSession() {
        // toHexString treats the long as unsigned and does not zero-pad, so the result has 1 to 16
        // hex digits.
        return Long.toHexString(random.nextLong());
    }

    /** site + the sorted key=value pairs joined by "&" + key, as MD5 hex. */
    private String logSign(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder(ini.getProperty("houlang_site"));
        // TreeMap sorts the keys; path, added by handle, and sign itself are left out. With site
        // S, key K and fields b=2, a=1, the hashed text is "Sa=1&b=2K".
        Iterator<Map.Entry<String, String>> it = new TreeMap<>(p).entrySet().iterator();
        String sep = "";
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (!e.getKey().equals("sign") && !e.getKey().equals("path")) {
                sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
        }
        // trim removes whitespace only at the two ends of the joined text.
        return md5(sb.append(ini.getProperty("houlang_key")).toString().trim());
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // %02x formats a negative byte as its unsigned value, so the result is always 32
            // lowercase hex digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject ok(String... pairs) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments alternate key and value; a null value is stored as "" so the key still
            // appears.
            data.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return new JSONObject().put("result", 0).put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            // put can throw the checked JSONException, which is rethrown unchecked so callers need
            // no throws clause.
            return new JSONObject().put("result", 1).put("data", new JSONObject().put("errorcode", code).put("msg", msg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Only the request body is read; any query string in the URL is ignored.
        ex.getRequestBody().transferTo(bos);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : bos.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            // Pieces without '=' or with an empty key are skipped, and a repeated key keeps its
            // last value. So "a=1&b&=3" yields only a=1, and URLDecoder turns '+' into a space.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
