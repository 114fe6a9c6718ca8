package com.belvenor.jqgamesdk.login;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.ball.FloatingMagnetBallView;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.second.other.OtherLoginMethodFragment;
import com.belvenor.jqgamesdk.login.second.select.SelectLoginFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.PasswordUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The login entry: the saved-account page (token and password login, delete), account login and
 * register, the other login methods, and the heartbeat that follows a login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest extends LoginPagesTestBase {

    /**
     * Login type stored with a saved row that logs in by token; the first test shows that such a
     * row reaches the game without any "login" call to the server.
     */
    private String tokenType() {
        return string("login_type_check_token");
    }

    /**
     * Login type stored with a saved row that logs in by account and password; such a row sends
     * its saved encrypted password in a "login" call.
     */
    private String accountType() {
        return string("login_type_jq_account");
    }

    /**
     * Looks up a view inside the row-th child of the saved-account list. Rows run newest first:
     * with player05 saved before player06, row 0 is player06, as the delete test shows.
     */
    private View savedAccount(int row, String id) {
        LinearLayout list = view("account_list_ll");
        return list.getChildAt(row).findViewById(AppContext.getResourceId(id, "id"));
    }

    /**
     * Clicks the row's name, then passes the logging-in dialog's delay so the request actually
     * goes out.
     */
    private void clickSavedAccount(int row) {
        savedAccount(row, "account_tv").performClick();
        passLoginDelay();
    }

    /**
     * Checks only the direct children of the game's content view for a visible floating ball.
     */
    private boolean ballShownInGame() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof FloatingMagnetBallView && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** The heartbeat starts once per process: give it the unused timer of a new process. */
    private static void heartbeatOfANewProcess() throws Exception {
        Field started = JqGameHandler.class.getDeclaredField("gameTimeStarted");
        started.setAccessible(true);
        // Clearing the flag lets the next startGameTimer call start the heartbeat again.
        started.setBoolean(null, false);
        Field timer = JqGameHandler.class.getDeclaredField("gameTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(null)).cancel();
        timer.set(null, new Timer());
    }

    @Test
    public void savedAccountLogsInByTokenAndTheHeartbeatSendsAnOfflineMinorToTheLoginEntry() throws Exception {
        String uid = server.addAccount("player02", PasswordUtils.encrypt("abc123"), "13800000002");
        server.setRealName(uid, "李四", "110101201501011234");
        server.setMinorLimit(1);
        // The row has an empty password and the server's current token, so token login is the only
        // path it can take.
        AccountDatabase.saveAccount(uid, "player02", "", server.token(uid), tokenType(), "13800000002");
        heartbeatOfANewProcess();

        openLogin();
        assertTrue(top() instanceof SelectLoginFragment);
        assertEquals("player02", ((TextView) savedAccount(0, "account_tv")).getText().toString());
        clickSavedAccount(0);
        waitForGameLogin(uid);
        // No "login" call proves that the row logged in by token.
        assertFalse(server.calls().contains("login"));
        // The saved row still holds the token the server issued.
        assertEquals(server.token(uid), AccountDatabase.loadAll().get(0).getToken());
        assertTrue(ballShownInGame());
        // This player is a minor under the backend's limit, and the login page still closes.
        waitUntil("minor leaves the login page", login::isFinishing);

        // A one-element array lets the polling lambda hand the intent back out.
        Intent[] offline = new Intent[1];
        waitUntil("offline answer of the heartbeat", () -> {
            // Each poll drains every activity start recorded so far and keeps the last one whose
            // EXTRA_TYPE is 4, the start this test treats as the heartbeat's offline answer.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getIntExtra("EXTRA_TYPE", 0) == 4) {
                    offline[0] = next;
                }
            }
            return offline[0] != null;
        });
        // The heartbeat's sendGameTime call carried this player's uid.
        assertEquals(uid, server.lastBody("sendGameTime").get("uid").getAsString());
        assertEquals(LoginActivity.class.getName(), offline[0].getComponent().getClassName());
        // Reopening LoginActivity with the offline intent shows the saved-account page again.
        login = Robolectric.buildActivity(LoginActivity.class, offline[0]).setup().get();
        assertTrue(top() instanceof SelectLoginFragment);
    }

    @Test
    public void heartbeatTickRefusedWithoutABodyChangesNothing() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Undeliverable RxJava errors are collected here instead of being thrown, so the test can
        // assert that the refused tick raised none.
        RxJavaPlugins.setErrorHandler(errors::add);
        heartbeatOfANewProcess();
        SdkTestSupport.loginOwnSide(server, "player10");
        List<String> calls = new CopyOnWriteArrayList<>();
        // A second backend answers every request with code "30011" and records the paths it
        // receives.
        HttpServer refusing = SdkTestSupport.backendAnswering("30011", calls);
        try {
            JqGameHandler.startGameTimer();
            waitUntil("a refused tick", () -> calls.contains("/api/sendGameTime"));
            // The short sleep gives the answer time to arrive off the main thread before the main
            // looper runs what it posted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.emptyList(), errors);
        } finally {
            refusing.stop(0);
            // Stops this test's heartbeat so its ticks cannot reach later tests, then restores the
            // default Rx error handling.
            heartbeatOfANewProcess();
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void savedPasswordLogsInAndARefusedOneReturnsToAccountLogin() {
        String uid = server.addAccount("player03", PasswordUtils.encrypt("abc123"), "");
        server.setRealName(uid, "张三", "110101199001011234");
        server.addAccount("player04", PasswordUtils.encrypt("abc123"), "");
        // player03 is saved with the password the server holds; player04 is saved with "old123",
        // which the server does not accept. Saved later, player04 is row 0.
        AccountDatabase.saveAccount(uid, "player03", PasswordUtils.encrypt("abc123"), "", accountType(), "");
        AccountDatabase.saveAccount("4", "player04", PasswordUtils.encrypt("old123"), "", accountType(), "");
        openLogin();

        // Clicking without passing the delay leaves the logging-in dialog open; its switch-account
        // button cancels the request, so no "login" call is made and the page stays visible.
        savedAccount(0, "account_tv").performClick();
        ShadowDialog.getLatestDialog().findViewById(AppContext.getResourceId("switch_account_btn", "id")).performClick();
        passLoginDelay();
        assertFalse(server.calls().contains("login"));
        assertEquals(View.VISIBLE, top().getView().getVisibility());

        // Row 0, player04 with its stale password, is refused: the account-login page opens with
        // the error toast and the account name already filled in.
        clickSavedAccount(0);
        waitForPage(JqAccountRegisterOrLoginFragment.class);
        assertEquals(string("account_or_pwd_error"), ShadowToast.getTextOfLatestToast());
        assertEquals("player04", ((EditText) view("account_et")).getText().toString());

        // Back returns to the saved-account page, where row 1 is player03.
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        clickSavedAccount(1);
        waitForGameLogin(uid);
        // The saved encrypted password is sent as it is stored.
        assertEquals(PasswordUtils.encrypt("abc123"), server.lastBody("login").get("pwd").getAsString());
        // After the login, the loaded list starts with player03's row, which now holds the
        // server's token.
        AccountInfo saved = AccountDatabase.loadAll().get(0);
        assertEquals(uid, saved.getUid());
        assertEquals(server.token(uid), saved.getToken());
        waitUntil("adult leaves the login page", login::isFinishing);
    }

    @Test
    public void deletedSavedAccountLeavesThePageAndTheDevice() {
        AccountDatabase.saveAccount("5", "player05", "", "", accountType(), "");
        AccountDatabase.saveAccount("6", "player06", "", "", accountType(), "");
        openLogin();
        // Deleting row 0 (player06, the newer row) removes it from both the page and the database.
        savedAccount(0, "delete_tv").performClick();
        LinearLayout list = view("account_list_ll");
        assertEquals(1, list.getChildCount());
        assertEquals("player05", ((TextView) savedAccount(0, "account_tv")).getText().toString());
        List<AccountInfo> left = AccountDatabase.loadAll();
        assertEquals(1, left.size());
        assertEquals("5", left.get(0).getUid());
    }

    @Test
    public void otherLoginMethodsLeadToPhoneLoginAndAccountRegister() throws IOException {
        AccountDatabase.saveAccount("7", "player07", "", "", accountType(), "");
        openLogin();
        click("other_login_method_tv");
        assertTrue(top() instanceof OtherLoginMethodFragment);
        assertEquals(string("please_select_the_login_method"), ((TextView) view("title_tv")).getText().toString());
        click("phone_login_iv");
        assertTrue(top() instanceof PhoneLoginFragment);
        // With the backend down, the phone check only shows the network toast; the server URL is
        // restored afterwards for the later steps.
        SdkTestSupport.backendDown();
        type("phone_num_et", "13800000010");
        click("next_step_btn");
        waitUntil("network error toast", () -> string("network_error_tips").equals(ShadowToast.getTextOfLatestToast()));
        GameConfig.serverUrl = server.url();
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click("jq_account_login_iv");
        assertTrue(top() instanceof JqAccountRegisterOrLoginFragment);

        // Switching the page to register mode relabels its main button.
        click("switch_view_tv");
        assertEquals(string("register"), ((TextView) view("login_or_register_btn")).getText().toString());
        type("account_et", "newbie08");
        // Without a password the page only shows a toast and sends nothing.
        click("login_or_register_btn");
        assertEquals(string("please_enter_the_pwd"), ShadowToast.getTextOfLatestToast());
        type("pwd_et", "abc123");
        click("login_or_register_btn");
        passLoginDelay();
        // A newly registered account has no real name, so the real-name page follows.
        waitForPage(RealNameAuthenticationFragment.class);
        AccountInfo saved = AccountDatabase.loadAll().get(0);
        assertEquals("newbie08", saved.getAccount());
        assertEquals(PasswordUtils.encrypt("abc123"), saved.getPwd());
        // The new account is saved with its encrypted password under the account-and-password
        // login type.
        assertEquals(accountType(), saved.getLoginType());
        assertEquals("newbie08", server.lastBody("register").get("userName").getAsString());
        waitForGameLogin(saved.getUid());
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() throws IOException {
        String uid = server.addAccount("player09", PasswordUtils.encrypt("abc123"), "13800000009");
        server.setRealName(uid, "王五", "110101199001011234");
        openLogin();
        ((android.widget.CheckBox) view("common_agree_cb")).setChecked(true);
        click("jq_account_login_ll");
        type("account_et", "player09");
        type("pwd_et", "abc123");
        // An answer code the page does not list.
        HttpServer refusing = SdkTestSupport.backendAnswering("30046", new CopyOnWriteArrayList<>());
        click("login_or_register_btn");
        passLoginDelay();
        waitUntil("login failed toast", () -> string("login_fail").equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the page stays on screen for another attempt.
        assertEquals(View.VISIBLE, top().getView().getVisibility());
        refusing.stop(0);
        // Points the SDK back at the main backend once the refusing one has stopped.
        GameConfig.serverUrl = server.url();

        type("pwd_et", "abc124");
        click("login_or_register_btn");
        passLoginDelay();
        waitUntil("wrong password toast", () -> string("account_or_pwd_error").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, top().getView().getVisibility());

        type("pwd_et", "abc123");
        click("login_or_register_btn");
        passLoginDelay();
        waitForGameLogin(uid);
        AccountInfo saved = AccountDatabase.loadAll().get(0);
        assertEquals(accountType(), saved.getLoginType());
        // The phone number comes from the server's account record, not from anything typed on the
        // page.
        assertEquals("13800000009", saved.getPhone());
        waitUntil("adult leaves the login page", login::isFinishing);
    }
}
