/*
 * Tests JqGame.init on the own-side path, from MainActivity through to InitActivity and the
 * backend's init answer. Each test first sets how the backend server answers: close, update, links
 * or banned. It then calls startInit, which records the game's callback as "success:…" or "fail:…"
 * and builds the InitActivity from the intent that init started. Because the backend answers
 * asynchronously, results, toasts and dialogs are polled with waitUntil, while delayed retries are
 * released by advancing the main looper's clock. The checks cover the result string, the URL
 * opened, the dialog buttons, the toast, whether the activities finished and whether the process
 * was killed.
 */
package com.belvenor.jqgamesdk.init;

import static com.belvenor.jqgamesdk.SdkTestSupport.startBackend;
import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.result.IResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Init as the game starts it: MainActivity calls JqGame.init, which opens InitActivity; it checks
 * the network, asks the backend stand-in and acts on the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Used both as the backend's close or update link and as the data that the opened view intent
     * must carry.
     */
    private static final String URL = "http://127.0.0.1/new-version";
    private BackendServer server;
    private MainActivity game;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Forces the own-side path, since ChannelSideTest may leave fusion set in the same JVM.
        JqGameManager.fusion = false;
        server = startBackend();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's init call; InitActivity is run from the intent it starts. */
    private InitActivity startInit() {
        JqGame.init(game, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                results.add("success:" + result);
            }

            @Override
            public void onFail(String msg) {
                results.add("fail:" + msg);
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
        // The init intent has to be run by hand, because Robolectric records started activities
        // but does not launch them.
        return Robolectric.buildActivity(InitActivity.class, intent).setup().get();
    }

    private AlertDialog dialogAfterInit() {
        // ShadowAlertDialog keeps the latest dialog across tests unless it is reset, so this is a
        // check of presence, not of freshness.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("update_title"), shadowOf(dialog).getTitle().toString());
        // The update dialog must not be cancelable, so the player has to choose a button.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void packageNotListedByBackendFinishesAllActivitiesAndKills() {
        InitActivity init = startInit();
        // With no close, update or banned setting, the backend's answer makes InitActivity finish
        // the game and itself and kill the process.
        waitUntil("the kill", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(server.calls().contains("init"));
        assertTrue(game.isFinishing());
        assertTrue(init.isFinishing());
    }

    @Test
    public void closedGameOpensCloseUrlAndFails() {
        // A device without the stock browser: the link opens in the one it has.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browse";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
        // The backend reports the game as closed and gives URL as the page to open.
        server.setClose("1", URL);
        InitActivity init = startInit();
        waitUntil("init result", () -> !results.isEmpty());
        assertEquals("fail:" + string("init_fail"), results.get(0));
        assertEquals(URL, shadowOf(init).getNextStartedActivity().getDataString());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateWhichOpensUrlAndFails() {
        server.setUpdate("2", URL);
        InitActivity init = startInit();
        AlertDialog dialog = dialogAfterInit();
        // Update type "2" hides the negative button, leaving only the update choice.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, shadowOf(init).getNextStartedActivity().getDataString());
        // After idling, a forced update has already reported init_fail by the time its link is
        // opened.
        assertEquals("fail:" + string("init_fail"), results.get(0));
    }

    @Test
    public void optionalUpdateKeepsSettingsAndSucceedsWithEitherButton() {
        server.setUpdate("1", URL);
        // The links sent with init are stored in GameConfig whichever button is pressed; linkQq
        // receives "10001".
        server.setLinks("10001", "400-100");
        InitActivity init = startInit();
        dialogAfterInit().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, shadowOf(init).getNextStartedActivity().getDataString());
        assertEquals("10001", GameConfig.linkQq);

        // Reset so that dialogAfterInit finds the second init's dialog and not the first one.
        ShadowAlertDialog.reset();
        startInit();
        dialogAfterInit().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String success = "success:" + string("init_success");
        // Both runs succeed: the first through the positive button and the second through the
        // negative one.
        assertEquals(List.of(success, success), results);
    }

    @Test
    public void bannedPlayerFailsWithoutKillAndPageCloses() {
        server.setBanned(true);
        InitActivity init = startInit();
        waitUntil("init result", () -> !results.isEmpty());
        assertEquals(string("player_is_banned"), ShadowToast.getTextOfLatestToast());
        assertEquals("fail:" + string("init_fail"), results.get(0));
        // A banned player fails init with a toast, but unlike an unlisted package the process
        // keeps running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(init.isFinishing());
    }

    @Test
    public void unlistedAnswerFailsAndPageCloses() throws IOException {
        // A second server that answers code "30013". Init has to fail on it and close the page.
        HttpServer refusing = SdkTestSupport.backendAnswering("30013", new CopyOnWriteArrayList<>());
        InitActivity init = startInit();
        waitUntil("init result", () -> !results.isEmpty());
        refusing.stop(0);
        assertEquals("fail:" + string("init_fail"), results.get(0));
        assertTrue(init.isFinishing());
    }

    @Test
    public void transportErrorRetriesAfterDelay() throws IOException {
        SdkTestSupport.backendDown();
        startInit();
        waitUntil("retry toast", () -> string("retry_init_please_wait").equals(ShadowToast.getTextOfLatestToast()));
        // While the backend is down, no init request reaches the working server.
        assertFalse(server.calls().contains("init"));
        // The server URL is restored before the delayed retry, so that the retry reaches the
        // backend.
        GameConfig.serverUrl = server.url();
        // Advancing the looper by three seconds releases the pending retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("retried init", () -> server.calls().contains("init"));
    }

    @Test
    public void transportErrorThreeRetriesLaterFailsAndPageCloses() throws IOException {
        SdkTestSupport.backendDown();
        InitActivity init = startInit();
        waitUntil("init result after the retries", () -> {
            // Each poll advances the looper by three seconds, so every retry fires until the final
            // failure is reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return !results.isEmpty();
        });
        assertEquals(string("retry_init_fail"), ShadowToast.getTextOfLatestToast());
        assertEquals("fail:" + string("init_fail"), results.get(0));
        assertTrue(init.isFinishing());
    }

    @Test
    public void offlineWaitsForNetworkThenAsksBackend() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored after the offline part of the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        startInit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("network_not_available"), ShadowToast.getTextOfLatestToast());
        // No init body means that no request was sent while offline.
        assertNull(server.lastBody("init"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast is what tells InitActivity to try again; restoring the
        // network info alone is not enough.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("init after reconnect", () -> server.calls().contains("init"));
    }
}
