/*
 * Runs the SDK's own side once, end to end, under Robolectric against a local BackendServer and
 * prints each screen's visible views. First MainActivity starts InitActivity, whose init request
 * ends with every activity finishing and a process kill recorded. Then a second MainActivity is
 * brought past that check with passInitCheck, its login is pressed, and the LoginActivity it
 * starts is built and printed. The two print methods walk the decor view tree depth first.
 */
package com.belvenor.jqgamesdk;

import static com.belvenor.jqgamesdk.SdkTestSupport.passInitCheck;
import static com.belvenor.jqgamesdk.SdkTestSupport.startBackend;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo: starts the backend stand-in, launches MainActivity under Robolectric and prints what
 * the screens show. Run it with: mvn -B test -Dtest=DemoRun
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {

    @Test
    public void run() {
        BackendServer server = startBackend();
        try {
            System.out.println("== backend stand-in at " + server.url());
            // Must be set before MainActivity is built, since its onCreate calls JqGame.init and
            // the side is chosen from this flag.
            JqGameManager.fusion = false;
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            print("MainActivity", game);

            // JqGame.init starts InitActivity from the game. The shadow hands over that intent so
            // Robolectric can build the activity.
            Intent initIntent = shadowOf(game).getNextStartedActivity();
            InitActivity init = Robolectric.buildActivity(InitActivity.class, initIntent).setup().get();
            // The init request runs off the main thread. waitUntil idles the main looper until the
            // server has logged an init call and InitActivity is finishing, or fails after 10 s.
            waitUntil("the init answer", () -> server.calls().contains("init") && init.isFinishing());
            System.out.println("== init: backend calls " + server.calls());
            System.out.println("   package check: this package is not listed by the backend -> every activity finished: "
                    + (game.isFinishing() && init.isFinishing()) + ", process kill recorded: "
                    + ShadowProcess.wasKilled(Process.myPid()));

            System.out.println("== behind the check (as after a passed package check)");
            // A fresh MainActivity runs JqGame.init again, and passInitCheck then fires the init
            // success that a passed check would.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            passInitCheck();
            print("MainActivity", again);
            // Without this wait, a login within 1000 ms of one accepted earlier is ignored and no
            // activity is started.
            SdkTestSupport.pastLoginDebounce();
            again.login(null);
            Intent next = shadowOf(again).getNextStartedActivity();
            System.out.println("== login button opens " + next.getComponent().getClassName());
            Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            print("LoginActivity", login);
            // The latest toast text is null when no toast has been shown.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("   last toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // In finally, so the server stops even when waitUntil fails with an AssertionError.
            server.stop();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== screen: " + title);
        print(activity.getWindow().getDecorView(), "   ");
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText both extend TextView, so they must be tested first. Otherwise they
        // would print as plain text without brackets.
        if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty EditText prints its hint, so empty form fields still show what they ask
            // for.
            System.out.println(indent + "<" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the parent's indent, so the output is a flat list in tree order.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
