/*
 * Tracks a second session flow that hands login, logout, real-name checks and exit to the
 * FusionSdk singleton, while keeping its own init and login flags. initCallback success does not
 * mark the session initialized. It passes currentActivity to FusionSdk.init, and initialized
 * becomes true only when onInitSuccess is called. Login results set GameConfig.sessionUid and the
 * loggedIn flag that payment, role upload, logout and account removal check. Init, login and pay
 * results are forwarded to the JqGame listeners when they are set.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.fusionadapter.FusionSdk;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public final class JqGameSession {

    private static boolean initialized;
    private static boolean loggedIn;
    /**
     * openInitPage sets this. initCallback passes it to FusionSdk.init, so openInitPage has to run
     * first or null is passed.
     */
    public static Activity currentActivity;
    public static ICallBack<String> initCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String message) {
            // Success here does not set initialized. login keeps refusing until onInitSuccess is
            // called.
            FusionSdk.getInstance().init(currentActivity);
        }

        @Override
        public void onFail(String error) {
            onInitFail(error);
        }
    };
    public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {

            // This stores sessionUid, not GameConfig.uid. clearSessionData clears both.
            GameConfig.sessionUid = loginInfo.getUid();
            loggedIn = true;
            if (JqGame.sIResultLoginInfo != null) {
                JqGame.sIResultLoginInfo.onSuccess(loginInfo);
            }
        }

        @Override
        public void onFail(String error) {
            loggedIn = false;
            if (JqGame.sIResultLoginInfo != null) {
                JqGame.sIResultLoginInfo.onFail(error);
            }
        }
    };
    public static ICallBack<String> payCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String message) {
            if (JqGame.sIResultPay != null) {
                JqGame.sIResultPay.onSuccess(message);
            }

        }

        @Override
        public void onFail(String error) {
            if (JqGame.sIResultPay != null) {
                JqGame.sIResultPay.onFail(error);
            }

        }
    };

    protected static void openInitPage(@NonNull Activity activity) {
        currentActivity = activity;
        activity.startActivity(new Intent(activity, InitActivity.class));
    }

    protected static void login(@NonNull Activity activity) {
        if (initialized) {
            FusionSdk.getInstance().login(activity);
        } else {
            ToastUtils.showShort(AppContext.getStringRes(AppContext.getResourceId("please_init_first", "string")));
        }
    }

    public static void checkRealName() {
        FusionSdk.getInstance().checkRealName();
    }

    protected static void showAccountPanel() {
        // This calls FusionSdk.logout but leaves loggedIn and the session fields as they are,
        // unlike logout(). When not logged in it does nothing and shows no toast.
        if (loggedIn) {
            FusionSdk.getInstance().logout();
        }
    }

    /**
     * Ends the session and clears local data before the silent FusionSdk logout.
     */
    protected static void removeAccount() {
        if (loggedIn) {
            loggedIn = false;
            clearSessionData();
            FusionSdk.getInstance().logoutSilently();
        } else {
            ToastUtils.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }

    }

    protected static void startPay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo) {
        if (loggedIn) {
            activity.startActivity(PayActivity.newIntent(activity, paymentInfo));
        } else {
            ToastUtils.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    /**
     * The fields are set to empty strings, not null.
     */
    private static void clearSessionData() {
        GameConfig.sessionId = "";
        GameConfig.uid = "";
        GameConfig.sessionUid = "";
    }

    protected static void logout() {
        // This clears local state before FusionSdk.logout runs. When not logged in it does nothing
        // silently, while removeAccount shows a toast in that case.
        if (loggedIn) {
            loggedIn = false;
            clearSessionData();
            FusionSdk.getInstance().logout();
        }
    }

    protected static void uploadRoleInfo(@NonNull RoleInfo roleInfo) {
        if (loggedIn) {
            // The server upload is asynchronous and its response is ignored.
            // FusionSdk.reportRoleInfo runs right after the request is sent, whatever the server
            // answers.
            RetrofitUtils.getInstance(true)
                    .sendServer(RequestFactory.getInstance().buildSendServerRequest(roleInfo), new Observer<ResultContent<JSONObject>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull ResultContent<JSONObject> jsonObjectResultContent) {

                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            FusionSdk.getInstance().reportRoleInfo(roleInfo);
        }

    }

    /**
     * This is the only place initialized becomes true, which is what login checks.
     */
    public static void onInitSuccess(String message) {
        initialized = true;
        if (JqGame.sIResultInit != null) {
            JqGame.sIResultInit.onSuccess(message);
        }

    }

    protected static void exit(@NonNull Activity activity) {
        FusionSdk.getInstance().exit(activity);
    }

    /**
     * Called directly by initCallback.onFail, so an init failure both clears the flag and reaches
     * the game's listener.
     */
    public static void onInitFail(String error) {
        initialized = false;
        if (JqGame.sIResultInit != null) {
            JqGame.sIResultInit.onFail(error);
        }

    }

    public static void queryRealNameCert() {
        FusionSdk.getInstance().queryRealNameCert();
    }

}
