package com.callaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's own server (the api / payment / update / message hosts and the WeChat code
 * and game-info hosts of MrConstants), which cannot be had here. The SDK reaches it through the
 * system property mr.server, which replaces scheme and host of every URL; this server routes by the
 * path and the ct/ac params of the URL's query; each route reads the params the SDK sends and answers
 * {"code":..,"msg":..,"data":{..}} with the fields the SDK's response types read.
 *
 * State lives in memory: accounts (guest by device id, username/password, phone, third-party
 * openid), tokens, SMS codes (printed to stdout as the stand-in for SMS), real-name state, orders,
 * roles, crash reports, activations, pay notifications, read messages. Products, messages, the
 * latest version (and whether it is forced), the third-party paystatus, the init switches, the game
 * show info and seed accounts come from mr-server-data.json beside this file.
 *
 * Every POST must carry the sign of HttpUtil.buildQuery (md5 hex of the values concatenated in key
 * order, over every param except sign); a bad one gets code 1002.
 *
 * Alone: java -cp target/test-classes com.callaren.stub.MrServerStub [port] [data-file]
 */
public class MrServerStub {

    static final int E_ACCOUNT_FORMAT = 101, E_PHONE_FORMAT = 102, E_PHONE_EXIST = 104, E_ACCOUNT_NO_EXIST = 106,
            E_PASSWORD_ERROR = 107, E_TOKEN_ERROR = 108, E_ACCOUNT_OR_PASSWORD_NULL = 109,
            E_CURRENT_PHONE_ALREADY_BOUND = 113, E_PHONE_NO_EXIST = 114, E_API_NO_EXIST = 507,
            E_CODE_ERROR = 1001, E_SIGN_ERROR = 1002, E_ORDER_NO_EXIST = 1003;

    /** The channels the SDK places orders with (MrYsdkPayLayout.PayType), whose pay apps its pay WebView opens. */
    private static final String[][] PAY_CHANNELS = {{"alipay", "支付宝"}, {"swxpay", "微信支付"}, {"qqpay", "QQ钱包"}};

    private static final class Account {
        String uid, username = "", password = "", phone = "", type, deviceId, openId, openType;
        boolean realName;
    }

    private static final class Order {
        final Map<String, String> params;
        boolean paid;

        Order(Map<String, String> params) {
            this.params = params;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Object> data;
    private final byte[] apk;
    private final SecureRandom random = new SecureRandom();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> uid
    private final Map<String, String> codes = new HashMap<>();           // phone -> last code
    private final Map<String, Integer> activations = new HashMap<>();    // deviceid -> count
    private final Map<String, Order> orders = new LinkedHashMap<>();     // cno -> order
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<String> crashReports = new ArrayList<>();
    private final List<String> notifiedOrders = new ArrayList<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>(); // uid -> message ids
    private final List<String> calls = new ArrayList<>();
    private boolean forceUpdate;
    private int payStatus;
    private int nextUid = 10001;
    private int nextOrder = 1;

    @SuppressWarnings("unchecked")
    private MrServerStub(int port, String dataJson) throws IOException {
        data = (Map<String, Object>) MiniJson.parse(dataJson);
        forceUpdate = num(data.get("forceUpdate"), 0) == 1;
        payStatus = num(data.get("paystatus"), 1);
        for (Map<String, Object> seed : list("accounts")) {
            Account a = newAccount("account");
            a.username = str(seed.get("username"));
            a.password = str(seed.get("password"));
            a.phone = str(seed.get("phone"));
        }
        apk = new byte[48 * 1024];
        byte[] head = ("PK\u0003\u0004 MrServerStub APK " + data.get("latestVersion")).getBytes(StandardCharsets.UTF_8);
        for (int k = 0; k < apk.length; k++) {
            apk[k] = k < head.length ? head[k] : (byte) (k * 31 + k / 256);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mr-server-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the class-path data file /mr-server-data.json. */
    public static MrServerStub start(int port) {
        try (InputStream in = MrServerStub.class.getResourceAsStream("/mr-server-data.json")) {
            if (in == null) {
                throw new IllegalStateException("mr-server-data.json is not on the class path");
            }
            return new MrServerStub(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Args: [port, default 8090] [data file, default the class-path one]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = 8090;
        String file = null;
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            } else {
                file = arg;
            }
        }
        MrServerStub stub = file == null ? start(port)
                : new MrServerStub(port, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        System.out.println("MrServerStub running at " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests: read state without HTTP, and a few scenario switches ----

    /** Every request seen, as path plus raw query, e.g. "/sdk/?ct=user&ac=init", in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Order numbers in the order they were placed. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized String channelOf(String cno) {
        return orders.get(cno).params.get("channel");
    }

    public synchronized int activationCount(String deviceId) {
        return activations.getOrDefault(deviceId, 0);
    }

    public synchronized List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    public synchronized List<String> notifiedOrders() {
        return new ArrayList<>(notifiedOrders);
    }

    /** Each role report's params (type, uid, roleid, rolename, serverid, rolelevel and the common ones). */
    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized String phoneOf(String uid) {
        Account a = byUid(uid);
        return a == null ? null : a.phone;
    }

    public synchronized boolean isRealNameVerified(String uid) {
        Account a = byUid(uid);
        return a != null && a.realName;
    }

    public synchronized void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> query = form(rawQuery);
            synchronized (this) {
                calls.add(path + (rawQuery == null ? "" : "?" + rawQuery));
            }
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, query);
                return;
            }
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply;
            synchronized (this) {
                reply = !signOk(p) ? fail(E_SIGN_ERROR, "sign error")
                        : route(path + " " + query.getOrDefault("ct", "") + "/" + query.getOrDefault("ac", ""), p);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("/pay/page")) {
            String cno = query.getOrDefault("cno", "");
            boolean known;
            synchronized (this) {
                Order o = orders.get(cno);
                known = o != null;
                if (known) {
                    o.paid = true;
                }
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>Pay</title></head><body>"
                    + (known ? "<p>Order " + cno + " is paid.</p><a id=\"done\" href=\"mrgamepayover:success\">Back to the game</a>"
                    : "<p>Unknown order " + cno + "</p><a id=\"done\" href=\"mrgamepayover:fail\">Back to the game</a>")
                    + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/") && "PayApi.webPayView".equals(query.get("s"))) {
            // the product page: the player picks a channel, and its mrgamepay: link makes the SDK place the order
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Pay</title></head><body><p>")
                    .append(query.getOrDefault("productName", "")).append(" ").append(query.getOrDefault("price", "")).append("</p>");
            for (String[] channel : PAY_CHANNELS) {
                html.append("<a id=\"").append(channel[0]).append("\" href=\"mrgamepay:").append(channel[0]).append("\">")
                        .append(channel[1]).append("</a>");
            }
            send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/update/app.apk")) {
            String range = ex.getRequestHeaders().getFirst("Range");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range == null || !range.matches("bytes=\\d+-")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= apk.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            byte[] part = new byte[apk.length - from];
            System.arraycopy(apk, from, part, 0, part.length);
            send(ex, 206, "application/vnd.android.package-archive", part);
        } else if (path.matches("/data/[^/]+/res\\.txt")) {
            send(ex, 200, "text/plain; charset=utf-8", MiniJson.write(data.get("gameShowInfo")).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The rule of HttpUtil.buildQuery: md5 hex of the values concatenated in key order, sign excluded. */
    private static boolean signOk(Map<String, String> p) throws Exception {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                joined.append(e.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(p.get("sign"));
    }

    // ---- routes (called holding the lock) ----

    private String route(String route, Map<String, String> p) throws Exception {
        String uid = p.getOrDefault("uid", "");
        switch (route) {
            case "/sdk/ user/init":
                return ok(data.get("init"));
            case "/sdk/ user/activate":
                activations.merge(p.getOrDefault("deviceid", ""), 1, Integer::sum);
                return ok(map());
            case "/sdk/ user/register":
                return register(p);
            case "/sdk/ user/login":
                return login(p);
            case "/sdk/ user/send":
            case "/sdk/ extend/bindPhoneCode":
                return sendCode(p.getOrDefault("phone", ""));
            case "/sdk/ extend/bindPhone":
                return bindPhone(p);
            case "/sdk/ user/findpsw":
                return findPassword(p);
            case "/sdk/ extend/realname_state": {
                Account a = uid.isEmpty() ? byUsername(p.getOrDefault("username", "")) : byUid(uid);
                return a == null ? fail(E_ACCOUNT_NO_EXIST, "account does not exist") : ok(map("state", a.realName ? 1 : 0));
            }
            case "/sdk/ extend/realname": {
                Account a = byUid(uid);
                if (a == null) {
                    return fail(E_ACCOUNT_NO_EXIST, "account does not exist");
                }
                if (p.getOrDefault("fullname", "").isEmpty() || p.getOrDefault("idcardnum", "").length() != 18) {
                    return fail(E_ACCOUNT_FORMAT, "bad name or id card number");
                }
                a.realName = true;
                return ok(map());
            }
            case "/sdk/ user/detailinfo": {
                String username = p.getOrDefault("username", "");
                return detail(username.isEmpty() ? byUid(uid) : byUsername(username));
            }
            case "/sdk/ extend/userdetail":
                return detail(uid.isEmpty() ? byOpenId(p.getOrDefault("openid", ""), p.getOrDefault("opentype", "")) : byUid(uid));
            case "/sdk/ extend/getBindPhone": {
                Account a = byUid(uid);
                return a == null ? fail(E_ACCOUNT_NO_EXIST, "account does not exist") : ok(map("phone", a.phone));
            }
            case "/ /productList": {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> product : list("products")) {
                    if (str(product.get("productid")).equals(p.getOrDefault("productid", ""))) {
                        found.add(product);
                    }
                }
                return ok(map("product", found));
            }
            case "/ /sdkOrder": {
                String cno = String.format("MR%08d", nextOrder++);
                orders.put(cno, new Order(new LinkedHashMap<>(p)));
                return ok(map("cno", cno, "url", baseUrl() + "/pay/page?cno=" + cno));
            }
            case "/sdk/ extend/orderState": {
                Order o = orders.get(p.getOrDefault("cno", ""));
                return o == null ? fail(E_ORDER_NO_EXIST, "order does not exist") : ok(map("state", o.paid ? 2 : 1));
            }
            case "/ /sdkResponse":
                notifiedOrders.add(p.getOrDefault("cno", ""));
                return ok(map());
            case "/ /payStatus":
                return ok(map("state", payStatus));
            case "/role/ role/":
                roles.add(new LinkedHashMap<>(p));
                return ok(map());
            case "/sdk/ crash/":
                crashReports.add(p.getOrDefault("data", ""));
                return ok(map());
            case "/message/ message/hasNew": {
                Set<String> read = readMessages.getOrDefault(uid, Collections.emptySet());
                int hasNew = 0;
                for (Map<String, Object> m : list("messages")) {
                    if (!read.contains(str(m.get("id")))) {
                        hasNew = 1;
                    }
                }
                return ok(map("hasNew", hasNew));
            }
            case "/message/ message/getList": {
                Set<String> read = readMessages.computeIfAbsent(uid, k -> new HashSet<>());
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> m : list("messages")) {
                    String id = str(m.get("id"));
                    items.add(map("id", id, "type", m.get("type"), "title", m.get("title"), "digest", m.get("digest"),
                            "isRead", read.contains(id) ? 1 : 0, "createTime", m.get("createTime")));
                    read.add(id);
                }
                return ok(map("list", items));
            }
            case "/update/ sdkDownload/isForceUpdate": {
                boolean force = forceUpdate && !str(data.get("latestVersion")).equals(p.getOrDefault("appversion", ""));
                return ok(map("isforce", force ? 1 : 0, "url", baseUrl() + "/update/app.apk"));
            }
            case "/code/unlimit /":
                return ok(map("image", codeImage(p.getOrDefault("scene", ""))));
            default:
                return fail(E_API_NO_EXIST, "api does not exist: " + route);
        }
    }

    private String register(Map<String, String> p) {
        String deviceId = p.getOrDefault("deviceid", "");
        if (!"guest".equals(p.get("usertype")) || deviceId.isEmpty()) {
            return fail(E_ACCOUNT_FORMAT, "only guest register with a deviceid");
        }
        for (Account a : accounts) {
            if ("guest".equals(a.type) && deviceId.equals(a.deviceId)) {
                return loginData(a, false);
            }
        }
        Account a = newAccount("guest");
        a.deviceId = deviceId;
        return loginData(a, true);
    }

    private String login(Map<String, String> p) {
        String openId = p.getOrDefault("openid", ""), token = p.getOrDefault("token", "");
        String phone = p.getOrDefault("phone", ""), username = p.getOrDefault("username", "");
        if (!openId.isEmpty()) {
            String openType = p.getOrDefault("opentype", "");
            Account a = byOpenId(openId, openType);
            if (a != null) {
                return loginData(a, false);
            }
            if (token.isEmpty()) {
                return fail(E_TOKEN_ERROR, "token error");
            }
            a = newAccount("third");
            a.openId = openId;
            a.openType = openType;
            return loginData(a, true);
        }
        if (!token.isEmpty()) {
            Account a = byUid(tokens.get(token));
            return a == null ? fail(E_TOKEN_ERROR, "token error") : loginData(a, false);
        }
        if (!phone.isEmpty()) {
            if (!takeCode(phone, p.getOrDefault("code", ""))) {
                return fail(E_CODE_ERROR, "code error");
            }
            Account a = byPhone(phone);
            if (a != null) {
                return loginData(a, false);
            }
            a = newAccount("phone");
            a.username = a.phone = phone; // an account with a phone is no guest: the phone is its username
            return loginData(a, true);
        }
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return fail(E_ACCOUNT_OR_PASSWORD_NULL, "account or password is empty");
        }
        // the username may also be the bound phone
        Account a = byUsername(username);
        if (a == null) {
            a = byPhone(username);
        }
        if (a == null) {
            return fail(E_ACCOUNT_NO_EXIST, "account does not exist");
        }
        return password.equals(a.password) ? loginData(a, false) : fail(E_PASSWORD_ERROR, "password error");
    }

    private String sendCode(String phone) {
        if (phone.isEmpty()) {
            return fail(E_PHONE_FORMAT, "phone is empty");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(map());
    }

    private String bindPhone(Map<String, String> p) {
        Account a = byUid(p.getOrDefault("uid", ""));
        String phone = p.getOrDefault("phone", "");
        if (a == null) {
            return fail(E_ACCOUNT_NO_EXIST, "account does not exist");
        }
        if (phone.equals(a.phone)) {
            return fail(E_CURRENT_PHONE_ALREADY_BOUND, "this phone is already bound");
        }
        if (byPhone(phone) != null) {
            return fail(E_PHONE_EXIST, "phone is bound to another account");
        }
        if (!takeCode(phone, p.getOrDefault("code", ""))) {
            return fail(E_CODE_ERROR, "code error");
        }
        a.phone = phone;
        a.username = a.username.isEmpty() ? phone : a.username; // a guest that binds a phone gets it as its username
        if (!p.getOrDefault("password", "").isEmpty()) {
            a.password = p.get("password");
        }
        return ok(map("phone", phone));
    }

    private String findPassword(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        Account a = byPhone(phone);
        if (a == null) {
            return fail(E_PHONE_NO_EXIST, "no account has this phone");
        }
        if (!takeCode(phone, p.getOrDefault("code", ""))) {
            return fail(E_CODE_ERROR, "code error");
        }
        a.password = p.getOrDefault("password", "");
        return ok(map());
    }

    private String detail(Account a) {
        return a == null ? fail(E_ACCOUNT_NO_EXIST, "account does not exist")
                : ok(map("username", a.username, "uid", a.uid, "phone", a.phone));
    }

    /** A code is good once: the last one sent to the phone. */
    private boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private String loginData(Account a, boolean isNew) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        tokens.put(token.toString(), a.uid);
        return ok(map("uid", a.uid, "username", a.username, "phone", a.phone, "token", token.toString(),
                "isnew", isNew ? 1 : 0, "usertype", a.type));
    }

    private Account newAccount(String type) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.type = type;
        accounts.add(a);
        return a;
    }

    private Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private Account byUsername(String username) {
        for (Account a : accounts) {
            if (!username.isEmpty() && username.equals(a.username)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byOpenId(String openId, String openType) {
        for (Account a : accounts) {
            if (!openId.isEmpty() && openId.equals(a.openId) && openType.equals(a.openType)) {
                return a;
            }
        }
        return null;
    }

    /** A 16x16-cell black/white PNG whose cells are the bits of the scene's SHA-256, base64. */
    private static String codeImage(String scene) throws Exception {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(scene.getBytes(StandardCharsets.UTF_8));
        int cells = 16, size = 8;
        BufferedImage image = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < cells * size; y++) {
            for (int x = 0; x < cells * size; x++) {
                int bit = (y / size) * cells + x / size;
                boolean dark = ((hash[bit / 8] >> (bit % 8)) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- small helpers ----

    private static String ok(Object payload) {
        return MiniJson.write(map("code", 0, "msg", "ok", "data", payload));
    }

    private static String fail(int code, String msg) {
        return MiniJson.write(map("code", code, "msg", msg, "data", map()));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) {
            m.put((String) keyValues[k], keyValues[k + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        Object v = data.get(key);
        return v == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) v;
    }

    private static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    private static int num(Object v, int fallback) {
        return v instanceof Number ? ((Number) v).intValue() : fallback;
    }
}
