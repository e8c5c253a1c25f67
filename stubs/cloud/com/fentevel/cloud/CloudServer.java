/*
 * Stand-in for the app's cloud REST server (HttpManage.HOST). A small in-memory HTTP server on
 * 127.0.0.1, written from the requests HttpManage sends and the JSON its callers parse. It keeps
 * what the app sends (accounts, homes, floors, rooms, gateways, scenes, groups, sub-devices,
 * automations) and answers lists and details from that. Answers are {"code", "tip", "info"}:
 * code 0 is success, 1010 an unknown or replaced session token, 1 any refused request (tip says
 * why). Verification codes that the real cloud would e-mail or text are printed to System.out.
 *
 * Start it before HttpManage is first loaded: HttpManage.HOST is a static final that reads the
 * system property "fentevel.host" when its class is initialised, so start() must run first (e.g.
 * in a test's @BeforeClass or static block). start() returns the same running server on every
 * call in a JVM; call reset() between tests to clear the data.
 */
package com.fentevel.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Every HTTP request goes through the synchronized handle method. It logs the request and serves
 * the page and image paths directly. For other /iot_app paths it builds a Req from the decoded
 * query and the JSON body, then hands the path after /iot_app to route. route answers the login,
 * code, register, reset and policy paths without a token. For all other paths it maps the token
 * header through sessions to an Account, or answers 1010, and an unknown path gets a 404. All
 * records live in this one instance's maps and take their ids from the single nextId counter,
 * which reset() sets back to 1. Visibility follows Member rows: a gateway is visible to its owner
 * or to members of the home its sort-4 Place row is in, and scene, group and switch rows take
 * their home from that row.
 */
public class CloudServer {

    /**
     * The system property HttpManage.HOST reads.
     */
    public static final String HOST_PROPERTY = "fentevel.host";

    private static final int SESSION_EXPIRED = 1010;
    private static final String MERCHANT_ID = "100000000000000000";
    private static final String GATEWAY_PRODUCT_KEY = "h5nh7dc0Jdu";
    private static final String SWITCH_PRODUCT_KEY = "BbCNjch3p0fHiRNJ";
    private static final String LIGHT_PRODUCT_KEY = "LAbaEQu0PqB7AzMy";
    private static final String GATEWAY2_PRODUCT_KEY = "h5nhfuqYl0r";

    private static CloudServer running;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new Gson();
    private final Random random = new Random();

    private long nextId;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Long, Home> homes = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final Map<Long, Area> areas = new LinkedHashMap<>();
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    private final Map<Long, Place> places = new LinkedHashMap<>();
    private final Map<Long, Info> infos = new LinkedHashMap<>();
    private final Map<Long, Upgrade> upgrades = new LinkedHashMap<>();
    private final Map<String, Mesh> meshes = new LinkedHashMap<>();
    private final Map<Long, Automation> automations = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private boolean bindNeedsOnline;

    static class Account {
        long id;
        String account, password, nickname, avatar;
        Map<String, Object> mqtt;
    }

    static class Home {
        long id;
        String name, address;
    }

    /**
     * type: 1 creator, 2 manager, 4 member.
     */
    static class Member {
        long id, homeId;
        String account;
        int type;
    }

    /**
     * type 1 floor (parentId 0), type 2 room (parentId = floor id).
     */
    static class Area {
        long id, homeId, parentId;
        int type;
        String name;
    }

    /**
     * A gateway the cloud knows, by mac. owner is the account that bound it (null: not bound).
     */
    static class Gateway {
        long deviceId;
        String mac, productKey, nickname, owner, version = "1.0.0", meshJsonId, meshSubDevices;
        boolean online;
        Map<String, String> props = new LinkedHashMap<>();
    }

    /**
     * A "place device" row (FentevelDevice): sort 4 a gateway placed in a home, 1 a switch, 2 a
     * scene, 3 a group of that gateway (these follow their gateway's home).
     */
    static class Place {
        long id, homeId, deviceId, floorId, roomId;
        int sort, flag = 1;
        String targetId, name, productKey;
    }

    /**
     * A gateway info row (GatewayInfoEntity): type 1 scene, 2 group, 3 switch key bindings,
     * 4 sub-device.
     */
    static class Info {
        long id, deviceId;
        int type, subType;
        String targetId, name, code, param, mac, productKey;
    }

    /**
     * status 0 offered, 5 upgrading, 1 done, 2 failed.
     */
    static class Upgrade {
        long id, deviceId;
        String version, remark;
        int status;
    }

    static class Mesh {
        String jsonId, account, jsonName;
        int version;
        JsonElement meshJSON, detail;
    }

    static class Automation {
        long id, homeId, createTime;
        String name;
        int relationType, status = 1;
        JsonArray actions, conditions;
    }

    private CloudServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        reset();
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (once per JVM; later calls return the same
     * server) and sets the system property "fentevel.host" to http://127.0.0.1:port/iot_app.
     * Must run before HttpManage's class is loaded.
     */
    public static synchronized CloudServer start() {
        if (running == null) {
            try {
                running = new CloudServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            running.server.start();
            System.setProperty(HOST_PROPERTY, running.baseUrl + "/iot_app");
            System.out.println("[cloud] listening on " + running.baseUrl);
        }
        return running;
    }

    /**
     * Stops the server. HttpManage.HOST keeps the old address, so a server started later in the
     * same JVM is not reached.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * Clears all data and test switches.
     */
    public synchronized void reset() {
        nextId = 1;
        accounts.clear();
        sessions.clear();
        codes.clear();
        lastCodes.clear();
        homes.clear();
        members.clear();
        areas.clear();
        gateways.clear();
        places.clear();
        infos.clear();
        upgrades.clear();
        meshes.clear();
        automations.clear();
        requestLog.clear();
        bindNeedsOnline = false;
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * The last verification code sent to account (any purpose), or null.
     */
    public synchronized String lastCode(String account) {
        return lastCodes.get(account);
    }

    /**
     * Ends every session of account, so its next request answers 1010.
     */
    public synchronized void expireSessions(String account) {
        sessions.values().removeIf(account::equals);
    }

    /**
     * false (default): bindDevice succeeds on the first poll for a well-formed mac. true:
     * bindDevice answers "not online" until deviceOnline(mac) is called, so a bind that never
     * succeeds within the minute can be tested.
     */
    public synchronized void setBindNeedsOnline(boolean needsOnline) {
        bindNeedsOnline = needsOnline;
    }

    /**
     * The gateway with this mac has reported to the cloud (as after provisioning).
     */
    public synchronized void deviceOnline(String mac) {
        deviceOnline(mac, GATEWAY_PRODUCT_KEY);
    }

    public synchronized void deviceOnline(String mac, String productKey) {
        Gateway g = gateways.get(mac);
        if (g == null) {
            g = newGateway(mac);
        }
        g.productKey = productKey;
        g.online = true;
    }

    public synchronized void deviceOffline(String mac) {
        Gateway g = gateways.get(mac);
        if (g != null) {
            g.online = false;
        }
    }

    /**
     * A property the gateway reported (e.g. "40".."49" timers, "2" scene enables, hex text).
     */
    public synchronized void reportProperty(String mac, String key, String hexValue) {
        Gateway g = gateways.get(mac);
        if (g == null) {
            g = newGateway(mac);
        }
        g.props.put(key, hexValue);
    }

    /**
     * The firmware version the gateway reports.
     */
    public synchronized void setFirmware(String mac, String version) {
        Gateway g = gateways.get(mac);
        if (g == null) {
            g = newGateway(mac);
        }
        g.version = version;
    }

    /**
     * Offers the gateway a firmware upgrade; returns its upgradeId.
     */
    public synchronized long offerUpgrade(String mac, String version, String remark) {
        Gateway g = gateways.get(mac);
        if (g == null) {
            g = newGateway(mac);
        }
        Upgrade u = new Upgrade();
        u.id = nextId++;
        u.deviceId = g.deviceId;
        u.version = version;
        u.remark = remark;
        upgrades.put(u.id, u);
        return u.id;
    }

    /**
     * Ends the gateway's running upgrade: status 1 and the new version, or status 2.
     */
    public synchronized void finishUpgrade(String mac, boolean success) {
        Gateway g = gateways.get(mac);
        for (Upgrade u : upgrades.values()) {
            if (g != null && u.deviceId == g.deviceId && u.status == 5) {
                u.status = success ? 1 : 2;
                if (success) {
                    g.version = u.version;
                }
            }
        }
    }

    /**
     * A mesh configuration uploaded for account (as the mesh tool would): meshJson is the
     * MeshInfo.meshJSON object, detailJson the GatewayInfoEntity array getMeshDetail answers.
     * Returns its jsonId.
     */
    public synchronized String addMesh(String account, int version, String jsonName, String meshJson, String detailJson) {
        Mesh m = new Mesh();
        m.jsonId = "mesh" + nextId++;
        m.account = account;
        m.version = version;
        m.jsonName = jsonName;
        m.meshJSON = JsonParser.parseString(meshJson);
        m.detail = JsonParser.parseString(detailJson);
        meshes.put(m.jsonId, m);
        return m.jsonId;
    }

    /**
     * Every request received, oldest first: "METHOD /path?query body".
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    // ---------------------------------------------------------------- HTTP

    private static class Req {
        final Map<String, String> query;
        final JsonObject body;
        final String token;

        Req(Map<String, String> query, JsonObject body, String token) {
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /**
         * A parameter from the query string, else from the JSON body, as text.
         */
        String p(String name) {
            String v = query.get(name);
            if (v != null) {
                return v;
            }
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long num(String name) {
            String v = p(name);
            return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requestLog.add(ex.getRequestMethod() + " " + path
                    + (rawQuery == null ? "" : "?" + ex.getRequestURI().getQuery())
                    + (bodyText.isEmpty() ? "" : " " + bodyText));
            if (path.startsWith("/iot_app/page/")) {
                String title = path.endsWith("privacy.html") ? "隐私政策" : "用户协议";
                send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + title + "（测试服务器）</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/iot_app/img/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            Map<String, Object> answer = null;
            if (path.startsWith("/iot_app/")) {
                JsonObject body = new JsonObject();
                if (!bodyText.trim().isEmpty()) {
                    JsonElement parsed = JsonParser.parseString(bodyText);
                    if (parsed.isJsonObject()) {
                        body = parsed.getAsJsonObject();
                    }
                }
                Req r = new Req(parseQuery(rawQuery), body, ex.getRequestHeaders().getFirst("token"));
                try {
                    answer = route(path.substring("/iot_app".length()), r);
                } catch (NumberFormatException e) {
                    answer = fail("参数错误");
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /**
     * A small plain PNG per product key, coloured from the key.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xffffff);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String imageUrl(String productKey) {
        return productKey == null ? null : baseUrl + "/iot_app/img/" + productKey + ".png";
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object info) {
        return map("code", 0, "tip", "成功", "info", info);
    }

    private static Map<String, Object> fail(String tip) {
        return map("code", 1, "tip", tip);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---------------------------------------------------------------- routing

    private Map<String, Object> route(String path, Req r) {
        switch (path) {
            case "/user/login":
                return login(r);
            case "/email/code/get":
                return sendCode(r.p("email"), r.p("type"));
            case "/sms/code/get":
                return sendCode(r.p("phone"), r.p("type"));
            case "/email/code/check":
                return checkCode(r.p("email"), r.p("emailCode"), r.p("type"));
            case "/sms/code/check":
                return checkCode(r.p("phone"), r.p("code"), r.p("type"));
            case "/user/register":
                return register(r);
            case "/user/password/reset":
                return resetPassword(r);
            case "/data/center/privacy/list":
                return ok(map("path", baseUrl + "/iot_app/page/privacy.html"));
            case "/data/center/service/list":
                return ok(map("path", baseUrl + "/iot_app/page/service.html"));
        }
        String user = r.token == null ? null : sessions.get(r.token);
        Account a = user == null ? null : accounts.get(user);
        if (a == null) {
            return map("code", SESSION_EXPIRED, "tip", "登录失效或账号已在其他地方登录");
        }
        switch (path) {
            case "/user/cancel":
                return cancelAccount(a, r);
            case "/user/info/get":
                return ok(map("id", a.id, "account", a.account, "name", a.nickname, "nickname", a.nickname, "avatar", a.avatar));
            case "/user/info/update":
                if (r.p("name") != null) {
                    a.nickname = r.p("name");
                }
                if (r.p("avatar") != null) {
                    a.avatar = r.p("avatar");
                }
                return ok(null);
            case "/app/iot/device/register":
                return deviceRegister(a);
            case "/app/iot/device/bind":
                return bindDevice(a, r);
            case "/app/iot/device/query":
                return devList(a);
            case "/app/iot/routing/subscribe":
                return ok(null);
            case "/app/iot/routing/need":
                return requestControl(a, r);
            case "/device/property/query":
                return queryDevProp(a, r);
            case "/product/info/get":
                return ok(map("productKey", r.p("productKey"), "name", productName(r.p("productKey")), "imgSmall", imageUrl(r.p("productKey"))));
            case "/device/network/image":
                return ok(List.of(map("productKey", r.p("productKey"), "describe", "接通" + productName(r.p("productKey")) + "电源，待指示灯闪烁后点击下一步", "imgNormal", imageUrl(r.p("productKey")))));
            case "/smart/home/add":
                return addHome(a, r);
            case "/smart/home/list":
                return homeList(a);
            case "/smart/home/update":
                return updateHome(a, r);
            case "/smart/home/del":
                return delHome(a, r);
            case "/smart/home/detail":
                return homeDetail(a, r);
            case "/place/user/add":
                return addHomeUser(a, r);
            case "/place/user/del":
                return delHomeUser(a, r);
            case "/place/user/exit":
                return exitHome(a, r);
            case "/place/user/list":
                return homeUserList(a, r);
            case "/place/area/add":
                return addArea(a, r);
            case "/place/area/del":
                return delArea(a, r);
            case "/place/area/update":
                return updateArea(a, r);
            case "/place/area/change/floor":
                return roomChangeFloor(a, r);
            case "/place/device/add":
                return homeBindDevice(a, r);
            case "/place/device/del":
                return unbindDevice(a, r);
            case "/place/device/update":
                return updatePlace(a, r, true);
            case "/place/gateway/update":
                return updatePlace(a, r, false);
            case "/place/gateway/query":
                return placeGatewayQuery(a, r);
            case "/place/gateway/list":
                return placeGatewayList(a, r);
            case "/place/gateway/switch/details":
                return switchDetail(a, r);
            case "/gatewatDeviceInfo/add":
                return addGatewayInfo(a, r);
            case "/gatewatDeviceInfo/list":
                return getGatewayInfo(a, r);
            case "/gatewatDeviceInfo/delete":
                return delGatewayInfo(a, r);
            case "/gatewatDeviceInfo/clear":
                return clearInfo(a, r);
            case "/app/iot/sub/multiple/bind":
                return bindSubDevices(a, r);
            case "/app/iot/sub/del":
                return delSubDev(a, r);
            case "/app/iot/sub/update":
                return renameSubDev(a, r);
            case "/app/iot/sub/list":
                return subDevList(a, r);
            case "/app/iot/mcuota/get":
                return mcuNewVersion(a, r);
            case "/app/iot/mcuota/decide":
                return startUpgrade(a, r);
            case "/app/iot/mcuota/query":
                return upgradeStatus(a, r);
            case "/meshData/list":
                return meshList(a, r);
            case "/meshData/details":
                return meshDetail(a, r);
            case "/meshData/insert":
                return insertMesh(a, r);
            case "/meshData/insert/subset":
                return insertMeshSubDevices(a, r);
            case "/place/gateway/automation/list":
                return automationList(a, r);
            case "/place/gateway/automation/details":
                return automationDetail(a, r);
            case "/place/gateway/automation/add":
                return saveAutomation(a, r, null);
            case "/place/gateway/automation/update":
                Automation old = automation(a, r.p("id"));
                return old == null ? fail("智能不存在") : saveAutomation(a, r, old);
            case "/place/gateway/automation/update/status":
                return automationStatus(a, r);
            case "/place/gateway/automation/delete":
                return delAutomation(a, r);
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private static String purpose(String type) {
        return type == null ? "" : type.replace("_SMS", "");
    }

    private Map<String, Object> sendCode(String account, String type) {
        if (isEmpty(account)) {
            return fail("请输入账号");
        }
        if (purpose(type).equals("REGISTER") && accounts.containsKey(account)) {
            return fail("该账号已注册");
        }
        if (purpose(type).equals("PWD_RESET") && !accounts.containsKey(account)) {
            return fail("该账号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account + "|" + purpose(type), code);
        lastCodes.put(account, code);
        System.out.println("[cloud] verification code for " + account + " (" + type + "): " + code);
        return ok(null);
    }

    private boolean codeMatches(String account, String type, String code) {
        return code != null && code.equals(codes.get(account + "|" + purpose(type)));
    }

    private Map<String, Object> checkCode(String account, String code, String type) {
        return codeMatches(account, type, code) ? ok(null) : fail("验证码错误");
    }

    private Map<String, Object> register(Req r) {
        String account = r.p("account");
        if (!codeMatches(account, "REGISTER", r.p("code"))) {
            return fail("验证码错误");
        }
        if (accounts.containsKey(account)) {
            return fail("该账号已注册");
        }
        if (isEmpty(r.p("password"))) {
            return fail("请输入密码");
        }
        codes.remove(account + "|REGISTER");
        Account a = new Account();
        a.id = nextId++;
        a.account = account;
        a.password = r.p("password");
        a.nickname = account;
        accounts.put(account, a);
        return ok(null);
    }

    private Map<String, Object> resetPassword(Req r) {
        String account = r.p("account");
        if (!codeMatches(account, "PWD_RESET", r.p("code"))) {
            return fail("验证码错误");
        }
        Account a = accounts.get(account);
        if (a == null) {
            return fail("该账号未注册");
        }
        if (isEmpty(r.p("newPassword"))) {
            return fail("请输入密码");
        }
        codes.remove(account + "|PWD_RESET");
        a.password = r.p("newPassword");
        return ok(null);
    }

    /**
     * One session per account: a new login ends the previous one (its token answers 1010).
     */
    private Map<String, Object> login(Req r) {
        Account a = accounts.get(r.p("account"));
        if (a == null) {
            return fail("账号不存在");
        }
        if (!a.password.equals(r.p("password"))) {
            return fail("密码错误");
        }
        sessions.values().removeIf(a.account::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.account);
        return ok(map("fentevel_token", token, "merchantId", MERCHANT_ID));
    }

    /**
     * The app confirms with the code sent for "PWD_RESET". Removes the account, its sessions,
     * the homes it created, its memberships and the gateways it bound.
     */
    private Map<String, Object> cancelAccount(Account a, Req r) {
        if (!codeMatches(a.account, "PWD_RESET", r.p("code"))) {
            return fail("验证码错误");
        }
        codes.remove(a.account + "|PWD_RESET");
        for (Member m : new ArrayList<>(members)) {
            if (m.account.equals(a.account) && m.type == 1) {
                removeHome(m.homeId);
            }
        }
        members.removeIf(m -> m.account.equals(a.account));
        for (Gateway g : gateways.values()) {
            if (a.account.equals(g.owner)) {
                releaseGateway(g);
            }
        }
        sessions.values().removeIf(a.account::equals);
        accounts.remove(a.account);
        return ok(null);
    }

    /**
     * The account's MQTT identity, made up on its first request and kept.
     */
    private Map<String, Object> deviceRegister(Account a) {
        if (a.mqtt == null) {
            String productKey = randomText("abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789", 11);
            a.mqtt = map("productKey", productKey,
                    "deviceName", "app" + a.id + "_" + randomText("0123456789abcdef", 8),
                    "deviceSecret", randomText("0123456789abcdef", 32),
                    "prodcutSecret", randomText("0123456789abcdef", 16),
                    "endpoint", productKey + ".mqtt.iot.cloud.example:1883");
        }
        return ok(a.mqtt);
    }

    private String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- homes and members

    private Member member(Account a, long homeId) {
        for (Member m : members) {
            if (m.homeId == homeId && m.account.equals(a.account)) {
                return m;
            }
        }
        return null;
    }

    /**
     * The home with this id if a is one of its members.
     */
    private Home home(Account a, String id) {
        if (isEmpty(id)) {
            return null;
        }
        Home h = homes.get(Long.parseLong(id.trim()));
        return h != null && member(a, h.id) != null ? h : null;
    }

    private boolean nameTaken(Account a, String name, long exceptHomeId) {
        for (Member m : members) {
            Home h = homes.get(m.homeId);
            if (m.account.equals(a.account) && h.id != exceptHomeId && h.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> addHome(Account a, Req r) {
        String name = r.p("homeName");
        if (isEmpty(name)) {
            return fail("请输入家庭名称");
        }
        if (nameTaken(a, name, 0)) {
            return fail("家庭名称已存在");
        }
        Home h = new Home();
        h.id = nextId++;
        h.name = name;
        h.address = r.p("address");
        homes.put(h.id, h);
        addMember(h.id, a.account, 1);
        return ok(map("id", "" + h.id));
    }

    private void addMember(long homeId, String account, int type) {
        Member m = new Member();
        m.id = nextId++;
        m.homeId = homeId;
        m.account = account;
        m.type = type;
        members.add(m);
    }

    private Map<String, Object> homeList(Account a) {
        List<Object> list = new ArrayList<>();
        for (Home h : homes.values()) {
            Member m = member(a, h.id);
            if (m != null) {
                list.add(map("id", "" + h.id, "name", h.name, "type", m.type, "address", h.address));
            }
        }
        return ok(list);
    }

    private Map<String, Object> updateHome(Account a, Req r) {
        Home h = home(a, r.p("id"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (member(a, h.id).type > 2) {
            return fail("普通成员无法进行该操作");
        }
        String name = r.p("name");
        if (isEmpty(name)) {
            return fail("请输入家庭名称");
        }
        if (nameTaken(a, name, h.id)) {
            return fail("家庭名称已存在");
        }
        h.name = name;
        return ok(null);
    }

    private Map<String, Object> delHome(Account a, Req r) {
        Home h = home(a, r.p("id"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (member(a, h.id).type != 1) {
            return fail("只有家庭创建者可以删除家庭");
        }
        int count = 0;
        for (Member m : members) {
            if (m.account.equals(a.account)) {
                count++;
            }
        }
        if (count <= 1) {
            return fail("至少保留一个家庭");
        }
        for (Place p : places.values()) {
            if (p.sort == 4 && p.homeId == h.id) {
                return fail("家庭下有设备，无法进行删除");
            }
        }
        removeHome(h.id);
        return ok(null);
    }

    private void removeHome(long homeId) {
        homes.remove(homeId);
        members.removeIf(m -> m.homeId == homeId);
        areas.values().removeIf(area -> area.homeId == homeId);
        automations.values().removeIf(auto -> auto.homeId == homeId);
        for (Place p : places.values()) {
            if (p.sort == 4 && p.homeId == homeId) {
                p.homeId = 0;
            }
        }
    }

    private Map<String, Object> homeUserJson(Member m) {
        Account u = accounts.get(m.account);
        return map("id", m.id, "userId", u.id, "name", u.nickname, "account", u.account, "type", m.type);
    }

    private Map<String, Object> homeUserList(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Member m : members) {
            if (m.homeId == h.id) {
                list.add(homeUserJson(m));
            }
        }
        return ok(list);
    }

    private Map<String, Object> addHomeUser(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (member(a, h.id).type > 2) {
            return fail("普通成员无法进行该操作");
        }
        Account invited = accounts.get(r.p("account"));
        if (invited == null) {
            return fail("账号不存在");
        }
        if (member(invited, h.id) != null) {
            return fail("该用户已是家庭成员");
        }
        int type = (int) r.num("type");
        if (type != 2 && type != 4) {
            return fail("成员类型错误");
        }
        addMember(h.id, invited.account, type);
        return ok(null);
    }

    private Map<String, Object> delHomeUser(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (member(a, h.id).type > 2) {
            return fail("普通成员无法进行该操作");
        }
        long id = r.num("id");
        for (Member m : members) {
            if (m.id == id && m.homeId == h.id) {
                if (m.type == 1) {
                    return fail("不能删除家庭创建者");
                }
                members.remove(m);
                return ok(null);
            }
        }
        return fail("成员不存在");
    }

    private Map<String, Object> exitHome(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        Member m = member(a, h.id);
        if (m.type == 1) {
            return fail("家庭创建者不能退出家庭");
        }
        members.remove(m);
        return ok(null);
    }

    private Map<String, Object> homeDetail(Account a, Req r) {
        Home h = home(a, r.p("id"));
        if (h == null) {
            return fail("家庭不存在");
        }
        List<Place> rows = placesOfHome(h.id);
        List<Object> common = new ArrayList<>();
        List<Object> unassigned = new ArrayList<>();
        for (Place p : rows) {
            if (p.flag == 2) {
                common.add(deviceJson(p));
            }
            if (roomOf(p) == null) {
                unassigned.add(deviceJson(p));
            }
        }
        List<Object> floors = new ArrayList<>();
        for (Area f : areas.values()) {
            if (f.homeId != h.id || f.type != 1) {
                continue;
            }
            List<Object> rooms = new ArrayList<>();
            for (Area room : areas.values()) {
                if (room.type != 2 || room.parentId != f.id) {
                    continue;
                }
                List<Object> devices = new ArrayList<>();
                for (Place p : rows) {
                    if (roomOf(p) == room) {
                        devices.add(deviceJson(p));
                    }
                }
                rooms.add(map("room", map("id", room.id, "name", room.name, "parentId", room.parentId),
                        "roomGatewayDetailsVOList", devices));
            }
            floors.add(map("floor", map("id", f.id, "name", f.name), "rooms", rooms));
        }
        List<Object> users = new ArrayList<>();
        for (Member m : members) {
            if (m.homeId == h.id) {
                users.add(homeUserJson(m));
            }
        }
        return ok(map("commonlyUsedGatewayList", common, "unassignedGatewayInfoList", unassigned,
                "floorDetailsList", floors, "userDetailsList", users));
    }

    // ---------------------------------------------------------------- floors and rooms

    /**
     * The area with this id in a home where a is creator or manager, else null.
     */
    private Area managedArea(Account a, long id) {
        Area area = areas.get(id);
        if (area == null) {
            return null;
        }
        Member m = member(a, area.homeId);
        return m != null && m.type <= 2 ? area : null;
    }

    private Map<String, Object> addArea(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (member(a, h.id).type > 2) {
            return fail("普通成员无法进行该操作");
        }
        int type = (int) r.num("type");
        long parentId = 0;
        if (type == 2) {
            Area floor = areas.get(r.num("parentId"));
            if (floor == null || floor.type != 1 || floor.homeId != h.id) {
                return fail("楼层不存在");
            }
            parentId = floor.id;
        } else if (type != 1) {
            return fail("参数错误");
        }
        List<String> names = new ArrayList<>();
        for (String name : String.valueOf(r.p("areaNames")).split(",")) {
            if (!isEmpty(name) && !"null".equals(name)) {
                names.add(name.trim());
            }
        }
        if (names.isEmpty()) {
            return fail(type == 1 ? "请输入楼层名称" : "请输入房间名称");
        }
        for (String name : names) {
            for (Area other : areas.values()) {
                if (other.homeId == h.id && other.type == type && other.parentId == parentId && other.name.equals(name)) {
                    return fail(type == 1 ? "楼层名称已存在" : "房间名称已存在");
                }
            }
        }
        for (String name : names) {
            Area area = new Area();
            area.id = nextId++;
            area.homeId = h.id;
            area.type = type;
            area.name = name;
            area.parentId = parentId;
            areas.put(area.id, area);
        }
        return ok(null);
    }

    private boolean hasDevices(Area room) {
        for (Place p : places.values()) {
            if (roomOf(p) == room) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> delArea(Account a, Req r) {
        Area area = managedArea(a, r.num("id"));
        if (area == null) {
            return fail("房间不存在");
        }
        if (area.type == 2) {
            if (hasDevices(area)) {
                return fail("房间下有设备，无法删除");
            }
            areas.remove(area.id);
            return ok(null);
        }
        for (Area room : areas.values()) {
            if (room.parentId == area.id && hasDevices(room)) {
                return fail("楼层下有设备，无法删除");
            }
        }
        areas.values().removeIf(room -> room.parentId == area.id);
        areas.remove(area.id);
        return ok(null);
    }

    private Map<String, Object> updateArea(Account a, Req r) {
        Area area = managedArea(a, r.num("id"));
        if (area == null) {
            return fail("房间不存在");
        }
        if (isEmpty(r.p("name"))) {
            return fail("请输入名称");
        }
        area.name = r.p("name");
        return ok(null);
    }

    private Map<String, Object> roomChangeFloor(Account a, Req r) {
        Area room = managedArea(a, r.num("roomId"));
        Area floor = areas.get(r.num("floorId"));
        if (room == null || room.type != 2) {
            return fail("房间不存在");
        }
        if (floor == null || floor.type != 1 || floor.homeId != room.homeId) {
            return fail("楼层不存在");
        }
        room.parentId = floor.id;
        for (Place p : places.values()) {
            if (p.roomId == room.id) {
                p.floorId = floor.id;
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- gateways and place rows

    private Gateway newGateway(String mac) {
        Gateway g = new Gateway();
        g.deviceId = nextId++;
        g.mac = mac;
        g.productKey = GATEWAY_PRODUCT_KEY;
        gateways.put(mac, g);
        return g;
    }

    private Gateway gatewayById(long deviceId) {
        for (Gateway g : gateways.values()) {
            if (g.deviceId == deviceId) {
                return g;
            }
        }
        return null;
    }

    /**
     * The gateway's own place row (sort 4), or null if it is in no home.
     */
    private Place gatewayPlace(long deviceId) {
        for (Place p : places.values()) {
            if (p.sort == 4 && p.deviceId == deviceId) {
                return p;
            }
        }
        return null;
    }

    /**
     * g if a bound it or is a member of the home it is placed in, else null.
     */
    private Gateway visible(Account a, Gateway g) {
        if (g == null || g.owner == null) {
            return null;
        }
        if (a.account.equals(g.owner)) {
            return g;
        }
        Place p = gatewayPlace(g.deviceId);
        return p != null && p.homeId != 0 && member(a, p.homeId) != null ? g : null;
    }

    private Gateway gatewayFor(Account a, long deviceId) {
        return visible(a, gatewayById(deviceId));
    }

    private Gateway gatewayFor(Account a, String mac) {
        return mac == null ? null : visible(a, gateways.get(mac));
    }

    private long homeOf(Place p) {
        if (p.sort == 4) {
            return p.homeId;
        }
        Place gp = gatewayPlace(p.deviceId);
        return gp == null ? 0 : gp.homeId;
    }

    private Area roomOf(Place p) {
        Area room = areas.get(p.roomId);
        return room != null && room.type == 2 && room.homeId == homeOf(p) ? room : null;
    }

    private List<Place> placesOfHome(long homeId) {
        List<Place> rows = new ArrayList<>();
        for (Place p : places.values()) {
            if (homeId != 0 && homeOf(p) == homeId) {
                rows.add(p);
            }
        }
        return rows;
    }

    private Map<String, Object> deviceJson(Place p) {
        Gateway g = gatewayById(p.deviceId);
        return map("id", p.id, "placeId", "" + homeOf(p), "gatewayDeviceId", p.deviceId, "gatewayDeviceMac", g.mac,
                "sort", p.sort, "targetId", p.targetId, "name", p.name, "onlineStatus", g.online,
                "productKey", p.productKey, "flag", p.flag, "iconUrl", p.sort == 4 || p.sort == 1 ? imageUrl(p.productKey) : null,
                "floorId", p.floorId, "roomId", p.roomId);
    }

    private Map<String, Object> bindDevice(Account a, Req r) {
        String mac = r.p("mac");
        if (mac == null || !mac.matches("[0-9A-Fa-f]{12}")) {
            return fail("设备MAC格式错误");
        }
        Gateway g = gateways.get(mac);
        if (bindNeedsOnline && (g == null || !g.online)) {
            return fail("设备未上线");
        }
        if (g == null) {
            g = newGateway(mac);
        }
        if (g.owner != null && visible(a, g) == null) {
            return fail("设备已被其他账号绑定");
        }
        g.online = true;
        g.owner = a.account;
        g.nickname = r.p("device_nickname");
        return ok(map("deviceId", g.deviceId));
    }

    private Map<String, Object> devList(Account a) {
        List<Object> list = new ArrayList<>();
        for (Gateway g : gateways.values()) {
            if (visible(a, g) != null) {
                list.add(map("deviceId", g.deviceId, "mac", g.mac, "productKey", g.productKey, "nickName", g.nickname, "onlineStatus", g.online));
            }
        }
        return ok(list);
    }

    private Map<String, Object> requestControl(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceId"));
        if (g == null) {
            return fail("设备不存在");
        }
        return g.online ? ok(null) : fail("设备已离线");
    }

    private Map<String, Object> queryDevProp(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceId"));
        return g == null ? fail("设备不存在") : ok(new LinkedHashMap<>(g.props));
    }

    private Map<String, Object> homeBindDevice(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (member(a, h.id).type > 2) {
            return fail("只有家庭创建者或管理者才可以添加设备");
        }
        Gateway g = gatewayFor(a, r.p("mac"));
        if (g == null) {
            return fail("设备未绑定");
        }
        Area room = null;
        if (r.p("roomId") != null) {
            room = areas.get(r.num("roomId"));
            if (room == null || room.type != 2 || room.homeId != h.id) {
                return fail("房间不存在");
            }
        }
        Place p = gatewayPlace(g.deviceId);
        if (p == null) {
            p = new Place();
            p.id = nextId++;
            p.sort = 4;
            p.deviceId = g.deviceId;
            places.put(p.id, p);
        }
        p.homeId = h.id;
        p.name = isEmpty(r.p("deviceName")) ? g.nickname : r.p("deviceName");
        p.productKey = g.productKey;
        p.roomId = room == null ? 0 : room.id;
        p.floorId = room == null ? 0 : room.parentId;
        p.flag = "2".equals(r.p("flag")) ? 2 : 1;
        return ok(deviceJson(p));
    }

    /**
     * Removes the gateway from its home and its owner, with everything stored for it.
     */
    private Map<String, Object> unbindDevice(Account a, Req r) {
        Place p = places.get(r.num("id"));
        if (p == null || p.sort != 4 || member(a, p.homeId) == null) {
            return fail("设备不存在");
        }
        if (member(a, p.homeId).type > 2) {
            return fail("普通成员无法进行该操作");
        }
        releaseGateway(gatewayById(p.deviceId));
        return ok(null);
    }

    private void releaseGateway(Gateway g) {
        g.owner = null;
        g.nickname = null;
        g.props.clear();
        g.meshJsonId = null;
        g.meshSubDevices = null;
        places.values().removeIf(p -> p.deviceId == g.deviceId);
        infos.values().removeIf(i -> i.deviceId == g.deviceId);
        upgrades.values().removeIf(u -> u.deviceId == g.deviceId);
    }

    /**
     * /place/device/update (gateway rows, by id or deviceId: deviceName, flag, floorId/roomId)
     * and /place/gateway/update (any place row by id: flag, or floorId/roomId). A room id of 0
     * or below takes the row out of its room.
     */
    private Map<String, Object> updatePlace(Account a, Req r, boolean gatewayRow) {
        Place p = r.p("id") != null ? places.get(r.num("id")) : gatewayPlace(r.num("deviceId"));
        if (p == null || (gatewayRow && p.sort != 4) || homeOf(p) == 0 || member(a, homeOf(p)) == null) {
            return fail("设备不存在");
        }
        if (r.p("deviceName") != null) {
            if (isEmpty(r.p("deviceName"))) {
                return fail("请输入设备名称");
            }
            p.name = r.p("deviceName");
        }
        if (r.p("flag") != null) {
            p.flag = (int) r.num("flag");
        }
        if (r.p("roomId") != null) {
            long roomId = r.num("roomId");
            if (roomId > 0) {
                Area room = areas.get(roomId);
                if (room == null || room.type != 2 || room.homeId != homeOf(p)) {
                    return fail("房间不存在");
                }
                p.roomId = room.id;
                p.floorId = room.parentId;
            } else {
                p.roomId = 0;
                p.floorId = 0;
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- gateway info rows

    /**
     * The place-row sort of an info row: scene 2, group 3, switch 1; 0 for rows with none.
     */
    private static int sortOf(Info i) {
        switch (i.type) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return i.subType == 1 ? 1 : 0;
            default:
                return 0;
        }
    }

    private Place placeOf(long deviceId, int sort, String targetId) {
        for (Place p : places.values()) {
            if (p.deviceId == deviceId && p.sort == sort && p.targetId.equals(targetId)) {
                return p;
            }
        }
        return null;
    }

    private Place placeOf(Info i) {
        return sortOf(i) == 0 ? null : placeOf(i.deviceId, sortOf(i), i.targetId);
    }

    /**
     * Gives an info row its place row (scene, group, switch), created on first use.
     */
    private void ensurePlace(Gateway g, Info i) {
        int sort = sortOf(i);
        if (sort == 0) {
            return;
        }
        Place p = placeOf(g.deviceId, sort, i.targetId);
        if (p == null) {
            p = new Place();
            p.id = nextId++;
            p.sort = sort;
            p.deviceId = g.deviceId;
            p.targetId = i.targetId;
            places.put(p.id, p);
        }
        if (!isEmpty(i.name)) {
            p.name = i.name;
        }
        if (i.productKey != null) {
            p.productKey = i.productKey;
        } else if (p.productKey == null) {
            p.productKey = g.productKey;
        }
    }

    /**
     * Removes the gateway's scene, group and switch place rows that no info row uses any more.
     */
    private void dropUnusedPlaces(long deviceId) {
        Iterator<Place> it = places.values().iterator();
        while (it.hasNext()) {
            Place p = it.next();
            if (p.sort == 4 || p.deviceId != deviceId) {
                continue;
            }
            boolean used = false;
            for (Info i : infos.values()) {
                if (i.deviceId == deviceId && placeOf(i) == p) {
                    used = true;
                }
            }
            if (!used) {
                it.remove();
            }
        }
    }

    private Map<String, Object> infoJson(Info i) {
        Place p = placeOf(i);
        Gateway g = gatewayById(i.deviceId);
        return map("id", i.id, "type", i.type, "name", i.name, "targetId", i.targetId, "param", i.param, "code", i.code,
                "flag", p == null ? 1 : p.flag, "placeGatewayId", p == null ? 0 : p.id, "mac", i.mac,
                "iconUrl", imageUrl(i.productKey), "subType", i.subType, "productKey", i.productKey,
                "gatewayDeviceId", "" + i.deviceId, "gatewayDeviceMac", g.mac);
    }

    private Info info(long deviceId, int type, String targetId) {
        for (Info i : infos.values()) {
            if (i.deviceId == deviceId && i.type == type && i.targetId.equals(targetId)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Adds or replaces the row (gateway, type, targetId).
     */
    private Map<String, Object> addGatewayInfo(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceMacId"));
        if (g == null) {
            return fail("设备不存在");
        }
        int type = (int) r.num("type");
        String targetId = r.p("targetId");
        if (type < 1 || isEmpty(targetId)) {
            return fail("参数错误");
        }
        Info i = info(g.deviceId, type, targetId);
        if (i == null) {
            i = new Info();
            i.id = nextId++;
            i.deviceId = g.deviceId;
            i.type = type;
            i.targetId = targetId;
            infos.put(i.id, i);
        }
        i.name = r.p("name");
        i.code = r.p("code");
        i.param = r.p("param");
        ensurePlace(g, i);
        return ok(infoJson(i));
    }

    private Map<String, Object> getGatewayInfo(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceMacId"));
        if (g == null) {
            return fail("设备不存在");
        }
        int type = (int) r.num("type");
        List<Object> list = new ArrayList<>();
        for (Info i : infos.values()) {
            if (i.deviceId == g.deviceId && i.type == type) {
                list.add(infoJson(i));
            }
        }
        return ok(list);
    }

    private Map<String, Object> delGatewayInfo(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceMacId"));
        if (g == null) {
            return fail("设备不存在");
        }
        Info i = info(g.deviceId, (int) r.num("type"), String.valueOf(r.p("targetId")));
        if (i == null) {
            return fail("数据不存在");
        }
        infos.remove(i.id);
        dropUnusedPlaces(g.deviceId);
        return ok(null);
    }

    /**
     * The gateway was reset: its scenes, groups, key bindings, sub-devices and reported
     * properties are gone.
     */
    private Map<String, Object> clearInfo(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceId"));
        if (g == null) {
            return fail("设备不存在");
        }
        infos.values().removeIf(i -> i.deviceId == g.deviceId);
        dropUnusedPlaces(g.deviceId);
        g.props.clear();
        g.meshJsonId = null;
        g.meshSubDevices = null;
        return ok(null);
    }

    // ---------------------------------------------------------------- sub-devices

    private static String productName(String productKey) {
        if (GATEWAY_PRODUCT_KEY.equals(productKey) || GATEWAY2_PRODUCT_KEY.equals(productKey)) {
            return "网关";
        }
        if (SWITCH_PRODUCT_KEY.equals(productKey)) {
            return "开关";
        }
        if (LIGHT_PRODUCT_KEY.equals(productKey)) {
            return "灯";
        }
        return "设备";
    }

    /**
     * Sub-devices are type 4 info rows; subType 1 for switches (which get a place row), 2 for
     * the rest.
     */
    private Map<String, Object> bindSubDevices(Account a, Req r) {
        Gateway g = gatewayFor(a, r.p("mac"));
        if (g == null) {
            return fail("设备不存在");
        }
        String productKey = r.p("subProductKey");
        List<String> subMacs = new ArrayList<>();
        for (String subMac : String.valueOf(r.p("subMacList")).split(",")) {
            if (!isEmpty(subMac) && !"null".equals(subMac)) {
                subMacs.add(subMac.trim());
            }
        }
        if (subMacs.isEmpty()) {
            return fail("请选择子设备");
        }
        for (String subMac : subMacs) {
            for (Info i : infos.values()) {
                if (i.type == 4 && i.targetId.equals(subMac) && i.deviceId != g.deviceId) {
                    return fail("子设备" + subMac + "已绑定其他网关");
                }
            }
        }
        for (String subMac : subMacs) {
            Info i = info(g.deviceId, 4, subMac);
            if (i == null) {
                i = new Info();
                i.id = nextId++;
                i.deviceId = g.deviceId;
                i.type = 4;
                i.targetId = subMac;
                i.mac = subMac;
                i.productKey = productKey;
                i.subType = SWITCH_PRODUCT_KEY.equals(productKey) ? 1 : 2;
                i.name = productName(productKey) + subMac.substring(Math.max(0, subMac.length() - 4));
                infos.put(i.id, i);
                ensurePlace(g, i);
            }
        }
        return ok(null);
    }

    private Map<String, Object> delSubDev(Account a, Req r) {
        String subMac = r.p("subMac");
        for (Info i : infos.values()) {
            if (i.type == 4 && i.targetId.equals(subMac) && gatewayFor(a, i.deviceId) != null) {
                infos.remove(i.id);
                dropUnusedPlaces(i.deviceId);
                return ok(null);
            }
        }
        return fail("子设备不存在");
    }

    /**
     * Renames the sub-device (and its place row, if it has one).
     */
    private Map<String, Object> renameSubDev(Account a, Req r) {
        String nickName = r.p("nickName");
        if (isEmpty(nickName)) {
            return fail("请输入设备名称");
        }
        for (Info i : infos.values()) {
            if (i.type == 4 && i.targetId.equals(r.p("subMac")) && gatewayFor(a, i.deviceId) != null) {
                i.name = nickName;
                ensurePlace(gatewayById(i.deviceId), i);
                return ok(null);
            }
        }
        return fail("子设备不存在");
    }

    private Map<String, Object> subDevList(Account a, Req r) {
        Gateway g = gatewayFor(a, r.p("mac"));
        if (g == null) {
            return fail("设备不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Info i : infos.values()) {
            if (i.deviceId == g.deviceId && i.type == 4) {
                Place p = placeOf(i);
                list.add(map("id", i.id, "mac", i.mac, "name", i.name, "productKey", i.productKey, "subType", i.subType,
                        "placeGatewayId", p == null ? 0 : p.id, "flag", p == null ? 1 : p.flag,
                        "extendsParams", i.param, "deviceMac", g.mac, "imgSmall", imageUrl(i.productKey)));
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- place gateway queries

    private Map<String, Object> placeJson(Place p) {
        Gateway g = gatewayById(p.deviceId);
        return map("id", p.id, "name", p.name, "type", p.sort, "targetId", p.targetId, "flag", p.flag,
                "gatewayDeviceId", "" + p.deviceId, "gatewayDeviceMac", g.mac,
                "iconUrl", p.sort == 4 || p.sort == 1 ? imageUrl(p.productKey) : null);
    }

    /**
     * placeId alone: the home's gateways; with gatewayDeviceId: that gateway's switches; with
     * switchId too: the bound keys of that switch.
     */
    private Map<String, Object> placeGatewayQuery(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        List<Object> list = new ArrayList<>();
        if (r.p("switchId") != null) {
            Place sw = places.get(r.num("switchId"));
            if (sw == null || sw.sort != 1 || homeOf(sw) != h.id) {
                return fail("开关不存在");
            }
            return ok(switchKeys(sw));
        }
        long deviceId = r.num("gatewayDeviceId");
        for (Place p : placesOfHome(h.id)) {
            if (deviceId == 0 ? p.sort == 4 : p.sort == 1 && p.deviceId == deviceId) {
                list.add(placeJson(p));
            }
        }
        return ok(list);
    }

    /**
     * The gateway's place rows of one kind: type 3 scenes, type 2 groups.
     */
    private Map<String, Object> placeGatewayList(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        int sort = "3".equals(r.p("type")) ? 2 : "2".equals(r.p("type")) ? 3 : (int) r.num("type");
        List<Object> list = new ArrayList<>();
        for (Place p : placesOfHome(h.id)) {
            if (p.sort == sort && p.deviceId == r.num("gatewayDeviceId")) {
                list.add(placeJson(p));
            }
        }
        return ok(list);
    }

    private Map<String, Object> switchDetail(Account a, Req r) {
        Place sw = places.get(r.num("id"));
        if (sw == null || sw.sort != 1 || member(a, homeOf(sw)) == null) {
            return fail("开关不存在");
        }
        return ok(switchKeys(sw));
    }

    /**
     * The keys of a switch, from its key-binding row (type 3, param {"keys":[{keyId, bindMode,
     * bindId, ...}]}): type 2 for a group key, 3 for a scene key, with the bound row's name. A
     * key's id is the home device (place row) of the scene or group it runs, which the key picker
     * looks up.
     */
    private List<Object> switchKeys(Place sw) {
        List<Object> list = new ArrayList<>();
        Info binding = info(sw.deviceId, 3, sw.targetId);
        if (binding == null || isEmpty(binding.param)) {
            return list;
        }
        JsonElement parsed = JsonParser.parseString(binding.param);
        if (!parsed.isJsonObject() || !parsed.getAsJsonObject().has("keys")) {
            return list;
        }
        Gateway g = gatewayById(sw.deviceId);
        for (JsonElement e : parsed.getAsJsonObject().getAsJsonArray("keys")) {
            JsonObject key = e.getAsJsonObject();
            String keyId = key.get("keyId").getAsString();
            boolean group = "group".equals(key.has("bindMode") ? key.get("bindMode").getAsString() : "");
            String bindId = key.has("bindId") ? key.get("bindId").getAsString() : null;
            Info bound = bindId == null ? null : info(sw.deviceId, group ? 2 : 1, bindId);
            String subDeviceType = key.has("subDeviceType") ? key.get("subDeviceType").getAsString() : "";
            if (bound != null && group && !isEmpty(bound.param)) {
                JsonElement groupParam = JsonParser.parseString(bound.param);
                if (groupParam.isJsonObject() && groupParam.getAsJsonObject().has("type")) {
                    subDeviceType = groupParam.getAsJsonObject().get("type").getAsString();
                }
            }
            Place boundPlace = bound == null ? null : placeOf(bound);
            list.add(map("id", boundPlace == null ? 0 : boundPlace.id, "type", group ? 2 : 3, "keyId", keyId,
                    "keyType", key.has("keyType") ? key.get("keyType").getAsInt() : 0,
                    "enValue", key.has("enValue") ? key.get("enValue").getAsInt() : 0,
                    "name", bound != null ? bound.name : "按键" + keyId, "targetId", bindId,
                    "subDeviceType", subDeviceType, "gatewayDeviceId", "" + sw.deviceId, "gatewayDeviceMac", g.mac));
        }
        return list;
    }

    // ---------------------------------------------------------------- OTA

    private Upgrade pendingUpgrade(Gateway g) {
        Upgrade found = null;
        for (Upgrade u : upgrades.values()) {
            if (u.deviceId == g.deviceId && u.status != 1) {
                found = u;
            }
        }
        return found;
    }

    private Map<String, Object> mcuNewVersion(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceId"));
        if (g == null) {
            return fail("设备不存在");
        }
        Upgrade u = pendingUpgrade(g);
        if (u == null) {
            return ok(map("currentVersion", g.version, "isUpgrade", false));
        }
        return ok(map("currentVersion", g.version, "isUpgrade", true, "upgradeVersion", u.version,
                "remark", u.remark, "upgradeId", u.id, "status", u.status));
    }

    private Upgrade upgrade(Account a, Req r) {
        Upgrade u = upgrades.get(r.num("upgradeId"));
        return u != null && gatewayFor(a, u.deviceId) != null ? u : null;
    }

    private Map<String, Object> startUpgrade(Account a, Req r) {
        Upgrade u = upgrade(a, r);
        if (u == null) {
            return fail("升级任务不存在");
        }
        if (!gatewayById(u.deviceId).online) {
            return fail("设备已离线");
        }
        if ("2".equals(r.p("decide"))) {
            u.status = 5;
        }
        return ok(null);
    }

    private Map<String, Object> upgradeStatus(Account a, Req r) {
        Upgrade u = upgrade(a, r);
        if (u == null) {
            return fail("升级任务不存在");
        }
        return ok(map("upgradeId", u.id, "status", u.status, "currentVersion", gatewayById(u.deviceId).version));
    }

    // ---------------------------------------------------------------- mesh

    private Map<String, Object> meshList(Account a, Req r) {
        List<Object> list = new ArrayList<>();
        for (Mesh m : meshes.values()) {
            if (m.account.equals(a.account) && m.version == r.num("version")) {
                list.add(map("jsonId", m.jsonId, "jsonName", m.jsonName, "meshJSON", m.meshJSON));
            }
        }
        return ok(list);
    }

    private Map<String, Object> meshDetail(Account a, Req r) {
        Mesh m = meshes.get(r.p("jsonId"));
        if (m == null || !m.account.equals(a.account)) {
            return fail("配置不存在");
        }
        return ok(m.detail);
    }

    private Map<String, Object> insertMesh(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceMacId"));
        if (g == null) {
            return fail("设备不存在");
        }
        if (!meshes.containsKey(r.p("jsonId"))) {
            return fail("配置不存在");
        }
        g.meshJsonId = r.p("jsonId");
        return ok(null);
    }

    private Map<String, Object> insertMeshSubDevices(Account a, Req r) {
        Gateway g = gatewayFor(a, r.num("deviceMacId"));
        if (g == null) {
            return fail("设备不存在");
        }
        g.meshSubDevices = r.p("parameter");
        return ok(null);
    }

    // ---------------------------------------------------------------- automations

    private Automation automation(Account a, String id) {
        if (isEmpty(id)) {
            return null;
        }
        Automation auto = automations.get(Long.parseLong(id.trim()));
        return auto != null && member(a, auto.homeId) != null ? auto : null;
    }

    private static JsonArray jsonArray(String text) {
        if (isEmpty(text)) {
            return new JsonArray();
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * Adds (old == null) or replaces an automation. Actions are [{sceneId, instruct[, id]}] with
     * sceneId a scene place row; conditions [{param:{deviceId, switchId, keyId}}].
     */
    private Map<String, Object> saveAutomation(Account a, Req r, Automation old) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        if (isEmpty(r.p("name"))) {
            return fail("请输入智能名称");
        }
        JsonArray actions = jsonArray(r.p("placeActionList"));
        JsonArray conditions = jsonArray(r.p("placeConditionList"));
        if (actions.size() == 0) {
            return fail("请设置执行任务");
        }
        if (conditions.size() == 0) {
            return fail("请设置触发条件");
        }
        for (JsonElement e : actions) {
            JsonObject action = e.getAsJsonObject();
            Place scene = places.get(Long.parseLong(text(action, "sceneId")));
            if (scene == null || scene.sort != 2 || homeOf(scene) != h.id) {
                return fail("场景不存在");
            }
            if (!action.has("id") || action.get("id").getAsLong() == 0) {
                action.addProperty("id", nextId++);
            }
        }
        Automation auto = old != null ? old : new Automation();
        if (old == null) {
            auto.id = nextId++;
            auto.createTime = System.currentTimeMillis();
            automations.put(auto.id, auto);
        }
        auto.homeId = h.id;
        auto.name = r.p("name");
        auto.relationType = (int) r.num("relationType");
        auto.actions = actions;
        auto.conditions = conditions;
        return ok(automationJson(auto));
    }

    /**
     * A SmartTask: names of gateways, switches, keys and scenes are looked up now.
     */
    private Map<String, Object> automationJson(Automation auto) {
        List<Object> conditions = new ArrayList<>();
        for (JsonElement e : auto.conditions) {
            JsonObject param = e.getAsJsonObject().has("param") ? e.getAsJsonObject().getAsJsonObject("param") : new JsonObject();
            String deviceId = text(param, "deviceId");
            String switchId = text(param, "switchId");
            String keyId = text(param, "keyId");
            Place gp = deviceId == null ? null : gatewayPlace(Long.parseLong(deviceId));
            Place sw = switchId == null ? null : places.get(Long.parseLong(switchId));
            String sceneId = null;
            String sceneName = null;
            if (sw != null && sw.sort == 1) {
                for (Object k : switchKeys(sw)) {
                    Map<?, ?> key = (Map<?, ?>) k;
                    if (key.get("keyId").equals(keyId)) {
                        sceneId = (String) key.get("targetId");
                        sceneName = (String) key.get("name");
                    }
                }
            }
            conditions.add(map("gatewayId", deviceId, "gatewayName", gp == null ? null : gp.name,
                    "switchId", switchId == null ? 0 : Long.parseLong(switchId), "switchName", sw == null ? null : sw.name,
                    "keyId", keyId, "sceneId", sceneId, "sceneName", sceneName));
        }
        List<Object> actions = new ArrayList<>();
        for (JsonElement e : auto.actions) {
            JsonObject action = e.getAsJsonObject();
            Place scene = places.get(Long.parseLong(text(action, "sceneId")));
            Place gp = scene == null ? null : gatewayPlace(scene.deviceId);
            actions.add(map("id", action.get("id").getAsLong(), "targetId", Long.parseLong(text(action, "sceneId")),
                    "sceneId", Long.parseLong(text(action, "sceneId")), "instruct", text(action, "instruct"),
                    "gatewayId", scene == null ? null : "" + scene.deviceId, "gatewayName", gp == null ? null : gp.name,
                    "sceneName", scene == null ? null : scene.name));
        }
        return map("id", auto.id, "name", auto.name, "status", auto.status, "createTime", auto.createTime,
                "relationType", auto.relationType, "placeId", "" + auto.homeId,
                "placeConditionList", conditions, "placeActionList", actions);
    }

    private Map<String, Object> automationList(Account a, Req r) {
        Home h = home(a, r.p("placeId"));
        if (h == null) {
            return fail("家庭不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Automation auto : automations.values()) {
            if (auto.homeId == h.id) {
                list.add(automationJson(auto));
            }
        }
        return ok(list);
    }

    private Map<String, Object> automationDetail(Account a, Req r) {
        Automation auto = automation(a, r.p("id"));
        return auto == null ? fail("智能不存在") : ok(automationJson(auto));
    }

    private Map<String, Object> automationStatus(Account a, Req r) {
        Automation auto = automation(a, r.p("id"));
        if (auto == null) {
            return fail("智能不存在");
        }
        auto.status = (int) r.num("status");
        return ok(null);
    }

    private Map<String, Object> delAutomation(Account a, Req r) {
        Automation auto = automation(a, r.p("id"));
        if (auto == null) {
            return fail("智能不存在");
        }
        automations.remove(auto.id);
        return ok(null);
    }
}
