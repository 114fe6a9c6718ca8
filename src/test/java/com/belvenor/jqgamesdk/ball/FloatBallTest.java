/*
 * Exercises the floating ball and its panel on the SDK's own side against a local BackendServer,
 * with each test starting logged in as "player". Helpers find the ball and panel among the content
 * view's direct children, send raw touch events, and click views by resource-id name, idling the
 * main looper so posted work runs. Tests that hit the backend wait on the looper with waitUntil
 * until the view text, toast or server log shows the answer. tearDown takes the ball down and
 * idles before closing the account database and stopping the server.
 */
package com.belvenor.jqgamesdk.ball;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.MainActivity;
import com.belvenor.jqgamesdk.SdkTestSupport;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.backend.BackendServer;
import com.belvenor.jqgamesdk.ball.gift.FloatGiftFragment;
import com.belvenor.jqgamesdk.ball.informatoin.FloatInformationFragment;
import com.belvenor.jqgamesdk.ball.message.FloatMessageFragment;
import com.belvenor.jqgamesdk.ball.service.FloatServiceFragment;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.DeviceInfo;
import com.belvenor.jqgamesdk.utils.PasswordUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The floating ball and its panel after a login on the SDK's own side, against the backend
 * stand-in. A landscape screen leaves room beside the panel for a tap outside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class FloatBallTest {
    /**
     * Registered in its PasswordUtils.encrypt form and typed in plain form as the old password in
     * the change-password step.
     */
    private static final String OLD_PWD = "oldpass1";

    private BackendServer server;
    private MainActivity game;
    private String uid;

    @Before
    public void setUp() {
        // Set before the game starts, because passInitCheck fires the init callback of the side
        // this flag picks.
        JqGameManager.fusion = false;
        server = SdkTestSupport.startBackend();
        game = SdkTestSupport.startGameBehindCheck();
        uid = login("player");
    }

    @After
    public void tearDown() {
        // Idling right after the destroy lets the queued removal run before the next test builds a
        // new game.
        JqGameHandler.destroyFloatingBall();
        shadowOf(Looper.getMainLooper()).idle();
        AccountDatabase.close();
        server.stop();
    }

    /** As a login page after the backend accepted the account: the session, then the login success. */
    private String login(String userName) {
        // The account database gets the same account row, which lets the change-phone step check
        // the stored phone through loadAll.
        String id = server.addAccount(userName, PasswordUtils.encrypt(OLD_PWD), "");
        GameConfig.token = server.token(id);
        GameConfig.userName = userName;
        GameConfig.phone = "";
        AccountDatabase.saveAccount(id, userName, PasswordUtils.encrypt(OLD_PWD), server.token(id), string("login_type_jq_account"), "");
        // The login success is what shows the ball. The idle runs the posted show, so the ball is
        // visible when this returns.
        JqGameHandler.loginCallback.onSuccess(new LoginInfo(id, server.token(id)));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private static int id(String name) {
        return AppContext.getResourceId(name, "id");
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        // Only direct children of the content view are searched, where the ball and panel are
        // added. The result is the first match, or null, which tests use to check that a view is
        // gone.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and metaState is 0. The x and y are in the view's
        // own coordinates, because the event goes straight to that view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private View ballIcon() {
        return find(game, FloatingMagnetBallView.class).findViewById(id("floating_icon_iv"));
    }

    private View openPanel() {
        View icon = ballIcon();
        touch(icon, MotionEvent.ACTION_DOWN, 40, 40);
        // Down and up at one point with no move make a tap that opens the panel. A move in between
        // makes a drag that doesn't open it, as the docking test checks.
        touch(icon, MotionEvent.ACTION_UP, 40, 40);
        shadowOf(Looper.getMainLooper()).idle();
        return find(game, FloatingMagnetInfoView.class);
    }

    private Fragment tab(Class<? extends Fragment> type) {
        // Tab fragments are looked up by their class name as tag. The result is null once the
        // panel and its fragments are removed.
        return game.getFragmentManager().findFragmentByTag(type.getName());
    }

    private View click(View root, String name) {
        View view = root.findViewById(id(name));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void type(View root, String name, String text) {
        ((EditText) root.findViewById(id(name))).setText(text);
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private void awaitToast(final String expected) {
        // Toasts here follow a background HTTP answer, so the wait idles the looper until the
        // latest toast has exactly this text.
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ballAppearsOnTheGameAndDocksToTheNearerEdge() {
        FloatingMagnetBallView ball = find(game, FloatingMagnetBallView.class);
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());

        View icon = ballIcon();
        // Docking is checked against this width. For example, with a width of 640, a release at
        // 480 lies in the right half, so x must become 640 minus the icon width.
        int width = DeviceInfo.getScreenWidth();
        touch(icon, MotionEvent.ACTION_DOWN, 30, 100);
        touch(icon, MotionEvent.ACTION_MOVE, width * 3 / 4, 120);
        touch(icon, MotionEvent.ACTION_UP, width * 3 / 4, 120);
        // A zero-width icon would make the right-edge check below pass trivially.
        assertTrue(icon.getWidth() > 0);
        assertEquals(width - icon.getWidth(), icon.getX(), 0.5f);

        touch(icon, MotionEvent.ACTION_DOWN, width - 20, 120);
        // A release at a third of the width lies in the left half, so the icon docks at x 0.
        touch(icon, MotionEvent.ACTION_MOVE, width / 3, 150);
        touch(icon, MotionEvent.ACTION_UP, width / 3, 150);
        assertEquals(0f, icon.getX(), 0.5f);
        // Neither drag opened the panel.
        assertNull(find(game, FloatingMagnetInfoView.class));
    }

    @Test
    public void tapOpensThePanelOnTheAccountTabEachTabOpensAndATapOutsideClosesIt() {
        View panel = openPanel();
        assertNotNull(panel);
        // While the panel is open the ball is hidden, and a tap outside the panel brings it back.
        assertEquals(View.GONE, find(game, FloatingMagnetBallView.class).getVisibility());
        assertTrue(tab(FloatInformationFragment.class).isVisible());

        click(panel, "gift_iv");
        assertTrue(tab(FloatGiftFragment.class).isVisible());
        // Picking a tab shows its fragment and hides the one shown before.
        assertFalse(tab(FloatInformationFragment.class).isVisible());
        click(panel, "message_iv");
        assertTrue(tab(FloatMessageFragment.class).isVisible());
        click(panel, "service_iv");
        assertTrue(tab(FloatServiceFragment.class).isVisible());
        assertFalse(tab(FloatMessageFragment.class).isVisible());
        click(panel, "information_iv");
        assertTrue(tab(FloatInformationFragment.class).isVisible());

        // (20, 200) lies on the panel; the landscape qualifier leaves the right edge of the screen
        // outside it.
        touch(panel, MotionEvent.ACTION_DOWN, 20, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("a touch on the panel keeps it", find(game, FloatingMagnetInfoView.class));

        touch(panel, MotionEvent.ACTION_DOWN, DeviceInfo.getScreenWidth() - 20, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(game, FloatingMagnetInfoView.class));
        // Closing removes the tab fragments rather than hiding them, so the next open starts again
        // on the account tab.
        assertNull(tab(FloatInformationFragment.class));
        assertEquals(View.VISIBLE, find(game, FloatingMagnetBallView.class).getVisibility());
        // After the tap debounce the next tap builds a new panel, again on the account tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        openPanel();
        assertTrue(tab(FloatInformationFragment.class).isVisible());
    }

    @Test
    public void aShowBeforeTheQueuedRemovalKeepsTheNewPanelAndBall() {
        View panel = openPanel();
        // Waiting a second first lets the ball tap below pass the tap debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap outside the panel, then one on the ball, before the main thread removes the panel.
        touch(panel, MotionEvent.ACTION_DOWN, DeviceInfo.getScreenWidth() - 20, 200);
        View icon = ballIcon();
        touch(icon, MotionEvent.ACTION_DOWN, 40, 40);
        touch(icon, MotionEvent.ACTION_UP, 40, 40);
        // A single idle runs the queued removal and the new show in order. Finding the panel
        // proves the removal didn't take the new one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(game, FloatingMagnetInfoView.class));
        assertTrue(tab(FloatInformationFragment.class).isVisible());

        // The ball taken down, then a login before its removal ran.
        JqGameHandler.destroyFloatingBall();
        // The login comes before the idle, so the check proves the ball's queued removal didn't
        // hide the ball this login shows.
        login("player2");
        assertEquals(View.VISIBLE, find(game, FloatingMagnetBallView.class).getVisibility());
    }

    @Test
    public void accountTabActionsReachTheBackendAndShowItsAnswers() {
        // The balance is set before opening, so the account tab's first fetch already returns it.
        server.setBalance(uid, "120", "30");
        final View page = openPanel();
        waitUntil("balance", () -> text(page, "info_balance_tv").contains("120"));
        assertTrue(text(page, "info_balance_tv").contains("30"));
        assertEquals(string("float_real_name_unverified"), text(page, "info_real_name_status_tv"));

        type(page, "info_old_pwd_et", "wrongpass");
        type(page, "info_new_pwd_et", "newpass1");
        click(page, "info_change_pwd_btn");
        // The server rejects a wrong old password with an answer that shows change_pwd_error_tips.
        awaitToast(string("change_pwd_error_tips"));
        type(page, "info_old_pwd_et", OLD_PWD);
        click(page, "info_change_pwd_btn");
        awaitToast(string("change_pwd_success_tips"));

        type(page, "info_real_name_et", "张三");
        type(page, "info_identity_number_et", "110101199001011234");
        // After a real-name success the status label switches to float_real_name_verified, which
        // the next wait checks.
        click(page, "info_real_name_submit_btn");
        awaitToast(string("real_name_authentication_success"));
        waitUntil("verified", () -> string("float_real_name_verified").equals(text(page, "info_real_name_status_tv")));

        // Bind a phone: an invalid number is refused before any request.
        type(page, "info_phone_et", "12345");
        click(page, "info_send_code_btn");
        awaitToast(string("please_enter_the_correct_phone_number"));
        type(page, "info_phone_et", "13800000001");
        // Every send shows the same verification_code_sent text, so the reset makes awaitToast
        // wait for a fresh toast instead of matching an old one.
        ShadowToast.reset();
        click(page, "info_send_code_btn");
        // The server logs each code by phone and code type, and the test reads it back as a player
        // would from the SMS.
        waitUntil("bind code", () -> server.lastCode("13800000001", BackendServer.CODE_TYPE_BIND_PHONE) != null);
        awaitToast(string("verification_code_sent"));
        type(page, "info_code_et", server.lastCode("13800000001", BackendServer.CODE_TYPE_BIND_PHONE));
        click(page, "info_phone_confirm_btn");
        awaitToast(string("bind_phone_success"));
        assertEquals("13800000001", GameConfig.phone);
        assertTrue(text(page, "info_phone_tv").contains("13800000001"));

        // Change it: a code to the old phone first, then one to the new phone.
        ShadowToast.reset();
        click(page, "info_send_code_btn");
        waitUntil("old phone code", () -> server.lastCode("13800000001", BackendServer.CODE_TYPE_MODIFY_PHONE) != null);
        awaitToast(string("verification_code_sent"));
        type(page, "info_code_et", server.lastCode("13800000001", BackendServer.CODE_TYPE_MODIFY_PHONE));
        click(page, "info_phone_confirm_btn");
        // After the old phone's code is accepted, the confirm button's label changes to
        // float_modify_phone, which marks the step for the new phone.
        waitUntil("old phone verified", () -> string("float_modify_phone").equals(text(page, "info_phone_confirm_btn")));
        type(page, "info_phone_et", "13800000002");
        ShadowToast.reset();
        click(page, "info_send_code_btn");
        waitUntil("new phone code", () -> server.lastCode("13800000002", BackendServer.CODE_TYPE_MODIFY_PHONE) != null);
        awaitToast(string("verification_code_sent"));
        type(page, "info_code_et", server.lastCode("13800000002", BackendServer.CODE_TYPE_MODIFY_PHONE));
        click(page, "info_phone_confirm_btn");
        awaitToast(string("modify_bind_phone_success"));
        assertEquals("13800000002", GameConfig.phone);
        // Index 0 is the single account that login saved, so this checks the stored row was
        // updated as well as GameConfig.
        assertEquals("13800000002", AccountDatabase.loadAll().get(0).getPhone());
    }

    @Test
    public void messageTabShowsTheBackendsMessagesAndARefreshShowsOneList() throws Exception {
        server.addMessage(uid, "first message");
        server.addMessage(uid, "second message");
        final View panel = openPanel();
        click(panel, "message_iv");
        // The layout holds one RecyclerView per shown list, so a child count of 1 means one list.
        final LinearLayout lists = (LinearLayout) panel.findViewById(id("message_rv_ll"));
        waitUntil("messages", () -> lists.getChildCount() == 1);
        final View first = lists.getChildAt(0);
        assertEquals(2, ((RecyclerView) first).getAdapter().getItemCount());

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) panel.findViewById(id("message_srl"));
        // There is no swipe gesture here, so the refresh listener is read from
        // SwipeRefreshLayout's private field and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Two getMessageList calls mean the first load plus the refresh. The wait also needs the
        // spinner stopped, so the refresh has finished.
        waitUntil("refreshed", () -> server.calls().stream().filter("getMessageList"::equals).count() == 2 && !refresh.isRefreshing());
        // Still one child, so a refresh replaces the list instead of adding a second one.
        assertEquals(1, lists.getChildCount());

        RecyclerView list = (RecyclerView) lists.getChildAt(0);
        // A RecyclerView creates item views only after measure and layout. 600 by 600 leaves room
        // for both rows, so child 1 is the second message.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(id("message_content_ll")).getVisibility());
        assertEquals("second message", text(panel, "message_content_tv"));
        click(panel, "message_back_iv");
        assertEquals(View.VISIBLE, panel.findViewById(id("message_list_ll")).getVisibility());
    }

    @Test
    public void serviceTabShowsQqAndPhoneAndCopiesTheQq() {
        // As InitActivity stores them from the init answer.
        GameConfig.linkQq = "800123456";
        // Set before the panel opens, so the service tab reads these values when it is built.
        GameConfig.linkTel = "400-800-1234";
        View panel = openPanel();
        click(panel, "service_iv");
        assertEquals("400-800-1234", text(panel, "service_phone_tv"));
        click(panel, "service_qq_iv");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The QQ number, not the phone, lands in the primary clip.
        assertEquals("800123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void switchAccountFromTheBallTakesThePanelDownAndReachesTheGameAndTheLoginPage() {
        final boolean[] heard = {false};
        // A one-element array lets the lambda set the flag while the reference stays effectively
        // final.
        JqGame.setSwitchAccountForFloatBallListener(() -> heard[0] = true);
        View panel = openPanel();
        // Clearing first makes the next started activity the one the click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(panel, "info_switch_account_btn");
        assertTrue(heard[0]);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The switch from the ball opens the login page with EXTRA_TYPE 2, as JqGame.switchAccount
        // does.
        assertEquals(2, next.getIntExtra("EXTRA_TYPE", 0));
        // The session's uid is cleared before the new login.
        assertEquals("", GameConfig.uid);
        assertNull(find(game, FloatingMagnetInfoView.class));
        // The ball stays hidden until the next login success shows it again.
        assertEquals(View.GONE, find(game, FloatingMagnetBallView.class).getVisibility());
        login("player2");
        assertEquals(View.VISIBLE, find(game, FloatingMagnetBallView.class).getVisibility());
    }

    @Test
    public void logoutHidesTheBallAndTheNextLoginShowsIt() {
        JqGame.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // After a logout the ball stays in the content view but hidden.
        assertEquals(View.GONE, find(game, FloatingMagnetBallView.class).getVisibility());

        login("player2");
        assertEquals(View.VISIBLE, find(game, FloatingMagnetBallView.class).getVisibility());
    }

    @Test
    public void floatBallActivitySwitchesItsTabsAndPackUpClosesIt() {
        // FloatBallActivity holds the same tab ids as the panel, so the click helper works on its
        // decor view.
        Activity page = Robolectric.buildActivity(FloatBallActivity.class).setup().get();
        click(page.getWindow().getDecorView(), "message_iv");
        Fragment message = page.getFragmentManager().findFragmentByTag(FloatMessageFragment.class.getName());
        assertTrue(message.isVisible());
        click(page.getWindow().getDecorView(), "service_iv");
        assertFalse(message.isVisible());
        assertTrue(page.getFragmentManager().findFragmentByTag(FloatServiceFragment.class.getName()).isVisible());
        click(page.getWindow().getDecorView(), "pack_up_iv");
        // The pack-up icon finishes the activity.
        assertTrue(page.isFinishing());
    }
}
