/*
 * Checks how the SDK's ad trackers and the device OAID turn out in practice, reading TurboAgent
 * and AppLog for the config and events they received and the backend for the requests it recorded.
 * Orders are placed through RetrofitUtils.webPay by the order helper. TurboAgentHelper's
 * order-status polling is driven by moving the Robolectric main-looper clock one configured
 * interval at a time with nextQueryTime. setUp turns fusion mode off and starts a backend through
 * SdkTestSupport; tearDown stops it.
 */
package com.belvenor.jqgamesdk.utils;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.TurboAgentPayInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * The ad trackers as JqApplication sets them up, and the device OAID as JqApplication reads it,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerAndOaidTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // Set before anything reads it, since fusion is a static flag that stays set across the
        // whole run.
        JqGameManager.fusion = false;
        server = SdkTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Asks the backend for a web-pay order, as the pay page does, and waits for its answer. */
    private JsonObject order(String uid, String cpBillNo, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setUid(uid);
        info.setCpBillNo(cpBillNo);
        info.setOrderAmount(amount);
        TestObserver<ResultContent<ResultAlipayBody>> answer = new TestObserver<>();
        RetrofitUtils.getInstance().webPay(RequestFactory.getInstance().buildWebPayRequest(info), answer);
        // The condition needs exactly one value in the TestObserver; an error never satisfies it,
        // so a failed call ends only when waitUntil gives up.
        waitUntil("order " + cpBillNo, () -> answer.valueCount() == 1);
        // Returns the head of the last webPay request the server saw, which is where the OAID
        // tests look for the token; the answer itself is not returned.
        return server.lastHead("webPay");
    }

    private long statusQueries() {
        // Counts every getOrderStatus call the server has received during the test, for either
        // order.
        return server.calls().stream().filter("getOrderStatus"::equals).count();
    }

    /** The clock passes one order-status interval. */
    private void nextQueryTime() {
        // Moves the main looper's clock forward by the integer resource
        // order_status_query_interval, in milliseconds, and runs whatever falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppContext.getIntegerRes(
                AppContext.getResourceId("order_status_query_interval", "integer"))));
    }

    @Test
    public void trackerIsSetUpAtStartAndReportsRegisterAndPaidOrders() throws Exception {
        // The config is read before reset, since it comes from the application's start-up and not
        // from anything this test does.
        TurboConfig config = TurboAgent.getConfig();
        assertEquals(string("turbo_agent_app_id"), config.getAppId());
        assertEquals(string("turbo_agent_app_name"), config.getAppName());
        assertEquals(string("turbo_agent_app_channel"), config.getAppChannel());
        TurboAgent.reset();

        // A visitor registers on the game's login page, with the screenshot allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity game = SdkTestSupport.startGameBehindCheck();
        game.login(null);
        // Robolectric does not launch started activities itself, so the intent that game.login
        // started is taken from the shadow and used to build LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Fragment page = login.getSupportFragmentManager().findFragmentById(AppContext.getResourceId("content_fl", "id"));
        ((CheckBox) page.getView().findViewById(AppContext.getResourceId("common_agree_cb", "id"))).setChecked(true);
        page.getView().findViewById(AppContext.getResourceId("visitor_login_ll", "id")).performClick();
        waitUntil("the registration reported", () -> TurboAgent.events().contains("register"));
        // The countdown ends in the visitor's login; MainActivity's commitRoleInfo sends level 30.
        String visitor = string("byte_dance_type_visitor");
        // Each poll moves the main clock forward one second so the countdown can run out; the
        // condition looks only at the newest AppLog event.
        waitUntil("the visitor's login", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return AppLog.events().get(AppLog.events().size() - 1).equals("login " + visitor);
        });
        game.commitRoleInfo(null);
        List<String> events = AppLog.events();
        // Only the last three events are compared, so earlier ones from start-up do not matter,
        // but their order does: register, then login, then the level from commitRoleInfo.
        assertEquals(Arrays.asList("register " + visitor, "login " + visitor, "level 30"), events.subList(events.size() - 3, events.size()));
        // The tracker's user id must be the uid that the visitor's login left in GameConfig.
        assertEquals(GameConfig.uid, AppLog.getUserUniqueID());
        assertEquals(string("byte_dance_app_id"), AppLog.getConfig().getAid());

        // After a pay the pay page hands the order to the tracker: a paid one is reported after its
        // status query, an unpaid one is queried twice and never reported.
        String uid = server.addAccount("payer", "pwd-payer", "");
        order(uid, "TRACK-PAID", "6");
        order(uid, "TRACK-UNPAID", "3");
        // Only TRACK-PAID is marked, and only after both orders exist; TRACK-UNPAID stays unpaid
        // for the rest of the test.
        server.markPaid("TRACK-PAID");
        // The checks below read this handler's looper, so the test waits until the handler exists.
        waitUntil("the tracker's handler", () -> JqGameHandler.trackerHandler != null);
        TurboAgentHelper.queryOrderStatus(new TurboAgentPayInfo("TRACK-PAID", 6.0));
        TurboAgentHelper.queryOrderStatus(new TurboAgentPayInfo("TRACK-UNPAID", 3.0));
        // First interval: each order is queried once, the paid one is reported as pay 6.0, and the
        // unpaid one gets a further task scheduled on the tracker looper, seen as a non-zero next
        // task time.
        nextQueryTime();
        waitUntil("the paid order reported and the unpaid one asked again", () -> statusQueries() == 2
                && TurboAgent.events().contains("pay 6.0")
                && !shadowOf(JqGameHandler.trackerHandler.getLooper()).getNextScheduledTaskTime().isZero());
        // Second interval: the unpaid order's second query brings the count to 3.
        nextQueryTime();
        waitUntil("the second query of the unpaid order", () -> statusQueries() == 3);
        // The pauses give any further query time to reach the server before the final count, with
        // one more interval passing in between.
        Thread.sleep(300);
        nextQueryTime();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Three queries in all, one for the paid order and two for the unpaid one; the unpaid
        // order is then not queried again and never reported as pay 3.0.
        assertEquals(3, statusQueries());
        assertFalse(TurboAgent.events().contains("pay 3.0"));
    }

    @Test
    public void supportedOaidReachesTheRequestHeaderAndTheTracker() {
        // The device is set before OaidHelper.init is called, so init picks up this id.
        MdidSdkHelper.setDevice(true, "oaid-7f3a");
        OaidHelper.init(RuntimeEnvironment.getApplication());
        // The OAID is expected in the token field of the webPay request head.
        assertEquals("oaid-7f3a", order(server.addAccount("a", "pwd-a", ""), "OAID-1", "1").get("token").getAsString());
        assertEquals("oaid-7f3a", TurboAgent.getConfig().getOAIDProxy().getOAID());
    }

    @Test
    public void unsupportedOaidLeavesTheHeaderTokenEmpty() {
        // Cleared first, because GameConfig.oaid is static and may still hold the id from the
        // other OAID test.
        GameConfig.oaid = null;
        MdidSdkHelper.setDevice(false, "oaid-7f3a");
        OaidHelper.init(RuntimeEnvironment.getApplication());
        JsonObject head = order(server.addAccount("b", "pwd-b", ""), "OAID-2", "1");
        // Accepts either a missing token field or an empty one.
        assertEquals("", head.has("token") ? head.get("token").getAsString() : "");
    }
}
