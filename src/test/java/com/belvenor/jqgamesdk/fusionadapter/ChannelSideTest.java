/*
 * Exercises the JqGame entry points with JqGameManager.fusion set, so calls go through the channel
 * SDK behind GPApiFactory and the backend server from SdkTestSupport. setUp resets GPApiFactory's
 * settings, starts the backend and opens MainActivity for each test. Every callback is built by
 * record, which appends "job success …" or "job fail …" to a shared list. The result method then
 * takes entries off that list in order. Because of this order, each test reads its init result
 * before logging in. Otherwise the next result call would find the init entry and fail its prefix
 * check.
 */
package com.belvenor.jqgamesdk.fusionadapter;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.IResult;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKPlayerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel side (bool fusion true): JqGame through JqGameSession and FusionSdk to the channel
 * SDK stand-in, and the backend stand-in for fusionLogin and addOrder.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSideTest {

    /**
     * Static so that the one-second spacing between logins also holds across test methods run in
     * the same JVM.
     */
    private static long lastLogin;
    private BackendServer server;
    private MainActivity game;
    private LoginInfo loginInfo;
    /**
     * Entries are queued first in, first out: for example "login success …" or "pay fail …".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // tearDown sets fusion back to false so that tests run afterwards take the own-side path.
        JqGameManager.fusion = true;
        // These GPApiFactory settings are held outside any instance, so each test first resets
        // them to init and login succeeding and to no certificate.
        GPApiFactory.setInitErrCode(0);
        GPApiFactory.setLoginErrCode(0);
        GPApiFactory.setCertInfo(false, 0);
        server = SdkTestSupport.startBackend();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JqGameManager.fusion = false;
        server.stop();
    }

    private <T> IResult<T> record(final String job) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T result) {
                if (result instanceof LoginInfo) {
                    // The last LoginInfo is kept because pay needs its uid and the login test
                    // checks its token.
                    loginInfo = (LoginInfo) result;
                }
                // An AuthInfo is written as its age status and real-name flag, for example "3
                // true". Any other result is written through its toString.
                results.add(job + " success " + (result instanceof AuthInfo ? status((AuthInfo) result) : result));
            }

            @Override
            public void onFail(String message) {
                results.add(job + " fail " + message);
            }
        };
    }

    private static String status(AuthInfo info) {
        return info.getPlayerAgeStatus() + " " + info.isPlayerRealNameStatus();
    }

    /** The game's result of the job, waiting for the backend's answer if there is one. */
    private String result(String job) {
        // Waits for any entry, then requires the oldest one to belong to this job. For example,
        // "login success X" read as job "login" returns "success X". An entry from another job
        // fails the assertion, with that entry as the message.
        waitUntil(job, () -> !results.isEmpty());
        String result = results.remove(0);
        assertTrue(result, result.startsWith(job + " "));
        return result.substring(job.length() + 1);
    }

    private void init() {
        JqGame.init(game, record("init"));
        SdkTestSupport.passInitCheck();
    }

    private String login() throws InterruptedException {
        // JqGame drops a login within a second of the last one.
        Thread.sleep(Math.max(0, lastLogin + 1100 - System.currentTimeMillis()));
        lastLogin = System.currentTimeMillis();
        JqGame.login(game, record("login"));
        return result("login");
    }

    private static RoleInfo role(String level) {
        RoleInfo role = new RoleInfo();
        role.setUid("u1");
        role.setGameServerId("KC-1");
        role.setRoleLev(level);
        role.setRoleName("Hello");
        return role;
    }

    private List<Integer> uploadedTypes() {
        List<Integer> types = new ArrayList<>();
        // Collects mType of every player info uploaded to the channel, in upload order.
        for (GPSDKPlayerInfo info : GPApiFactory.getUploadedPlayerInfos()) {
            types.add(info.mType);
        }
        return types;
    }

    @Test
    public void initRunsTheChannelInitAndReportsItsFailure() {
        // An init error code of 2 makes init report init_fail; the same test then shows that a
        // second init with code 0 succeeds.
        GPApiFactory.setInitErrCode(2);
        init();
        assertEquals("fail " + string("init_fail"), result("init"));
        GPApiFactory.setInitErrCode(0);
        init();
        assertEquals("success " + string("init_success"), result("init"));
    }

    @Test
    public void loginExchangesTheChannelLoginAtTheBackend() throws Exception {
        init();
        result("init");
        GPApiFactory.setLoginErrCode(1);
        assertEquals("fail " + string("login_fail"), login());
        GPApiFactory.setLoginErrCode(0);
        login();
        // The backend's fusionLogin request must carry the channel's login uin, and the token
        // handed to the game must be the one the backend issued for that uid.
        assertEquals(GPApiFactory.getGPApi().getLoginUin(), server.lastBody("fusionLogin").get("uin").getAsString());
        assertEquals(server.token(loginInfo.getUid()), loginInfo.getToken());
    }

    @Test
    public void roleReportsGoAsCreateEnterAndLevelUp() throws Exception {
        init();
        result("init");
        login();
        // Cleared after login so that only the two role reports below are counted.
        GPApiFactory.getUploadedPlayerInfos().clear();
        JqGame.commitRoleInfo(role("1"));
        JqGame.commitRoleInfo(role("3"));
        // The first report (level 1) produces two uploads, of types 102 and then 100. The second
        // report, with level 3, adds one upload of type 101.
        assertEquals(Arrays.asList(102, 100, 101), uploadedTypes());
        // The backend's sendServer call happens apart from the channel upload, so it is polled
        // for.
        waitUntil("the backend's role upload", () -> server.calls().contains("sendServer"));
    }

    private String pay(String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setOrderAmount(amount);
        info.setSubject("60钻石");
        // nanoTime makes each bill number unique, so lastBody("addOrder") can be matched to this
        // very payment.
        info.setCpBillNo("cp" + System.nanoTime());
        info.setUid(loginInfo.getUid());
        info.setServerId("1");
        JqGame.pay(game, info, record("pay"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Skips any other activities the game started until the PayActivity intent comes up.
        while (!PayActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        // Robolectric does not launch started activities, so PayActivity is built from the intent
        // to run the payment.
        Robolectric.buildActivity(PayActivity.class, intent).setup();
        String result = result("pay");
        assertEquals(info.getCpBillNo(), server.lastBody("addOrder").get("cpBillNo").getAsString());
        return result;
    }

    @Test
    public void payAddsTheOrderThenTheChannelBuysIt() throws Exception {
        init();
        result("init");
        login();
        // The backend refuses the order.
        assertEquals("fail " + string("pay_fail"), pay("0"));
        // Amount 6 is accepted by the backend, but without confirmNextPayment the channel purchase
        // fails.
        assertEquals("fail " + string("pay_fail"), pay("6"));
        GPApiFactory.confirmNextPayment();
        // confirmNextPayment makes the channel approve the next purchase, so this call is expected
        // to succeed.
        assertEquals("success " + string("pay_success"), pay("6"));
    }

    @Test
    public void logoutAndSwitchAccountTellTheGameOnce() throws Exception {
        // A one-element array so that the lambda can count the calls to the listener.
        final int[] told = new int[1];
        JqGame.setSwitchAccountListener(() -> told[0]++);
        init();
        result("init");
        login();
        JqGame.logout();
        assertEquals(1, told[0]);
        // Logging out of JqGame also logs out of the channel, so it no longer has a login uin.
        assertNull(GPApiFactory.getGPApi().getLoginUin());
        login();
        JqGame.switchAccount();
        assertEquals(2, told[0]);
        // The session has ended: no payment until the next login.
        JqGame.pay(game, new PaymentInfo(), record("pay"));
        // The toast is posted to the main looper and only shows after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameStatusComesFromTheChannelCertificate() throws Exception {
        init();
        result("init");
        login();
        // Each pair is the certificate's age followed by the age status the game should get back.
        int[][] cases = {{20, 3}, {16, 2}, {15, 1}};
        for (int[] c : cases) {
            // setCertInfo(true, age) gives the channel a certificate with that age, so each check
            // should answer that pair's status with the real-name flag true.
            GPApiFactory.setCertInfo(true, c[0]);
            JqGame.checkRealNameAuthStatus(record("status"));
            assertEquals("success " + c[1] + " true", result("status"));
        }
        // Not certified: status 0, then the certificate window, which the player closes.
        GPApiFactory.setCertInfo(false, 0);
        JqGame.checkRealNameAuthStatus(record("status"));
        assertEquals("success 0 false", result("status"));
        // The same check reports a second time once the certificate window closes, and this time
        // it fails.
        assertEquals("fail " + string("check_real_name_fail"), result("status"));
        // The player certifies in the window: the certificate is queried again.
        GPApiFactory.setCertInfo(true, 30);
        JqGame.realNameAuthentication(record("auth"));
        // The new answer is read under "status", so it reaches the game through the callback given
        // to checkRealNameAuthStatus, not the one given to realNameAuthentication.
        assertEquals("success 3 true", result("status"));
    }

    @Test
    public void exitUploadsTheRoleThenFinishesTheGame() throws Exception {
        final boolean[] exited = new boolean[1];
        init();
        result("init");
        login();
        JqGame.commitRoleInfo(role("30"));
        // Cleared after the role commit so that only exit's own upload, of type 103, remains.
        GPApiFactory.getUploadedPlayerInfos().clear();
        JqGame.exit(game, () -> exited[0] = true);
        assertEquals(Arrays.asList(103), uploadedTypes());
        assertTrue(exited[0]);
        assertTrue(game.isFinishing());
        // Exit finishes the game activity, runs the game's exit callback and also kills the
        // process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
