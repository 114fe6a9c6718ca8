package com.prilelor.jq2;

import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.pay.PayActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Example of the framework's part as the plug-in's host, under Robolectric, against the SDK's
 * backend stand-in and the framework's loopback server; it prints the result codes the plug-in
 * reports. Run: mvn -B test -Dtest=PluginHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void hostThePlugin() throws Exception {
        BackendServer backend = SdkTestSupport.startBackend();
        DcLoopbackServer framework = DcLoopbackServer.start();
        JqGameManager.fusion = false;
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

        // Login: the player signs in on the SDK's page; the framework's server verifies it.
        plugin.login();
        SdkTestSupport.loginOwnSide(backend, "host-player");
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
        Intent[] pay = new Intent[1];
        waitUntil("the pay page", () -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && PayActivity.class.getName().equals(next.getComponent().getClassName())) {
                pay[0] = next;
            }
            return pay[0] != null;
        });
        Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get().onBackPressed();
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
