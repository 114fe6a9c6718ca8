/*
 * Drives the login pages of LoginActivity through the helpers inherited from LoginPagesTestBase,
 * against its backend server. One path is visitor registration with the countdown and the saved
 * capture. Others are the real-name page opened by the game, a minor's real-name submission that
 * leads to phone binding, and an account named by a phone number being asked to bind a phone. Each
 * test reaches its page by ticking the agreement and choosing a login option, or by calling
 * JqGame, and then waits for the fragment it expects. It checks the visible texts, the records
 * saved, the backend's requests and GameConfig afterwards.
 */
package com.belvenor.jqgamesdk.login;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhoneFragment;
import com.belvenor.jqgamesdk.login.visitor.VisitorRegisterFragment;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.PasswordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Visitor registration, the real-name page for the game (show type 3) and after an account login
 * (show type 1), and the ask-bind and bind-phone pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountPagesTest extends LoginPagesTestBase {

    private String text(String id) {
        // Reads the current text of the TextView with the given id name on the open login page.
        return ((TextView) view(id)).getText().toString();
    }

    private void tickAgreementAndClick(String id) {
        openLogin();
        ((CheckBox) view("common_agree_cb")).setChecked(true);
        click(id);
    }

    private void logInToAccount(String account, String pwd) {
        tickAgreementAndClick("jq_account_login_ll");
        waitForPage(JqAccountRegisterOrLoginFragment.class);
        type("account_et", account);
        type("pwd_et", pwd);
        click("login_or_register_btn");
        passLoginDelay();
    }

    @Test
    public void visitorAccountIsShownSavedAndLogsInAfterTheCountdown() {
        // Granted so that the visitor page can store its capture, which the later "capture_saved"
        // tip confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tickAgreementAndClick("visitor_login_ll");
        waitForPage(VisitorRegisterFragment.class);
        // The visitor account is created asynchronously, so the test polls until AccountDatabase
        // holds it.
        waitUntil("visitor saved", () -> !AccountDatabase.loadAll().isEmpty());
        AccountInfo saved = AccountDatabase.loadAll().get(0);
        assertEquals(saved.getAccount(), text("account_tv"));
        assertEquals(saved.getPwd(), text("pwd_tv"));
        assertEquals(string("login_type_visitor"), saved.getLoginType());
        // The game must not be logged in yet while the countdown is still running.
        assertFalse(gameLoginInfo().contains(saved.getUid()));

        // Waits one second per count of the visitor_count_down resource plus one more second. For
        // example, a count of 5 gives 6000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 + 1000 * AppContext.getIntegerRes(
                AppContext.getResourceId("visitor_count_down", "integer"))));
        assertEquals(string("capture_saved"), text("tips_tv"));
        waitForGameLogin(saved.getUid());
        // The pay request sends this name.
        assertEquals(saved.getAccount(), GameConfig.userName);
    }

    @Test
    public void realNamePageForTheGameAnswersItsCallback() {
        // Logs a player in on the own side first, and returns that player's uid for the later
        // request check.
        String uid = SdkTestSupport.loginOwnSide(server, "rn_player");
        String[] result = new String[1];
        JqGame.realNameAuthentication(new IResult<String>() {
            @Override
            public void onSuccess(String tips) {
                result[0] = tips;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "fail: " + msg;
            }
        });
        // realNameAuthentication starts LoginActivity from the application, so the test builds it
        // from that intent.
        login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        type("real_name_et", "Wang");
        type("identity_number_et", "110101199001011234");
        click("authentication_btn");
        // A name in Latin letters is turned down on the page with real_name_wrong_format.
        assertEquals(string("real_name_wrong_format"), ShadowToast.getTextOfLatestToast());
        type("real_name_et", "王五");
        click("authentication_btn");
        // Cleared while the answer is on its way: the submitted number decides.
        type("identity_number_et", "");
        waitUntil("game told", () -> result[0] != null);
        assertEquals(string("real_name_authentication_success"), result[0]);
        assertTrue(login.isFinishing());
        // The status request sent to the backend names the logged-in player's uid.
        assertEquals(uid, server.lastBody("getRealNameAuthenticationStatus").get("uid").getAsString());
    }

    @Test
    public void minorAfterAccountLoginIsOfferedPhoneBinding() {
        // The stored password is the encrypted form, while the page is given the plain one.
        server.addAccount("player01", PasswordUtils.encrypt("abc123"), "");
        logInToAccount("player01", "abc123");
        waitForPage(RealNameAuthenticationFragment.class);
        type("real_name_et", "赵六");
        type("identity_number_et", "110101201501011234");
        click("authentication_btn");
        // After this minor's real-name submission, the next page is phone binding.
        waitForPage(BindPhoneFragment.class);
        // Choosing to bind next time closes the login page.
        click("say_next_time_btn");
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountNamedByAPhoneIsAskedToBindAndBinds() {
        String uid = server.addAccount("13700000007", PasswordUtils.encrypt("abc123"), "");
        // The account already has a real name, so no real-name page comes up, and the phone-like
        // account name leads to the ask-bind page.
        server.setRealName(uid, "孙七", "110101199001011234");
        logInToAccount("13700000007", "abc123");
        waitForPage(AskBindPhoneFragment.class);
        click("bind_phone_btn");
        waitForPage(BindPhoneFragment.class);
        type("phone_num_et", "13600000008");
        click("get_verification_code_tv");
        // The verification code is read from the server once it has recorded a code for that
        // number.
        waitUntil("bind code", () -> server.lastCode("13600000008") != null);
        type("verification_code_et", server.lastCode("13600000008"));
        click("confirm_binding_btn");
        waitUntil("login page closed", login::isFinishing);
        // Once binding succeeds, GameConfig holds the newly bound phone number.
        assertEquals("13600000008", GameConfig.phone);
    }
}
