package com.belvenor.jqgamesdk.login;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.first.FirstLoginFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.belvenor.jqgamesdk.login.protocol.ProtocolFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.PasswordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The first-login page by phone number, phone login by password and by code, phone registration,
 * password recovery, the real-name page after a phone login (show type 0) and the protocol pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPhonePagesTest extends LoginPagesTestBase {

    private void startWithPhone(String phone) {
        openLogin();
        type("phone_edt", phone);
        ((CheckBox) view("common_agree_cb")).setChecked(true);
        // Both the ticked agreement and a valid number are needed to get past this button, as the
        // invalid-phone test shows.
        click("start_game_bt");
    }

    /**
     * Polls because the code request completes asynchronously; it returns only once the server
     * holds a code for this phone.
     */
    private String requestCode(String phone) {
        click("get_verification_code_tv");
        waitUntil("code for " + phone, () -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    @Test
    public void registeredPhoneLogsInByPasswordThenPassesRealNameAuthentication() {
        // The phone number serves as both the account name and the phone.
        String uid = server.addAccount("13800000001", PasswordUtils.encrypt("abc123"), "13800000001");
        startWithPhone("13800000001");
        waitForPage(PhoneLoginAgainFragment.class);
        type("pwd_et", "abc123");
        click("login_btn");
        passLoginDelay();
        waitForGameLogin(uid);
        AccountInfo saved = AccountDatabase.loadAll().get(0);
        assertEquals(uid, saved.getUid());
        // A phone login is saved with the token login type, not the account type.
        assertEquals(string("login_type_check_token"), saved.getLoginType());

        // The server holds no real name for this player, so the real-name page follows the login.
        waitForPage(RealNameAuthenticationFragment.class);
        type("real_name_et", "张三");
        type("identity_number_et", "110101199001011234");
        click("authentication_btn");
        waitUntil("login page closed", login::isFinishing);
        assertEquals(uid, server.lastBody("getRealNameAuthenticationStatus").get("uid").getAsString());
    }

    @Test
    public void unregisteredPhoneRegistersWithTheTextedCode() {
        startWithPhone("13900000002");
        waitForPage(PhoneRegisterFragment.class);
        // Filling every code box starts the registration without a button press; the delay is then
        // passed.
        typeCode(requestCode("13900000002"));
        passLoginDelay();
        waitUntil("account saved", () -> !AccountDatabase.loadAll().isEmpty());
        waitForGameLogin(AccountDatabase.loadAll().get(0).getUid());
        waitForPage(RealNameAuthenticationFragment.class);
    }

    @Test
    public void phoneLogsInWithACodeAndAVerifiedPlayerLeaves() {
        // An empty password leaves the code as the only way in; the real name set next lets the
        // login page close.
        String uid = server.addAccount("13800000003", "", "13800000003");
        server.setRealName(uid, "李四", "110101199001011234");
        startWithPhone("13800000003");
        waitForPage(PhoneLoginAgainFragment.class);
        click("verification_code_login_tv");
        // The code-login link reveals the code entry on the same page.
        assertEquals(View.VISIBLE, view("enter_verification_code_ll").getVisibility());
        typeCode(requestCode("13800000003"));
        passLoginDelay();
        waitForGameLogin(uid);
        waitUntil("login page closed", login::isFinishing);
    }

    @Test
    public void recoveredPasswordIsTheOneThatLogsIn() {
        String uid = server.addAccount("13800000004", PasswordUtils.encrypt("old123"), "13800000004");
        startWithPhone("13800000004");
        waitForPage(PhoneLoginAgainFragment.class);
        click("forget_pwd_tv");
        waitForPage(RecoverPwdFragment.class);
        // The recovery page takes the code in a single EditText rather than the box view.
        type("verification_code_et", requestCode("13800000004"));
        click("next_step_btn");
        type("new_pwd_input_et", "new456");
        // Two different new passwords only produce the mismatch toast.
        type("new_pwd_enter_et", "new457");
        click("finish_btn");
        assertEquals(string("twice_pwd_no_consistent"), ShadowToast.getTextOfLatestToast());
        type("new_pwd_enter_et", "new456");
        click("finish_btn");
        // A successful reset returns to the login-again page, where the new password works.
        waitForPage(PhoneLoginAgainFragment.class);
        type("pwd_et", "new456");
        click("login_btn");
        passLoginDelay();
        waitForGameLogin(uid);
    }

    @Test
    public void invalidPhoneAndUntickedAgreementOnlyToastAndSoDoesAnUnreachableBackend() throws IOException {
        GameConfig.linkTel = "400-800-1234"; // as InitActivity stores it from the init answer
        openLogin();
        // The customer-service line is formatted from GameConfig.linkTel.
        assertEquals(AppContext.getFormattedString(AppContext.getResourceId("customer_service_phone", "string"), "400-800-1234"),
                ((TextView) view("customer_service_phone_tv")).getText().toString());
        type("phone_edt", "12345678901");
        click("start_game_bt");
        // The agreement is checked before the phone format, so the unticked box is reported first.
        assertEquals(string("common_agree_toast"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) view("common_agree_cb")).setChecked(true);
        click("start_game_bt");
        assertEquals(string("please_enter_the_correct_phone_number"), ShadowToast.getTextOfLatestToast());
        // Neither check reached the server.
        assertFalse(server.calls().contains("checkUserPhone"));

        SdkTestSupport.backendDown();
        type("phone_edt", "13800000005");
        click("start_game_bt");
        waitUntil("network error toast", () -> string("network_error_tips").equals(ShadowToast.getTextOfLatestToast()));
        // With the backend unreachable, only a toast appears and the first-login page stays.
        assertTrue(top() instanceof FirstLoginFragment);
    }

    @Test
    public void protocolPagesOpenWithoutTheAgreementAndCloseBack() {
        // The protocol pages open while the agreement is still unticked.
        openLogin();
        click("common_agree_tv");
        assertTrue(top() instanceof ProtocolFragment);
        assertEquals("http://ws.sdk-vendor.example/p/jq_rule.html",
                shadowOf((WebView) view("common_agree_content_wv")).getLastLoadedUrl());
        // Closing the protocol page returns to the first-login page.
        click("common_agree_close");
        assertTrue(top() instanceof FirstLoginFragment);
        click("common_agree_tv1");
        assertEquals("https://hwweb.sdk-vendor.example/privacy/index.html",
                shadowOf((WebView) view("common_agree_content_wv")).getLastLoadedUrl());
    }
}
