/*
 * Drives the SDK's own side through MainActivity's buttons and JqGame calls against a local
 * BackendServer, checking toasts, started activities, server logs and GameConfig. setUp turns
 * fusion off before starting the game behind the package check, so each test starts initialised
 * but not logged in. Activities started from the application are read from the application shadow,
 * and those started by the game from the game's shadow. Calls whose answer comes over HTTP are
 * followed by waitUntil, which idles the main looper until the result shows.
 */
package com.belvenor.jqgamesdk.common;

import static com.belvenor.jqgamesdk.SdkTestSupport.loginOwnSide;
import static com.belvenor.jqgamesdk.SdkTestSupport.passInitCheck;
import static com.belvenor.jqgamesdk.SdkTestSupport.pastLoginDebounce;
import static com.belvenor.jqgamesdk.SdkTestSupport.startBackend;
import static com.belvenor.jqgamesdk.SdkTestSupport.startGameBehindCheck;
import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.ball.FloatingMagnetBallView;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.result.IResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own side behind the package check, driven through MainActivity's buttons and JqGame
 * as the game calls them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JqGameTest {

    private BackendServer server;
    private MainActivity game;
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Must come before startGameBehindCheck, whose passInitCheck fires the callback of the
        // side this flag picks.
        JqGameManager.fusion = false;
        server = startBackend();
        game = startGameBehindCheck();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStartedByApp() {
        // Activities started through the application context are recorded on the application's
        // shadow, not on the game's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertToastAfter(String name, Runnable call) {
        // Resetting first means a toast with the same text left from earlier can't make the check
        // pass.
        ShadowToast.reset();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(name), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the demo screen's button with that label (wired through android:onClick). */
    private void click(String label) {
        ArrayList<View> found = new ArrayList<>();
        // Text search matches substrings regardless of case, so the loop keeps only a Button whose
        // whole label equals the one asked for.
        game.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void screenButtonsBeforeInitOrLoginAreRefusedWithToast() {
        // The fail callbacks undo the init and login state that setUp and earlier tests left in
        // static fields, so the SDK acts as neither initialised nor logged in.
        JqGameHandler.loginCallback.onFail("no login");
        JqGameHandler.initCallback.onFail("no init");
        // Without the wait, the login click could be ignored by the 1000 ms debounce and show no
        // toast.
        pastLoginDebounce();
        assertToastAfter("please_init_first", () -> click("登录"));
        passInitCheck();
        for (String label : new String[]{"上传角色信息", "注销", "切换账号", "支付", "查询实名认证状态", "实名认证"}) {
            assertToastAfter("please_login_first", () -> click(label));
        }
        // None of the refused buttons sent role info to the server.
        assertNull(server.lastBody("sendServer"));
        click("重新初始化SDK");
        assertEquals(InitActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commitRoleInfoReachesBackendAndLogoutEndsTheSession() {
        pastLoginDebounce();
        game.login(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        String uid = loginOwnSide(server, "player1");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The ball is added last to the resumed game's content view.
        assertTrue("ball in the resumed game", content.getChildAt(content.getChildCount() - 1) instanceof FloatingMagnetBallView);
        game.commitRoleInfo(null);
        waitUntil("sendServer", () -> server.lastBody("sendServer") != null);
        assertEquals(uid, server.lastBody("sendServer").get("uid").getAsString());
        // The server received the role values that MainActivity sends with commitRoleInfo.
        assertEquals("KC-1", server.lastBody("sendServer").get("gameServerId").getAsString());
        assertEquals("Hello", server.lastBody("sendServer").get("roleName").getAsString());

        game.logout(null);
        // Logout clears the uid, so the next role upload is refused.
        assertEquals("", GameConfig.uid);
        assertToastAfter("please_login_first", () -> game.commitRoleInfo(null));
    }

    @Test
    public void switchAccountTellsTheGameThenOpensRelogin() {
        JqGame.setSwitchAccountListener(() -> events.add("logout"));
        JqGame.setSwitchAccountForFloatBallListener(() -> events.add("ball switch"));
        loginOwnSide(server, "player2");
        game.switchAccount(null);
        // Only the switch-account listener fired; the ball's listener fired nothing.
        assertEquals(List.of("logout"), events);
        assertEquals("", GameConfig.uid);
        Intent relogin = nextStartedByApp();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(2, relogin.getIntExtra("EXTRA_TYPE", 0));

        loginOwnSide(server, "player3");
        JqGame.switchAccountForFloatBall();
        assertEquals(List.of("logout", "ball switch"), events);
        // The switch from the ball also opens the login page with EXTRA_TYPE 2.
        assertEquals(2, nextStartedByApp().getIntExtra("EXTRA_TYPE", 0));

        loginOwnSide(server, "player4");
        game.authRealName(null);
        // authRealName opens the same LoginActivity, but with EXTRA_TYPE 3.
        assertEquals(3, nextStartedByApp().getIntExtra("EXTRA_TYPE", 0));
    }

    @Test
    public void exitAsksThenTellsTheGameClosesEverythingAndKills() {
        JqGame.exit(game, () -> events.add("exit"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("are_you_sure_quit_game"), shadowOf(dialog).getTitle().toString());
        // Showing the dialog alone leaves the game running.
        assertFalse(game.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit"), events);
        assertTrue(game.isFinishing());
        // The exit kills the process, which Robolectric records instead of carrying out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void realNameStatusComesFromBackendOrItsMessage() {
        String uid = loginOwnSide(server, "player5");
        // The real name is stored on the server before the query, so the answer reports the player
        // as verified.
        server.setRealName(uid, "张三", "110101199001011234");
        List<Object> results = new ArrayList<>();
        IResult<AuthInfo> result = new IResult<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo info) {
                results.add(info);
            }

            @Override
            public void onFail(String msg) {
                results.add(msg);
            }
        };
        JqGame.checkRealNameAuthStatus(result);
        waitUntil("status", () -> results.size() == 1);
        AuthInfo info = (AuthInfo) results.get(0);
        assertTrue(info.isPlayerRealNameStatus());
        assertEquals(3, info.getPlayerAgeStatus());

        // Switches the session to a uid the server doesn't hold, so the backend refuses the query
        // and its own message comes back instead of the generic one.
        JqGameHandler.loginCallback.onSuccess(new LoginInfo("no-such-uid", "t"));
        JqGame.checkRealNameAuthStatus(result);
        waitUntil("failure", () -> results.size() == 2);
        assertTrue(results.get(1) instanceof String);
        assertNotEquals(string("check_real_name_fail"), results.get(1));

        // With the server stopped the request fails in transport, and only then does the generic
        // check_real_name_fail arrive.
        server.stop();
        JqGame.checkRealNameAuthStatus(result);
        waitUntil("transport failure", () -> results.size() == 3);
        assertEquals(string("check_real_name_fail"), results.get(2));
    }
}
