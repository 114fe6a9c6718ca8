package com.belvenor.jqgamesdk.login;

import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.view.VerifyEditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The game behind the package check on the SDK's own side, the backend stand-in, and the login
 * pages as the game opens them (MainActivity's login button, then the LoginActivity it starts).
 */
abstract class LoginPagesTestBase {

    BackendServer server;
    MainActivity game;
    LoginActivity login;

    @Before
    public void startGame() {
        server = SdkTestSupport.startBackend();
        // Fusion must be off before the game starts.
        JqGameManager.fusion = false;
        game = SdkTestSupport.startGameBehindCheck();
    }

    @After
    public void stopBackend() {
        AccountDatabase.close();
        server.stop();
    }

    void openLogin() {
        // Keeps this press of the game's login button from being swallowed by the debounce of an
        // earlier press.
        SdkTestSupport.pastLoginDebounce();
        game.login(null);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    Fragment top() {
        return login.getSupportFragmentManager().findFragmentById(AppContext.getResourceId("content_fl", "id"));
    }

    <T extends View> T view(String id) {
        return top().getView().findViewById(AppContext.getResourceId(id, "id"));
    }

    void click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void typeCode(String code) {
        VerifyEditText boxes = view("verification_code_et");
        // Puts one character into each child box, so the code may be no longer than the number of
        // boxes.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    void waitForPage(Class<? extends Fragment> page) {
        waitUntil(page.getSimpleName(), () -> page.isInstance(top()));
    }

    /** The logging-in dialog holds the request back for delayed_login_duration. */
    void passLoginDelay() {
        // idleFor moves the looper's clock forward by the configured delay and runs whatever falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                AppContext.getIntegerRes(AppContext.getResourceId("delayed_login_duration", "integer"))));
    }

    /** What the game's login callback put on its screen. */
    String gameLoginInfo() {
        return ((TextView) game.findViewById(AppContext.getResourceId("login_info_tv", "id"))).getText().toString();
    }

    void waitForGameLogin(String uid) {
        // The game's text must match exactly, including the token the server currently holds for
        // this uid.
        waitUntil("game login of " + uid, () -> gameLoginInfo().equals(
                "LoginInfo:LoginInfo{uid=" + uid + ", token=" + server.token(uid) + "}"));
    }
}
