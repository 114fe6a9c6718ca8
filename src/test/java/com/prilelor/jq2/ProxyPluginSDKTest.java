/*
 * Exercises ProxyPluginSDK through what the framework sees: each result code that reaches
 * JyslSDK's result callback is appended to codes, and the last data is kept in lastData. setUp
 * clears the framework's static login state, starts the SDK backend and the framework's
 * DcLoopbackServer, installs a plain Activity as the game, and then runs initSDK and passes the
 * SDK's init check. Every test therefore begins with code 1 already recorded. SDK outcomes are
 * mostly produced by calling JqGameHandler's stored callbacks directly rather than by driving
 * pages.
 */
package com.prilelor.jq2;

import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.DcLoopbackServer;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in as the framework drives it, on the SDK's own side behind the package check, against
 * the SDK's backend stand-in and the framework's loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyPluginSDKTest {

    private final ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> codes = new ArrayList<>();
    private JSONObject lastData;
    private BackendServer server;
    private DcLoopbackServer framework;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        JqGameManager.fusion = false;
        server = SdkTestSupport.startBackend();
        framework = DcLoopbackServer.start();
        // Game_Type and the login fields are static framework state, so they are reset here before
        // initSDK to keep earlier tests from leaking in.
        PlatformConfig.getInstance().setData("Game_Type", "native");
        PrileLorConfig.sUid = "";
        PrileLorConfig.sToken = "";
        DcPublicPlugin.getInstance().loginData = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setActivity(game);
        // The activity and callback are registered before initSDK, so its code 1 lands in codes.
        JyslSDK.getInstance().setResultCallback((code, data) -> {
            codes.add(code);
            lastData = data;
        });
        plugin.initSDK();
        SdkTestSupport.passInitCheck();
    }

    @After
    public void tearDown() {
        framework.stop();
        server.stop();
    }

    /** The plug-in's login, accepted on the SDK's login page and verified by the framework's server. */
    private String login() {
        plugin.login();
        String uid = SdkTestSupport.loginOwnSide(server, "plugin-player");
        // loginData is cleared in setUp, so a non-null value here can only come from this login.
        waitUntil("the framework's verification", () -> DcPublicPlugin.getInstance().loginData != null);
        return uid;
    }

    @Test
    public void initReportsCode1AndCode2OnFailure() {
        assertEquals("[1]", codes.toString());
        // Code 1 is init's success from setUp; failing the init callback afterwards appends 2.
        JqGameManager.initCallback().onFail("network down");
        assertEquals("[1, 2]", codes.toString());
    }

    @Test
    public void verifiedLoginSetsUidAndTokenAndHandsTheLoginOn() throws Exception {
        String uid = login();
        JSONObject handOff = DcPublicPlugin.getInstance().loginData;
        assertEquals(uid, handOff.getString("user_id"));
        assertEquals(uid, PrileLorConfig.sUid);
        assertEquals(handOff.getString("token"), PrileLorConfig.sToken);
        assertTrue(!PrileLorConfig.sToken.isEmpty());
    }

    @Test
    public void failedLoginReports7() {
        plugin.login();
        // The failure goes straight through JqGameHandler.loginCallback with no page involved, and
        // the plug-in reports it as 7.
        JqGameHandler.loginCallback.onFail("cancelled");
        assertEquals("[1, 7]", codes.toString());
    }

    @Test
    public void payGetsItsOrderIdAndReportsTheGamesPayResult() {
        String uid = login();
        plugin.pay(new DcPayParam(6.0, "gems", "role-1", "Hero", 12, "s1", "Server 1", "ext"));
        // A one-element array lets the lambda keep the intent; each poll takes the next started
        // activity and keeps it only if it is PayActivity, passing over any other.
        Intent[] pay = new Intent[1];
        waitUntil("the SDK's pay page", () -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && PayActivity.class.getName().equals(next.getComponent().getClassName())) {
                pay[0] = next;
            }
            return pay[0] != null;
        });
        PaymentInfo info = pay[0].getParcelableExtra("paymentInfo");
        // The bill number is DC followed by the uid, and the amount is DcPayParam's 6.0 turned
        // into the string 6.0.
        assertTrue(info.getCpBillNo().startsWith("DC" + uid));
        assertEquals("6.0", info.getOrderAmount());
        assertEquals(uid, info.getUid());

        // A verified login adds no code, so after init's 1 the list gets 9 for the success and 11
        // for the failure sent through the same callback.
        JqGameHandler.payCallback.onSuccess("paid");
        JqGameHandler.payCallback.onFail("cancelled");
        assertEquals("[1, 9, 11]", codes.toString());
    }

    @Test
    public void uploadUserInfoReachesCommitRoleInfo() {
        String uid = login();
        plugin.uploadUserInfo(new DcRoleParam("s1", 12, "Hero"));
        // The DcRoleParam fields arrive in the sendServer body, with the level 12 as the string
        // 12.
        waitUntil("the role upload", () -> server.lastBody("sendServer") != null);
        JsonObject role = server.lastBody("sendServer");
        assertEquals(uid, role.get("uid").getAsString());
        assertEquals("s1", role.get("gameServerId").getAsString());
        assertEquals("12", role.get("roleLev").getAsString());
        assertEquals("Hero", role.get("roleName").getAsString());
    }

    @Test
    public void logoutReports7Once() throws Exception {
        String uid = login();
        plugin.logout();
        // idle runs what logout posted to the main looper; 7 must then appear exactly once, and
        // the callback data carries the logged-in uid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 7]", codes.toString());
        assertEquals(uid, lastData.getString("uid"));
    }

    @Test
    public void quitGameReachesTheExitDialog() {
        // onQuitGame shows an AlertDialog; pressing its positive button must finish the game
        // activity and kill the process, which ShadowProcess only records.
        plugin.onQuitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
