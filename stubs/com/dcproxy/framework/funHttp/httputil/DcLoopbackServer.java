package com.dcproxy.framework.funHttp.httputil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the framework's server, on loopback at a port chosen at start: /authlogin verifies
 * a login (uid and token both given) and answers user_id and a token for that uid; /payorder gives
 * a new order id. start() points HttpContract at it.
 */
public class DcLoopbackServer {
    private final HttpServer server;
    private int orders;

    private DcLoopbackServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/authlogin", exchange -> {
            Map<String, String> form = read(exchange);
            JSONObject data = new JSONObject();
            if (isEmpty(form.get("uid")) || isEmpty(form.get("token"))) {
                answer(exchange, null, "login not verified");
                return;
            }
            put(data, "user_id", form.get("uid"));
            put(data, "token", "dc-" + form.get("token"));
            answer(exchange, data, null);
        });
        server.createContext("/payorder", exchange -> {
            Map<String, String> form = read(exchange);
            JSONObject data = new JSONObject();
            put(data, "orderId", "DC" + form.get("uid") + "-" + (++orders));
            put(data, "payType", 1);
            answer(exchange, data, null);
        });
        server.start();
    }

    public static DcLoopbackServer start() throws Exception {
        DcLoopbackServer loopback = new DcLoopbackServer();
        String base = "http://127.0.0.1:" + loopback.server.getAddress().getPort();
        HttpContract.SDK_AUTHLOGIN = base + "/authlogin";
        HttpContract.SDK_PAYORDER = base + "/payorder";
        return loopback;
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> read(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, JSONObject data, String msg) throws java.io.IOException {
        JSONObject json = new JSONObject();
        put(json, "state", data == null ? 0 : 1);
        put(json, data == null ? "msg" : "data", data == null ? msg : data);
        byte[] bytes = json.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
