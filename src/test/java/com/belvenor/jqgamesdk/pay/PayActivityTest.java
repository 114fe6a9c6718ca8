package com.belvenor.jqgamesdk.pay;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.kwai.monitor.log.TurboAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The SDK's own pay: MainActivity's pay, logged in behind the init check, against the backend
 * stand-in, whose orders stay unpaid unless the test marks them paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private BackendServer server;
    private MainActivity game;
    private String uid;
    /**
     * The game's pay results in arrival order, each prefixed with "success " or "fail ".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        JqGameManager.fusion = false;
        server = SdkTestSupport.startBackend();
        game = SdkTestSupport.startGameBehindCheck();
        game.login(null);
        uid = SdkTestSupport.loginOwnSide(server, "payer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game taps pay; returns the intent of the pay activity the SDK opens. */
    private Intent payIntent() {
        game.pay(null);
        // The callback is read after game.pay, so the wrapper wraps whatever that call left in the
        // field.
        final IResult<String> gameResult = JqGame.sIResultPay;
        JqGame.sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String message) {
                results.add("success " + message);
                gameResult.onSuccess(message);
            }

            @Override
            public void onFail(String message) {
                results.add("fail " + message);
                gameResult.onFail(message);
            }
        };
        // Only a start whose component is PayActivity matches; starts without a component are
        // skipped.
        return started("the pay activity", i -> i.getComponent() != null
                && PayActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    /** The game taps pay; returns the pay activity the SDK opens, once it shows a page. */
    private PayActivity pay() {
        final PayActivity activity = Robolectric.buildActivity(PayActivity.class, payIntent()).setup().get();
        // The pay page is added asynchronously, so the activity is returned only once content_fl
        // holds a fragment.
        waitUntil("a pay page", () -> page(activity) != null);
        return activity;
    }

    /** Waits for an activity start the SDK asks for, past the others. */
    private Intent started(String what, Predicate<Intent> match) {
        final Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            Intent intent;
            // Starts that do not match are consumed and dropped, and the loop stops at the first
            // match; later starts stay queued for the next call.
            while (found[0] == null && (intent = shadowOf(game).getNextStartedActivity()) != null) {
                found[0] = match.test(intent) ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Fragment page(PayActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(AppContext.getResourceId("content_fl", "id"));
    }

    private static String cpBillNo(PayActivity activity) {
        // The bill number in the intent's PaymentInfo is what markPaid uses to find the order.
        return activity.getIntent().<PaymentInfo>getParcelableExtra("paymentInfo").getCpBillNo();
    }

    /** Taps the page's done button and waits for the game's pay result. */
    private String done(PayActivity activity) {
        page(activity).getView().findViewById(AppContext.getResourceId("pay_done_btn", "id")).performClick();
        waitUntil("the game's pay result", () -> !results.isEmpty());
        assertTrue(activity.isFinishing());
        // Removing the result means the next done call waits for a new one.
        return results.remove(0);
    }

    @Test
    public void webPayEndsInTheOrderStatus() throws Exception {
        server.setRealName(uid, "张三", "110101199001011237");
        PayActivity unpaid = pay();
        assertTrue(page(unpaid) instanceof WebPayFragment);
        assertEquals("fail " + string("pay_fail"), done(unpaid));

        Thread.sleep(2);
        // Clears the tracker's events so that only this paid order is looked for.
        TurboAgent.reset();
        PayActivity paid = pay();
        server.markPaid(cpBillNo(paid));
        assertEquals("success " + string("pay_success"), done(paid));
        // The ad tracker reports the paid order after its delayed status query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of looper time cover the tracker's delayed query before its events are
        // polled.
        waitUntil("the paid order reported", () -> TurboAgent.events().contains("pay 0.01"));

        // An order the backend refuses ends in onFail and closes the pay page.
        Intent refused = payIntent();
        PaymentInfo info = refused.getParcelableExtra("paymentInfo");
        // A non-numeric amount makes the backend refuse the order.
        info.setOrderAmount("abc");
        refused.putExtra("paymentInfo", info);
        // Built directly from the edited intent, without waiting for a page, since the refusal
        // closes the activity.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, refused).setup().get();
        waitUntil("the game's pay result", () -> !results.isEmpty());
        assertEquals("fail " + string("pay_fail"), results.remove(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void localPayEndsInTheOrderStatus() throws Exception {
        server.setRealName(uid, "张三", "110101199001011237");
        server.setWebCashier(false);
        PayActivity unpaid = pay();
        assertTrue(page(unpaid) instanceof LocalPayFragment);
        // The pay button hands the order's pay parameters to a pay app.
        ComponentName payApp = new ComponentName("pay.app", "pay.app.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("jqpay");
        shadowOf(unpaid.getPackageManager()).addActivityIfNotPresent(payApp);
        shadowOf(unpaid.getPackageManager()).addIntentFilterForActivity(payApp, filter);
        page(unpaid).getView().findViewById(AppContext.getResourceId("pay_btn", "id")).performClick();
        Intent app = started("the pay app", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // The pay app's data carries the order amount.
        assertTrue(app.getDataString().endsWith("&amount=0.01"));
        assertEquals("fail " + string("pay_fail"), done(unpaid));

        Thread.sleep(2);
        PayActivity paid = pay();
        server.markPaid(cpBillNo(paid));
        assertEquals("success " + string("pay_success"), done(paid));
    }

    @Test
    public void playerWithoutRealNameGetsTheRealNamePageFirst() {
        PayActivity activity = pay();
        assertTrue(page(activity) instanceof RealNameAuthenticationFragment);

        ((EditText) page(activity).getView().findViewById(AppContext.getResourceId("real_name_et", "id"))).setText("张三");
        ((EditText) page(activity).getView().findViewById(AppContext.getResourceId("identity_number_et", "id"))).setText("110101199001011237");
        page(activity).getView().findViewById(AppContext.getResourceId("authentication_btn", "id")).performClick();
        waitUntil("the web pay page after the real-name page", () -> page(activity) instanceof WebPayFragment);
    }

    @Test
    public void payBeforeLoginAsksForLogin() {
        // A login failure sent to the game's callback leaves the player logged out, so pay is
        // refused.
        JqGameHandler.loginCallback.onFail("logged out");
        game.pay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
        Intent intent;
        // Every recorded start is drained, and none of them may be PayActivity.
        while ((intent = shadowOf(game).getNextStartedActivity()) != null) {
            assertTrue(!PayActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }
}
