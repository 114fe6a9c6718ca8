package com.belvenor.jqgamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.utils.AppContext;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared test support: the backend stand-in, the SDK behind the package check, and a bounded wait
 * on the main looper.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * Starts the backend stand-in on loopback (port chosen at run time) and points
     * GameConfig.serverUrl and loginUrl at it. Stop it in @After.
     */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        GameConfig.serverUrl = server.url();
        GameConfig.loginUrl = server.url();
        return server;
    }

    /**
     * Points GameConfig.serverUrl and loginUrl at a loopback port where nothing answers, as when
     * the network or the backend is down.
     */
    public static void backendDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            GameConfig.serverUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            GameConfig.loginUrl = GameConfig.serverUrl;
        }
    }

    /**
     * Points GameConfig.serverUrl and loginUrl at a loopback server that answers every request
     * with a head of this response code and no body, as the backend answers what it refuses. The
     * asked paths go into calls. Stop it with stop(0).
     */
    public static HttpServer backendAnswering(String responseCode, List<String> calls) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] answer = ("{\"head\":{\"responseCode\":\"" + responseCode + "\"}}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        GameConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        GameConfig.loginUrl = GameConfig.serverUrl;
        return server;
    }

    /**
     * As InitActivity after a passed package check: the init callback of the side that
     * JqGameManager.fusion picks succeeds. Call it after JqGame.init (MainActivity.onCreate calls
     * it). On the channel side FusionSdk.init follows: wait for the game's init result.
     */
    public static void passInitCheck() {
        JqGameManager.initCallback().onSuccess(string("init_success"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches MainActivity as the game does (its onCreate calls JqGame.init) and brings the SDK
     * behind the package check.
     */
    public static MainActivity startGameBehindCheck() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        passInitCheck();
        return game;
    }

    /**
     * SDK's own side: as a login page after the backend accepted the account (an account the
     * stand-in really holds): GameConfig's session fields, then JqGameHandler.loginCallback
     * success, which reaches the game's login callback. Returns the uid.
     */
    public static String loginOwnSide(BackendServer server, String userName) {
        String uid = server.addAccount(userName, "pwd-" + userName, "");
        GameConfig.token = server.token(uid);
        GameConfig.userName = userName;
        JqGameHandler.loginCallback.onSuccess(new LoginInfo(uid, server.token(uid)));
        shadowOf(Looper.getMainLooper()).idle();
        return uid;
    }

    /**
     * JqGame.login ignores a call within 1000 ms (real clock) of the last accepted one, also one
     * made by an earlier test: call this before a login that must be accepted.
     */
    public static void pastLoginDebounce() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper, with short sleeps for the background HTTP round trip, until the
     * condition holds; fails after 10 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The text of a string resource, looked up by name as the SDK does.
     */
    public static String string(String name) {
        return AppContext.getStringRes(AppContext.getResourceId(name, "string"));
    }
}
