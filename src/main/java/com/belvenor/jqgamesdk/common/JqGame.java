/*
 * Static entry points for the game host. Each request method stores the caller's callback in a
 * public static field and then delegates to JqGameManager. The lifecycle methods forward the
 * activity to the ActivityLifecycleManager singleton and then log. Every callback field holds only
 * the latest listener, because each new call replaces the earlier one. login is throttled by a
 * shared timestamp, so quick repeat calls are dropped.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.lifecycle.ActivityLifecycleManager;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountForFloatBallListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;

public class JqGame {
    /**
     * Minimum gap in milliseconds between accepted login calls, measured with
     * System.currentTimeMillis.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final String TAG = "JqGameInvoke";
    /**
     * Starts at 0, so the first login always passes, since the current time is far more than 1000
     * ms past the epoch.
     */
    private static long lastClickTime;
    /**
     * Public and static, so any code can read or replace these; each request method overwrites its
     * own field.
     */
    public static IResult<AuthInfo> sIResultCheckRealName;
    public static IResult<String> sIResultBind;
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultRealName;
    public static OnExitListener sOnExitListener;
    public static SwitchAccountForFloatBallListener sSwitchAccountForFloatBallListener;
    public static SwitchAccountListener sSwitchAccountListener;
    public static int sLoginSuccessTimes;

    public static void checkRealNameAuthStatus(IResult<AuthInfo> sIResultCheckRealName) {
        // The callback is stored before delegating, so it is already in place when the manager
        // runs.
        JqGame.sIResultCheckRealName = sIResultCheckRealName;
        JqGameManager.checkRealNameAuthStatus();
    }

    public static void commitRoleInfo(@NonNull RoleInfo info) {
        JqGameManager.commitRoleInfo(info);
    }

    public static void exit(@NonNull Activity activity, OnExitListener sOnExitListener) {
        JqGame.sOnExitListener = sOnExitListener;
        JqGameManager.exit(activity);
    }

    public static void init(@NonNull Activity activity, IResult<String> sIResultInit) {
        JqGame.sIResultInit = sIResultInit;
        JqGameManager.init(activity);
    }

    public static void login(@NonNull Activity activity, IResult<LoginInfo> sIResultLoginInfo) {
        Log.d(TAG, "login: ");
        // Example: a call at 10,000 ms runs; one at 10,600 is dropped because 600 < 1000, and its
        // callback is not stored, so the earlier one stays; a call at 11,000 runs again.
        long currentTimeMillis = System.currentTimeMillis();
        // ignore repeated calls within the click delay
        if (currentTimeMillis - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis;
            JqGame.sIResultLoginInfo = sIResultLoginInfo;
            JqGameManager.login(activity);
        }
    }

    public static void logout() {
        JqGameManager.logout();
    }

    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode, @NonNull int resultCode,
            @NonNull Intent data) {
        // The lifecycle manager is notified before logging; the same order holds in each lifecycle
        // method below.
        ActivityLifecycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    public static void onCreate(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onCreate(activity);
        Log.i(TAG, "onCreate: ");
    }

    public static void onDestroy(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onDestroy(activity);
        Log.i(TAG, "onDestroy: ");
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent) {
        ActivityLifecycleManager.getInstance().onNewIntent(activity, intent);
        Log.i(TAG, "onNewIntent: ");
    }

    public static void onPause(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onPause(activity);
        Log.i(TAG, "onPause: ");
    }

    public static void onRestart(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onRestart(activity);
        Log.i(TAG, "onRestart: ");
    }

    public static void onResume(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onResume(activity);
        Log.i(TAG, "onResume: ");
    }

    public static void onStart(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onStart(activity);
        Log.i(TAG, "onStart: ");
    }

    public static void onStop(@NonNull Activity activity) {
        ActivityLifecycleManager.getInstance().onStop(activity);
        Log.i(TAG, "onStop: ");
    }

    public static void pay(@NonNull Activity activity, @NonNull PaymentInfo info, IResult<String> sIResultPay) {
        JqGame.sIResultPay = sIResultPay;
        JqGameManager.pay(activity, info);
    }

    public static void realNameAuthentication(IResult<String> sIResultRealName) {
        JqGame.sIResultRealName = sIResultRealName;
        JqGameManager.realNameAuthentication();
    }

    /**
     * Only stores the listener; nothing is called here, so it must be set before anything triggers
     * a float-ball switch.
     */
    public static void setSwitchAccountForFloatBallListener(SwitchAccountForFloatBallListener sSwitchAccountForFloatBallListener) {
        JqGame.sSwitchAccountForFloatBallListener = sSwitchAccountForFloatBallListener;
    }

    /**
     * Only stores the listener, replacing any earlier one.
     */
    public static void setSwitchAccountListener(SwitchAccountListener sSwitchAccountListener) {
        JqGame.sSwitchAccountListener = sSwitchAccountListener;
    }

    /**
     * Unlike login, this has no repeat-call guard, so every call reaches JqGameManager.
     */
    public static void switchAccount() {
        Log.d(TAG, "switchAccount: ");
        JqGameManager.switchAccount();
    }

    public static void switchAccountForFloatBall() {
        JqGameManager.switchAccountForFloatBall();
    }

    public static void onConfigurationChanged(Configuration configuration) {}

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}

    public static void onWindowFocusChanged(boolean hasFocus) {}

    public static void sendUserOffline() {}

    public static void sendUserOnline() {}
}
