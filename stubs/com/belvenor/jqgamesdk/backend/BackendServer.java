// Stand-in for the SDK's backend server (the game's sign-in, billing and config server): a plain
// stand-in on loopback (port chosen at run time) with one endpoint per RetrofitUtils method,
// POST api/<method>, {"head":{...},"body":{...}} in and out. It keeps its state in memory: accounts
// registered and checked at login, the verification codes it issues, tokens, real-name records,
// bound phones, balances, messages and orders. Orders stay unpaid until a test calls markPaid.
// The init answer lists no package (thirdPartyPrams "{}"), so the SDK's package check fails.
package com.belvenor.jqgamesdk.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final String LOGIN_TYPE_ACCOUNT = "1";
    public static final String LOGIN_TYPE_PHONE_PWD = "2";
    public static final String LOGIN_TYPE_PHONE_CODE = "3";
    public static final String LOGIN_TYPE_VISITOR = "4";
    public static final String LOGIN_TYPE_CHECK_TOKEN = "5";
    public static final String REGISTER_TYPE_VISITOR = "1";
    public static final String REGISTER_TYPE_ACCOUNT = "2";
    public static final String CODE_TYPE_PHONE_LOGIN = "1";
    public static final String CODE_TYPE_BIND_PHONE = "2";
    public static final String CODE_TYPE_MODIFY_PHONE = "3";
    public static final String CODE_TYPE_FORGET_PWD = "4";

    private static final Set<String> CODE_TYPES = new HashSet<>(Arrays.asList(CODE_TYPE_PHONE_LOGIN,
            CODE_TYPE_BIND_PHONE, CODE_TYPE_MODIFY_PHONE, CODE_TYPE_FORGET_PWD));
    private static final Pattern PHONE = Pattern.compile("[1][358]\\d{9}");
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private static final long CODE_RESEND_MS = 60 * 1000;
    private static final long CODE_VALID_MS = 5 * 60 * 1000;
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        String[] pairs = {"00000", "ok", "30001", "account or password wrong", "30002", "account closed",
                "30003", "no such account", "30005", "account exists", "30010", "bad parameters",
                "30011", "token expired", "30013", "bad signature", "30014", "verify type unsupported",
                "30015", "SMS send failed", "30016", "code already sent", "30017", "wrong code",
                "30018", "code expired", "30020", "password recovery failed", "30021", "login type unsupported",
                "30022", "registration type unsupported", "30030", "order not paid", "30044", "phone already taken",
                "30045", "phone not registered", "30046", "player banned"};
        for (int i = 0; i < pairs.length; i += 2) {
            MESSAGES.put(pairs[i], pairs[i + 1]);
        }
    }

    private static class Account { String uid, userName, pwd, phone, token; boolean closed; }

    private static class Code { String code; long issued; }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String[]> realNames = new HashMap<>();
    private final Map<String, Integer> minutesPlayed = new HashMap<>();
    private final Map<String, String[]> balances = new HashMap<>();
    private final Map<String, JsonArray> messages = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private int nextUid = 10001;
    private boolean banned;
    private String closeState = "0", closeUrl = "", updateState = "0", updateUrl = "";
    private String floatDisable = "0", linkQq = "", linkTel = "";
    private boolean switchRealName = true;
    private int minorLimit = 90;
    private boolean webCashier = true;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::serveApi);
        server.createContext("/pay/", this::servePayPage);
    }

    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject answer = null;
        int status = 404;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                calls.add(method);
                lastRequests.put(method, request);
                answer = answer(method, request.getAsJsonObject("head"), request.getAsJsonObject("body"));
            }
            status = answer == null ? 404 : 200;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
        }
        send(exchange, status, answer == null ? "" : answer.toString(), "application/json; charset=UTF-8");
    }

    private void servePayPage(HttpExchange exchange) throws IOException {
        String orderId = exchange.getRequestURI().getPath().substring("/pay/".length());
        String page = null;
        synchronized (this) {
            for (JsonObject order : orders.values()) {
                if (orderId.equals(text(order, "orderId"))) {
                    String cpBillNo = text(order, "cpBillNo");
                    page = "<html><body>Order " + orderId + " (" + cpBillNo + "), amount " + text(order, "orderAmount")
                            + ": " + (paid.contains(cpBillNo) ? "paid" : "unpaid") + "</body></html>";
                }
            }
        }
        send(exchange, page == null ? 404 : 200, page == null ? "" : page, "text/html; charset=UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final Set<String> UID_METHODS = new HashSet<>(Arrays.asList("changePwdStatus", "sendServer",
            "sendUserBehavior", "getRealNameAuthenticationStatus", "checkRealNameAuthStatus", "sendGameTime",
            "getPlatformBalance", "getMessageList", "addOrder", "webPay"));

    private JsonObject answer(String method, JsonObject head, JsonObject b) {
        if (!signed(head, b)) return fail("30013");
        String uid = text(b, "uid");
        Account account = accounts.get(uid);
        if (UID_METHODS.contains(method) && account == null) {
            return result("30003", "sendGameTime".equals(method) ? status(uid, true) : null);
        }
        switch (method) {
            case "init":
                if (banned) return fail("30046");
                return ok(obj("isFloatDisable", floatDisable, "linkQq", linkQq, "linkTel", linkTel, "thirdPartyPrams", "{}",
                        "closeState", closeState, "closeUrl", closeUrl, "updateState", updateState, "updateUrl", updateUrl));
            case "register": return register(text(b, "userName"), text(b, "pwd"), text(b, "registerType"), text(b, "phone"));
            case "login": return login(text(b, "userName"), text(b, "pwd"), text(b, "loginType"));
            case "checkToken":
                if (account == null || !account.token.equals(text(b, "token"))) return fail("30011");
                if (account.closed) return fail("30002");
                account.token = newToken();
                return ok(obj("token", account.token));
            case "fusionLogin":
                if (text(b, "uin").isEmpty() || text(b, "token").isEmpty()) return fail("30010");
                account = byName("gp_" + text(b, "uin"));
                account = account != null ? account : newAccount("gp_" + text(b, "uin"), "", "");
                if (account.closed) return fail("30002");
                account.token = newToken();
                return ok(session(account));
            case "getVerificationCode": return sendCode(text(b, "phone"), text(b, "type"));
            case "verifyPhone": return result(useCode(text(b, "phone"), text(b, "type"), text(b, "verificationCode")), null);
            case "bindPhone": return setPhone(account != null ? account : byName(uid), text(b, "phone"), CODE_TYPE_BIND_PHONE, b);
            case "modifyBindPhone": return setPhone(account != null ? account : byName(uid), text(b, "phone"), CODE_TYPE_MODIFY_PHONE, b);
            case "checkUserPhone":
                if (!PHONE.matcher(text(b, "phone")).matches()) return fail("30010");
                return ok(obj("status", byPhone(text(b, "phone")) != null ? "true" : "false"));
            case "recoverPwd":
                account = byPhone(text(b, "phone"));
                if (account == null) return fail("30045");
                if (text(b, "pwd").isEmpty()) return fail("30020");
                String code = useCode(text(b, "phone"), CODE_TYPE_FORGET_PWD, text(b, "verificationCode"));
                account.pwd = code == null ? text(b, "pwd") : account.pwd;
                return result(code, null);
            case "changePwdStatus":
                if (!account.pwd.equals(text(b, "oldPwd"))) return fail("30001");
                if (text(b, "newPwd").isEmpty()) return fail("30010");
                account.pwd = text(b, "newPwd");
                return ok(null);
            case "getRealNameAuthenticationStatus":
                if (text(b, "realName").trim().length() < 2 || birthDate(text(b, "identityNumber")) == null) return fail("30010");
                realNames.put(uid, new String[]{text(b, "realName"), text(b, "identityNumber")});
                return ok(null);
            case "checkRealNameAuthStatus": return ok(status(uid, false));
            case "sendGameTime":
                minutesPlayed.put(uid, minutesPlayed.getOrDefault(uid, 0) + 1);
                return ok(status(uid, true));
            case "sendServer":
            case "sendUserBehavior": return ok(null);
            case "getPlatformBalance":
                String[] balance = balances.getOrDefault(uid, new String[]{"0", "0"});
                return ok(obj("balance", balance[0], "giftCurrency", balance[1]));
            case "getMessageList":
                JsonObject list = new JsonObject();
                list.add("messages", messages.containsKey(uid) ? messages.get(uid).deepCopy() : new JsonArray());
                return ok(list);
            case "addOrder":
            case "webPay": return addOrder(b, "webPay".equals(method));
            case "getOrderStatus":
                if (!orders.containsKey(text(b, "cpBillNo"))) return fail("30010");
                return paid.contains(text(b, "cpBillNo")) ? ok(null) : fail("30030");
            default: return null;
        }
    }

    /** The rule of the client's RequestFactory.sign: DES(md5(sorted body fields + timestamp)). */
    private static boolean signed(JsonObject head, JsonObject body) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            fields.put(field.getKey(), field.getValue().isJsonNull() ? "" : field.getValue().getAsString());
        }
        StringBuilder clause = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            clause.append(field.getKey()).append(field.getValue());
        }
        clause.append(text(head, "timestamp"));
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(clause.toString().getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", x));
            }
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.substring(24).getBytes(StandardCharsets.UTF_8), "DES"));
            String sign = Base64.getEncoder().encodeToString(des.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8)));
            return sign.equals(text(head, "verificationCode"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject register(String userName, String pwd, String registerType, String phone) {
        if (REGISTER_TYPE_VISITOR.equals(registerType)) {
            userName = "v" + nextUid;
            pwd = Long.toString(1000000000L + random.nextInt(Integer.MAX_VALUE), 36);
        } else if (!REGISTER_TYPE_ACCOUNT.equals(registerType)) {
            return fail("30022");
        } else if (userName.isEmpty() || pwd.isEmpty() || !(phone.isEmpty() || PHONE.matcher(phone).matches())) {
            return fail("30010");
        } else if (byName(userName) != null || (!phone.isEmpty() && byPhone(phone) != null)) {
            return fail("30005");
        }
        return ok(session(newAccount(userName, pwd, phone)));
    }

    private JsonObject login(String userName, String pwd, String loginType) {
        Account account;
        if (LOGIN_TYPE_ACCOUNT.equals(loginType) || LOGIN_TYPE_VISITOR.equals(loginType)) {
            account = byName(userName);
            if (account == null) return fail("30003");
        } else if (LOGIN_TYPE_PHONE_PWD.equals(loginType) || LOGIN_TYPE_PHONE_CODE.equals(loginType)) {
            if (!PHONE.matcher(userName).matches()) return fail("30010");
            account = byPhone(userName);
            if (LOGIN_TYPE_PHONE_CODE.equals(loginType)) {
                String code = useCode(userName, CODE_TYPE_PHONE_LOGIN, pwd);
                if (code != null) return fail(code);
                // A phone seen for the first time registers here.
                account = account != null ? account : newAccount(userName, "", userName);
            } else if (account == null) {
                return fail("30045");
            }
        } else {
            return fail("30021");
        }
        if (!LOGIN_TYPE_PHONE_CODE.equals(loginType) && (account.pwd.isEmpty() || !account.pwd.equals(pwd))) return fail("30001");
        if (account.closed) return fail("30002");
        account.token = newToken();
        return ok(session(account));
    }

    private JsonObject sendCode(String phone, String type) {
        if (!CODE_TYPES.contains(type)) return fail("30014");
        if (!PHONE.matcher(phone).matches()) return fail("30015");
        Code code = codes.get(phone + "/" + type);
        if (code != null && System.currentTimeMillis() - code.issued < CODE_RESEND_MS) return fail("30016");
        code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.issued = System.currentTimeMillis();
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code.code);
        return ok(null);
    }

    /** Null when the code is the one issued for that phone and type (it is then used up), else the error code. */
    private String useCode(String phone, String type, String given) {
        Code code = codes.get(phone + "/" + type);
        if (code == null || !code.code.equals(given)) return "30017";
        codes.remove(phone + "/" + type);
        return System.currentTimeMillis() - code.issued > CODE_VALID_MS ? "30018" : null;
    }

    private JsonObject setPhone(Account account, String phone, String codeType, JsonObject b) {
        if (account == null) return fail("30003");
        if (!PHONE.matcher(phone).matches()) return fail("30010");
        Account owner = byPhone(phone);
        if (owner != null && owner != account) return fail("30044");
        String code = useCode(phone, codeType, text(b, "verificationCode"));
        account.phone = code == null ? phone : account.phone;
        return result(code, null);
    }

    /** The birth date in an 18-character identity number, or null when it has none. */
    private static LocalDate birthDate(String identityNumber) {
        if (!ID_NUMBER.matcher(identityNumber).matches()) return null;
        try {
            LocalDate date = LocalDate.parse(identityNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject status(String uid, boolean withTitle) {
        String[] record = realNames.get(uid);
        int age = 0;
        if (record != null) {
            int years = Period.between(birthDate(record[1]), LocalDate.now()).getYears();
            age = years < 16 ? 1 : years < 18 ? 2 : 3;
        }
        int minutes = minutesPlayed.getOrDefault(uid, 0);
        boolean offLine = switchRealName && (age == 1 || age == 2) && minutes >= minorLimit;
        JsonObject body = obj("offLine", offLine, "playerAgeStatus", age, "playerDuration", minutes,
                "playerRealNameStatus", record != null, "switchRealName", switchRealName);
        if (withTitle) body.addProperty("offLineTitle", offLine ? 1 : 0);
        return body;
    }

    private JsonObject addOrder(JsonObject b, boolean web) {
        String cpBillNo = text(b, "cpBillNo");
        // Asked again for an unpaid web-pay order, webPay answers its pay parameter again.
        if (web && orders.containsKey(cpBillNo) && orders.get(cpBillNo).has("payParam") && !paid.contains(cpBillNo)) {
            return ok(obj("payParam", text(orders.get(cpBillNo), "payParam")));
        }
        try {
            if (cpBillNo.isEmpty() || orders.containsKey(cpBillNo) || new BigDecimal(text(b, "orderAmount")).signum() <= 0) return fail("30010");
        } catch (NumberFormatException e) {
            return fail("30010");
        }
        JsonObject order = b.deepCopy();
        String orderId = "JQ" + (100001 + orders.size());
        order.addProperty("orderId", orderId);
        orders.put(cpBillNo, order);
        if (!web) return ok(obj("orderId", orderId));
        // With the web cashier off the pay parameter is for a pay app, not a page address.
        order.addProperty("payParam", webCashier ? url() + "pay/" + orderId : "jqpay://pay?orderId=" + orderId + "&amount=" + text(b, "orderAmount"));
        return ok(obj("payParam", text(order, "payParam")));
    }

    private Account newAccount(String userName, String pwd, String phone) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.userName = userName;
        account.pwd = pwd;
        account.phone = phone;
        account.token = newToken();
        accounts.put(account.uid, account);
        return account;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    private Account byName(String userName) {
        return accounts.values().stream().filter(a -> a.userName.equals(userName)).findFirst().orElse(null);
    }

    private Account byPhone(String phone) {
        return accounts.values().stream().filter(a -> a.phone.equals(phone)).findFirst().orElse(null);
    }

    private static JsonObject session(Account account) {
        return obj("uid", account.uid, "userName", account.userName, "pwd", account.pwd, "token", account.token,
                "phone", account.phone);
    }

    /** A JSON object of name/value pairs (strings, numbers and booleans). */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(String code, JsonObject body) {
        String responseCode = code == null ? "00000" : code;
        JsonObject answer = obj("head", obj("responseCode", responseCode, "responseMsg", MESSAGES.get(responseCode)));
        answer.add("body", body == null ? new JsonObject() : body);
        return answer;
    }

    private static JsonObject ok(JsonObject body) { return result(null, body); }

    private static JsonObject fail(String code) { return result(code, null); }

    // ---- For tests ----

    /** The last code issued to that phone (any type), or null. */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    /** The code issued for that phone and type and not yet used, or null. */
    public synchronized String lastCode(String phone, String type) {
        Code code = codes.get(phone + "/" + type);
        return code == null ? null : code.code;
    }

    /** Makes an account as a registration would and returns its uid. */
    public synchronized String addAccount(String userName, String pwd, String phone) {
        return newAccount(userName, pwd, phone).uid;
    }

    public synchronized String token(String uid) {
        return accounts.containsKey(uid) ? accounts.get(uid).token : null;
    }

    public synchronized void closeAccount(String uid) { accounts.get(uid).closed = true; }

    public synchronized void setRealName(String uid, String realName, String identityNumber) {
        realNames.put(uid, new String[]{realName, identityNumber});
    }

    public synchronized void addMessage(String uid, String text) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messages.computeIfAbsent(uid, k -> new JsonArray()).add(obj("messageContext", text, "createTime", now));
    }

    public synchronized void setBalance(String uid, String balance, String giftCurrency) {
        balances.put(uid, new String[]{balance, giftCurrency});
    }

    /** Off: webPay answers pay-app parameters instead of the address of its cashier page. */
    public synchronized void setWebCashier(boolean on) { this.webCashier = on; }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String cpBillNo) { paid.add(cpBillNo); }

    // The init answer's fields (thirdPartyPrams stays "{}") and its banned code 30046.
    public synchronized void setBanned(boolean banned) { this.banned = banned; }

    public synchronized void setClose(String closeState, String closeUrl) {
        this.closeState = closeState;
        this.closeUrl = closeUrl;
    }

    public synchronized void setUpdate(String updateState, String updateUrl) {
        this.updateState = updateState;
        this.updateUrl = updateUrl;
    }

    public synchronized void setFloatDisable(String isFloatDisable) { this.floatDisable = isFloatDisable; }

    public synchronized void setLinks(String linkQq, String linkTel) {
        this.linkQq = linkQq;
        this.linkTel = linkTel;
    }

    public synchronized void setSwitchRealName(boolean on) { this.switchRealName = on; }

    /** A minor whose minutes played (one per sendGameTime) reach this limit is sent offline. */
    public synchronized void setMinorLimit(int minutes) { this.minorLimit = minutes; }

    /** The method names received, in order. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }

    /** The body of the last call of that method, or null. */
    public synchronized JsonObject lastBody(String method) { return lastPart(method, "body"); }

    /** The head of the last call of that method, or null. */
    public synchronized JsonObject lastHead(String method) { return lastPart(method, "head"); }

    private JsonObject lastPart(String method, String part) {
        return lastRequests.containsKey(method) ? lastRequests.get(method).getAsJsonObject(part).deepCopy() : null;
    }
}
