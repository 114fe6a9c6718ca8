package com.prilelor.jq2;

import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.PasswordUtils;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.DcLoopbackServer;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Example of the framework's part as the plug-in's host, under Robolectric, against the SDK's
 * backend stand-in and the framework's loopback server; it prints the result codes the plug-in
 * reports. Run: mvn -B test -Dtest=PluginHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    /** Waits for the activity of the given class that the game is asked to start. */
    private static Intent started(Activity game, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The view of that id on the login activity's current page. */
    private static View view(LoginActivity login, String id) {
        return login.getSupportFragmentManager().findFragmentById(AppContext.getResourceId("content_fl", "id"))
                .getView().findViewById(AppContext.getResourceId(id, "id"));
    }

    private static void click(LoginActivity login, String id) {
        view(login, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostThePlugin() throws Exception {
        BackendServer backend = SdkTestSupport.startBackend();
        DcLoopbackServer framework = DcLoopbackServer.start();
        PlatformConfig.getInstance().setData("Game_Type", "native");
        final List<Integer> codes = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setActivity(game);
        JyslSDK.getInstance().setResultCallback((code, data) -> {
            codes.add(code);
            System.out.println("plug-in result " + code + " " + data);
        });
        ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();

        // Init: the SDK's package check stays in force, so the run begins behind it. The SDK's init
        // success starts the framework's DcInit, which calls plugin.initChannelSDK() (code 1).
        plugin.initSDK();
        SdkTestSupport.passInitCheck();

        // Login: the player signs in with an account the backend holds on the SDK's login page
        // (账号登录, account and password, 登录); the framework's server verifies it.
        backend.addAccount("hostplayer", PasswordUtils.encrypt("hostpass1"), "");
        plugin.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(game, LoginActivity.class)).setup().get();
        click(login, "common_agree_cb");
        click(login, "jq_account_login_ll");
        waitUntil("the account page", () -> view(login, "account_et") != null);
        ((EditText) view(login, "account_et")).setText("hostplayer");
        ((EditText) view(login, "pwd_et")).setText("hostpass1");
        click(login, "login_or_register_btn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                AppContext.getIntegerRes(AppContext.getResourceId("delayed_login_duration", "integer"))));
        waitUntil("the verified login", () -> DcPublicPlugin.getInstance().loginData != null);
        System.out.println("login handed to the framework: " + DcPublicPlugin.getInstance().loginData);
        plugin.onStart();
        plugin.onResume();

        plugin.uploadUserInfo(new DcRoleParam("s1", 12, "Hero"));
        waitUntil("the role upload", () -> backend.lastBody("sendServer") != null);
        System.out.println("role sent to the SDK's backend: " + backend.lastBody("sendServer"));

        // Pay: the order id comes from the framework's server; the player leaves the SDK's pay page
        // unpaid (code 11).
        plugin.pay(new DcPayParam(6.0, "60 gems", "role-1", "Hero", 12, "s1", "Server 1", "ext"));
        Robolectric.buildActivity(PayActivity.class, started(game, PayActivity.class)).setup().get().onBackPressed();
        waitUntil("the pay result", () -> codes.contains(11) || codes.contains(9));

        plugin.onPause();
        plugin.onStop();
        plugin.onRestart();
        plugin.onNewIntent(new Intent());
        plugin.onActivityResult(1, Activity.RESULT_OK, new Intent());

        plugin.logout();
        // onDestroy is left out: it ends the process (System.exit), here the test JVM.
        plugin.onQuitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("result codes: " + codes + "; game finished: " + game.isFinishing()
                + "; process kill recorded: " + ShadowProcess.wasKilled(Process.myPid()));
        framework.stop();
        backend.stop();
    }
}
