/*
 * Stand-in for the SDK's own HTTP server (the host behind SDKApi.getApiUrl()), which cannot be had
 * on these machines. In-memory state only; started by the tests and by the start command. The
 * client reaches it through the JVM's http.proxyHost/http.proxyPort (see useAsProxy()), so request
 * lines arrive in absolute form and the endpoint is the part of the path after "/api/".
 * Every answer is HTTP 200 with a JSON object carrying "code" (0 = success) and, on failure, "msg".
 */
package com.sytavel.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SdkServer {

    /** One recorded request: method, endpoint path (after "/api/"), query + body params, bearer token. */
    public static final class Request {
        public final String method;
        public final String path;
        public final JSONObject params;
        public final String token; // null when no "Authorization: Bearer" header was sent
        public volatile JSONObject answer; // what the server answered, once it has

        Request(String method, String path, JSONObject params, String token) {
            this.method = method; this.path = path; this.params = params; this.token = token;
        }

        /** The named param as a string, or null when absent. */
        public String param(String name) { return params.has(name) ? params.optString(name) : null; }

        @Override
        public String toString() { return method + " " + path + " " + params + (token == null ? "" : " token=" + token); }
    }

    private static final class Account {
        final int uid;
        final String username, password; // password is null for a third-party account
        String pi = ""; // set once the account passes the ID-card check

        Account(int uid, String username, String password) {
            this.uid = uid; this.username = username; this.password = password;
        }
    }

    private static final class Order {
        final String orderNo, productId;
        final int amount;
        int status; // 1 open, 2 paid

        Order(String orderNo, String productId, int amount, int status) {
            this.orderNo = orderNo; this.productId = productId; this.amount = amount; this.status = status;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();     // registered accounts
    private final Map<Integer, Account> byUid = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();   // "type:token" -> account
    private final Map<String, Account> byToken = new HashMap<>();    // bearer token -> account
    private final Map<String, String> saves = new HashMap<>();       // "uid:key" -> value (uid 0 = shared)
    private final Map<String, Order> orders = new LinkedHashMap<>(); // orderNo -> order, oldest first
    private final Map<String, Order> receipts = new HashMap<>();     // purchaseToken -> verified order
    private final List<Integer> adShows = new ArrayList<>();
    private int nextId = 1;
    private String payMode = "0";
    private int idCardStatus = 0;
    private double exchangeRate = 7.0;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in with fresh state on a free port of 127.0.0.1. */
    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the SDK server stand-in", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** Points this JVM's plain-HTTP traffic (the test host) at this stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() { server.stop(0); }

    // ---- settings ----

    /** "0" official Google pay (default), "1" web pay, "2" choice. */
    public synchronized void setPayMode(String mode) { payMode = mode; }

    /** Status answered by idcard/check and gzone/idcard (0 passed, 1 pending, 2 failed); default 0. */
    public synchronized void setIdCardStatus(int status) { idCardStatus = status; }

    public synchronized void setExchangeRate(double rate) { exchangeRate = rate; }

    /** Adds an order as the web pay page's own server would make it; returns its orderNo. */
    public synchronized String addOrder(String productId, int amount, int status) {
        Order o = new Order(newOrderNo(), productId, amount, status);
        orders.put(o.orderNo, o);
        return o.orderNo;
    }

    // ---- record ----

    public synchronized List<Request> requests() { return new ArrayList<>(requests); }

    /** The last request to that endpoint path (e.g. "login", "save/mykey"), or null. */
    public synchronized Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(path)) return requests.get(i);
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            int api = path.indexOf("/api/");
            path = api >= 0 ? path.substring(api + 5) : path.replaceFirst("^/+", "");
            JSONObject params = new JSONObject();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) { String k = it.next(); params.put(k, json.get(k)); }
            } else {
                parseForm(body, params);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") && auth.length() > 7 ? auth.substring(7).trim() : null;
            Request request = new Request(ex.getRequestMethod(), path, params, token);
            answer = answer(request);
            request.answer = answer;
        } catch (Exception e) { // e.g. a body that starts like JSON but is not
            answer = fail(400, "Bad request: " + e.getMessage());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private synchronized JSONObject answer(Request r) {
        requests.add(r);
        JSONObject p = r.params;
        Account me = r.token == null ? null : byToken.get(r.token);
        String path = r.path;
        if (path.startsWith("save/") && r.method.equals("GET")) {
            String value = saves.get((me == null ? 0 : me.uid) + ":" + path.substring(5));
            return value == null ? fail(1, "No saved data for this key") : ok("value", value);
        }
        if (path.startsWith("order/") && r.method.equals("GET")) {
            Order o = orders.get(path.substring(6));
            return o == null ? fail(1, "Order not found") : ok("status", o.status, "amount", o.amount);
        }
        switch (path) {
            case "device": {
                String deviceId = p.optString("deviceId");
                Integer id = devices.get(deviceId);
                if (id == null) devices.put(deviceId, id = nextId++);
                return ok("gameDeviceId", id.intValue());
            }
            case "register": {
                String name = p.optString("username"), pw = p.optString("password");
                if (name.isEmpty() || pw.isEmpty()) return fail(1, "Username and password are required");
                if (!pw.equals(p.optString("passwordConfirmation"))) return fail(2, "Passwords do not match");
                if (byName.containsKey(name)) return fail(1, "Username already exists");
                Account a = new Account(nextId++, name, pw);
                byName.put(name, a);
                byUid.put(a.uid, a);
                return ok("msg", "Registered");
            }
            case "login": {
                Account a = byName.get(p.optString("username"));
                if (a == null || !a.password.equals(p.optString("password"))) return fail(1, "Wrong username or password");
                return loginAnswer(a);
            }
            case "openlogin": {
                String openId = p.optString("type") + ":" + p.optString("token");
                Account a = byOpenId.get(openId);
                if (a == null) {
                    int uid = nextId++;
                    String name = p.optString("name");
                    a = new Account(uid, name.isEmpty() ? "open" + p.optString("type") + "_" + uid : name, null);
                    byOpenId.put(openId, a);
                    byUid.put(uid, a);
                }
                return loginAnswer(a);
            }
            case "bindopen": {
                if (me == null) return fail(401, "Not logged in");
                String openId = p.optString("type") + ":" + p.optString("token");
                Account bound = byOpenId.get(openId);
                if (bound != null && bound != me) return fail(1, "This account is already bound to another user");
                byOpenId.put(openId, me);
                return ok("msg", "Bound successfully");
            }
            case "feedback":
                return ok("msg", "Feedback received");
            case "role":
                return ok("msg", "Role updated");
            case "adRevenue/show":
                adShows.add(nextId);
                return ok("id", nextId++);
            case "adRevenue/success":
                return adShows.contains(p.optInt("id", -1)) ? ok("msg", "Ad view recorded") : fail(1, "Unknown ad show id");
            case "save":
                if (!p.has("key")) return fail(1, "key is required");
                saves.put((me == null ? 0 : me.uid) + ":" + p.optString("key"), p.optString("value"));
                return ok("msg", "Saved");
            case "exchange/usd":
                return ok("rate", exchangeRate);
            case "idcard/check": {
                if (p.optString("name").isEmpty() || p.optString("idNum").isEmpty()) return fail(1, "Name and ID number are required");
                return ok("status", idCardStatus, "pi", checkIdCard(me));
            }
            case "gzone/idcard": {
                if (p.optString("fullname").isEmpty() || p.optString("peopleId").isEmpty()) return fail(1, "Full name and ID number are required");
                Account a = me != null ? me : byUid.get(p.optInt("user_id", -1));
                return ok("data", obj("status", idCardStatus, "pi", checkIdCard(a)));
            }
            case "mode":
                return ok("official", payMode, "mode", "google", "discount", "0", "points", 0);
            case "pay": {
                String productId = p.optString("productId");
                if (productId.isEmpty()) return fail(1, "productId is required");
                Order o = new Order(newOrderNo(), productId, p.optInt("amount", 0), 1);
                orders.put(o.orderNo, o);
                String orderToken = newToken();
                // The client stores any token it is answered; keep the account reachable by it.
                if (me != null) byToken.put(orderToken, me);
                return ok("token", orderToken, "orderNo", o.orderNo);
            }
            case "google/receipt": {
                String productId = p.optString("productId"), purchase = p.optString("purchaseToken");
                Order o = purchase.isEmpty() ? null : receipts.get(purchase);
                if (o == null || !o.productId.equals(productId)) {
                    o = null;
                    for (Order c : orders.values()) {
                        if (c.status == 1 && c.productId.equals(productId)) { o = c; break; }
                    }
                    if (o == null) return fail(1, "No open order for this product");
                    o.status = 2;
                    if (!purchase.isEmpty()) receipts.put(purchase, o);
                }
                return ok("msg", "Receipt verified", "data", obj("productId", o.productId, "amount", o.amount));
            }
            default:
                return fail(404, "Unknown endpoint: " + r.method + " " + path);
        }
    }

    private JSONObject loginAnswer(Account a) {
        String token = newToken();
        byToken.put(token, a);
        return ok("uid", String.valueOf(a.uid), "username", a.username, "pi", a.pi, "token", token);
    }

    /** Status 0 gives the account a stable pi; answers the account's pi ("" if none or no account). */
    private String checkIdCard(Account a) {
        if (a == null) return idCardStatus == 0 ? "pi-guest" : "";
        if (idCardStatus == 0 && a.pi.isEmpty()) a.pi = "pi-" + a.uid + "-" + UUID.randomUUID().toString().substring(0, 8);
        return a.pi;
    }

    private String newOrderNo() { return String.valueOf(100000 + nextId++); }

    private static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    /** A JSON object from alternating names and values. */
    private static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object... kv) {
        Object[] all = new Object[kv.length + 2];
        all[0] = "code"; all[1] = 0;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return obj(all);
    }

    private static JSONObject fail(int code, String msg) { return obj("code", code, "msg", msg); }

    private static void parseForm(String s, JSONObject into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
