/*
 * Drives RetrofitUtils end to end against a BackendServer that each test starts on loopback:
 * requests come from RequestFactory, answers go to a Recorder, and the test then checks both the
 * typed answer and what the server recorded. setUp must call AppContext.init before anything else
 * and then point GameConfig.serverUrl and loginUrl at the server. tearDown stops the server.
 * Recorder.await idles the Robolectric main looper while it waits, so callbacks posted there get
 * run while the test thread polls.
 */
package com.belvenor.jqgamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Requests built by RequestFactory go through RetrofitUtils to the backend stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    /**
     * A fresh server per test, so accounts, issued codes and recorded calls never carry over
     * between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start();
        // Both URLs point at the same server; the third test changes only serverUrl to show which
        // URL each getInstance variant uses.
        GameConfig.serverUrl = server.url();
        GameConfig.loginUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedLoginReachesBackendAndTypedAnswerArrivesOnMainLooper() {
        // The account is stored with the password already encrypted, and the login sends that same
        // string, so the two compare equal.
        String pwd = PasswordUtils.encrypt("secret1");
        String uid = server.addAccount("tester1", pwd, "13800000000");

        Recorder<ResultContent<ResultLoginBody>> rec = new Recorder<>();
        RetrofitUtils.getInstance().login(RequestFactory.getInstance()
                .buildLoginParams("tester1", pwd, BackendServer.LOGIN_TYPE_ACCOUNT), rec);
        // Waits at most 5 s; if nothing arrives, error stays null and the main-thread assertion
        // below is the first to fail.
        rec.await();

        assertNull(rec.error);
        assertTrue("delivered on the main thread", rec.onMain);
        // 00000 in the head is the success code.
        assertEquals("00000", rec.value.getHead().getResponseCode());
        assertEquals(uid, rec.value.getBody().getUid());
        assertEquals(server.token(uid), rec.value.getBody().getToken());
        assertEquals("13800000000", rec.value.getBody().getPhone());
        // Reads the body the server actually received, so the check covers the request and not
        // just the answer.
        assertEquals("tester1", server.lastBody("login").get("userName").getAsString());
    }

    @Test
    public void changedBodyFieldBreaksSignatureAndErrorCodeReachesOnNext() {
        // The signature is computed from the body when this string is built, so any later change
        // to the body no longer matches it.
        String request = RequestFactory.getInstance()
                .buildVerificationCodeRequest("13800000001", BackendServer.CODE_TYPE_PHONE_LOGIN);
        JsonObject tampered = JsonParser.parseString(request).getAsJsonObject();
        // Only the phone changes; the head, with its timestamp and signature, stays as it was
        // built.
        tampered.getAsJsonObject("body").addProperty("phone", "13800000002");

        Recorder<ResultContent<JSONObject>> bad = new Recorder<>();
        RetrofitUtils.getInstance().getVerificationCode(tampered.toString(), bad);
        bad.await();
        assertNull(bad.error);
        // A rejected signature still comes back as an ordinary response with 30013 in its head, so
        // it reaches onNext and error stays null.
        assertEquals("30013", bad.value.getHead().getResponseCode());
        // No code was issued for the substituted phone, so the rejected request left the server
        // unchanged.
        assertNull(server.lastCode("13800000002"));

        Recorder<ResultContent<JSONObject>> good = new Recorder<>();
        // The untouched string is sent next to show the signature itself was valid; the server
        // then holds a code for the original phone and type.
        RetrofitUtils.getInstance().getVerificationCode(request, good);
        good.await();
        assertEquals("00000", good.value.getHead().getResponseCode());
        assertNotNull(server.lastCode("13800000001", BackendServer.CODE_TYPE_PHONE_LOGIN));
    }

    @Test
    public void deadServerReachesOnErrorWhileFalseUsesLoginUrl() throws Exception {
        int deadPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves a local port
        // with, most likely, nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        GameConfig.serverUrl = "http://127.0.0.1:" + deadPort + "/";
        String request = RequestFactory.getInstance().buildCheckPhoneParams("13800000003");

        Recorder<ResultContent<ResultCheckUserPhoneBody>> dead = new Recorder<>();
        // getInstance(true) must use serverUrl, now the dead port, so the failure reaches onError
        // and no value arrives.
        RetrofitUtils.getInstance(true).checkUserPhone(request, dead);
        dead.await();
        assertNotNull(dead.error);
        assertNull(dead.value);

        Recorder<ResultContent<ResultCheckUserPhoneBody>> live = new Recorder<>();
        // The same request string succeeds through getInstance(false), so that variant must use
        // loginUrl, which still points at the live server.
        RetrofitUtils.getInstance(false).checkUserPhone(request, live);
        live.await();
        assertEquals("00000", live.value.getHead().getResponseCode());
        // The status is the string false because no account has that phone.
        assertEquals("false", live.value.getBody().getStatus());
    }

    /** Records what reaches an observer, idling the main looper until something does (at most 5 s). */
    private static class Recorder<T> implements Observer<T> {
        T value;
        Throwable error;
        boolean onMain;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            value = t;
            // Read at delivery time, so it records the thread of the callback and not the thread
            // of await.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onComplete() {
        }

        void await() {
            long end = System.currentTimeMillis() + 5000;
            // Ends on the first value or error, or after 5 s; onComplete alone does not end the
            // wait.
            while (value == null && error == null && System.currentTimeMillis() < end) {
                // Runs the callbacks already posted to the main looper; the network call itself
                // runs elsewhere, so the loop sleeps and polls again.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
