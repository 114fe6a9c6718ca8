/*
 * Holds the SDK's static session state and the game-facing actions for one process. Init and login
 * results come in through the public callbacks, which set the initialized and loggedIn flags and
 * pass each result on to the matching JqGame listener when one is set. Most actions check one of
 * those flags first and show a toast instead of acting when it is unset. Server calls use requests
 * from RequestFactory, sent through RetrofitUtils, and check for the response code "00000". After
 * login, one shared Timer can report game time until the server marks the player offline. Exit
 * runs the game's listener, removes the ball, closes activities and kills the process.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.ball.MagnetBallManager;
import com.belvenor.jqgamesdk.ball.MagnetInfoManager;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGameTimeBody;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.OaidHelper;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastHelper;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class JqGameHandler {

    /**
     * Stays null until the first successful login creates it. destroyFloatingBall sets it back to
     * null, while dismissFloatingBall only hides it so the next login can reuse it.
     */
    private static MagnetBallManager floatingBall;
    /**
     * Posts work to the background looper thread started below. It stays null when all three
     * availability checks return false, and also for a short time after class init while that
     * thread starts.
     */
    public static Handler trackerHandler;

    /**
     * Gates startLogin. Only initCallback changes it: true on success, false on failure.
     */
    private static boolean initialized;
    /**
     * Gates almost every action here. Only loginCallback.onSuccess sets it to true. A login
     * failure, logout and both account switches set it back to false.
     */
    private static boolean loggedIn;
    /**
     * The four callbacks are public so other components can report results into this class. Each
     * one forwards to its JqGame listener only when that listener is non-null, so a result is
     * dropped if the game has not registered a listener.
     */
    public static ICallBack<String> initCallback;
    public static ICallBack<LoginInfo> loginCallback;
    public static ICallBack<String> payCallback;
    public static ICallBack<String> bindCallback;
    /**
     * One Timer is shared for the whole process. startGameTimer schedules onto it and the offline
     * branch in sendGameTime cancels it.
     */
    private static Timer gameTimer;
    /**
     * Nothing here resets this flag, so startGameTimer schedules at most one task per process,
     * even across logouts and relogins.
     */
    private static boolean gameTimeStarted;
    /**
     * Starts as true, so timer ticks send nothing until setSendTimeSuppressed(false) is called.
     */
    private static boolean sendTimeSuppressed;


    static {
        // Handler bound to its own looper thread
        if (ByteDanceTracker.isEnabled() ||
                OaidHelper.isAvailable() ||
                TurboAgentHelper.isAvailable()) {
            // The looper thread starts only if one of the three checks returns true, so
            // trackerHandler can stay null. The || short-circuits, so the OaidHelper and
            // TurboAgentHelper checks are called only while the earlier checks return false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare() must come before new Handler(), because the no-arg
                    // constructor binds to the calling thread's looper and throws without one.
                    // trackerHandler is assigned on this thread, so it can still be null just after
                    // class init. Looper.loop() blocks for the life of the thread.
                    Looper.prepare();
                    trackerHandler = new Handler();
                    Looper.loop();
                }
            }).start();
        }

        initialized = false;
        loggedIn = false;
        initCallback = new ICallBack<String>() {
            @Override
            public void onSuccess(String message) {
                initialized = true;
                if (JqGame.sIResultInit != null) {
                    JqGame.sIResultInit.onSuccess(message);
                }
            }

            @Override
            public void onFail(String error) {
                initialized = false;
                if (JqGame.sIResultInit != null) {
                    JqGame.sIResultInit.onFail(error);
                }
            }
        };

        loginCallback = new ICallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The uid is stored before anything else, because sendGameTime and
                // checkRealNameAuth read GameConfig.uid. The ball and the tracker are set up
                // before the game's listener runs, and the success counter is incremented after
                // it.
                GameConfig.uid = loginInfo.getUid();
                loggedIn = true;
                createFloatingBall();

                ByteDanceTracker.trackUser(loginInfo.getUid());

                if (JqGame.sIResultLoginInfo != null) {
                    JqGame.sIResultLoginInfo.onSuccess(loginInfo);
                }

                JqGame.sLoginSuccessTimes++;
                Log.i("JqGameTimes", "登录成功次数: " + JqGame.sLoginSuccessTimes + "uid:" + loginInfo.getUid());
            }

            @Override
            public void onFail(String error) {
                // A failed login leaves the GameConfig fields from any earlier session as they
                // were. It only clears the flag and reports the error.
                loggedIn = false;
                if (JqGame.sIResultLoginInfo != null) {
                    JqGame.sIResultLoginInfo.onFail(error);
                }
            }
        };

        payCallback = new ICallBack<String>() {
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

        bindCallback = new ICallBack<String>() {
            @Override
            public void onSuccess(String message) {
                if (JqGame.sIResultBind != null) {
                    JqGame.sIResultBind.onSuccess(message);
                }
            }

            @Override
            public void onFail(String error) {

                if (JqGame.sIResultBind != null) {
                    JqGame.sIResultBind.onFail(error);
                }
            }
        };

        gameTimer = new Timer();
        gameTimeStarted = false;
        sendTimeSuppressed = true;
    }

    /**
     * When logged in, this hides the ball and opens the info panel in its place.
     */
    protected static void showFloatingBall(Activity activity) {
        if (loggedIn) {
            MagnetBallManager.getInstance().setBallVisible(false);
            MagnetInfoManager.getInstance().show(true);
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    protected static void startPay(Activity activity, PaymentInfo paymentInfo) {
        if (loggedIn) {
            // When fcmEnabled is false, the remark is overwritten with "fcm". For example, a
            // remark of "order-7" set by the game becomes "fcm" before PayActivity receives the
            // payment.
            if (!GameConfig.fcmEnabled) {
                paymentInfo.setRemark("fcm");
            }
            activity.startActivity(PayActivity.newIntent(activity, paymentInfo));
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    protected static void uploadRoleInfo(RoleInfo roleInfo) {
        if (loggedIn) {
            // The server response is ignored, so the game gets no success or failure for the
            // upload.
            RetrofitUtils.getInstance()
                    .sendServer(RequestFactory.getInstance().buildSendServerRequest(roleInfo), new Observer<ResultContent<JSONObject>>() {
                        @Override
                        public void onSubscribe(Disposable b) {

                        }

                        @Override
                        public void onNext(ResultContent<JSONObject> listResultContent) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            //上报角色等级
            try {
                // Integer.valueOf throws NumberFormatException for a level such as "Lv12" or null.
                // The catch logs it, and because the server request was already sent, the upload
                // still happens.
                ByteDanceTracker.trackRoleLevel(Integer.valueOf(roleInfo.getRoleLev()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    /**
     * Requires login and a number accepted by AppContext.isPhoneNumber before any request goes
     * out.
     */
    protected static void requestVerificationCode(final String phoneNumber) {
        if (loggedIn) {
            if (!AppContext.isPhoneNumber(phoneNumber)) {
                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_correct_phone_number", "string")));
            } else {
                RetrofitUtils.getInstance()
                        .getVerificationCode(RequestFactory.getInstance()
                                        .buildVerificationCodeRequest(phoneNumber, AppContext.getStringRes(AppContext.getResourceId("verification_code_bind_phone", "string"))),
                                new Observer<ResultContent<JSONObject>>() {
                                    @Override
                                    public void onSubscribe(Disposable b) {

                                    }

                                    @Override
                                    public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {
                                        // Only the four listed codes show a toast. Any other code,
                                        // and any network error, gives the user no feedback.
                                        switch (jsonObjectResultContent.getHead().getResponseCode()) {
                                            case "00000":
                                                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("verification_code_sent", "string")));
                                                break;

                                            case "30015":
                                                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("verification_code_send_error", "string")));
                                                break;

                                            case "30016":
                                                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("verification_code_exist", "string")));
                                                break;

                                            case "30014":
                                                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("verify_type_error", "string")));
                                                break;

                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
            }
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    protected static void bindPhone(final String phoneNumber, String verificationCode) {
        // The checks run in order: login, then phone format, then code. TextUtils.isEmpty is true
        // for both null and "", so either kind of missing code stops the call before any request
        // is sent.
        if (loggedIn) {
            if (!AppContext.isPhoneNumber(phoneNumber)) {
                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_correct_phone_number", "string")));

            } else if (TextUtils.isEmpty(verificationCode)) {
                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_enter_verification_code", "string")));

            } else {
                RetrofitUtils.getInstance()
                        .bindPhone(RequestFactory.getInstance().buildBindPhoneRequest(GameConfig.token, phoneNumber, verificationCode), new Observer<ResultContent<JSONObject>>() {
                            @Override
                            public void onSubscribe(Disposable b) {

                            }

                            @Override
                            public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {
                                switch (jsonObjectResultContent.getHead().getResponseCode()) {
                                    case "00000":
                                        // The phone is stored before bindCallback is notified.
                                        // Unlisted codes notify neither onSuccess nor onFail.
                                        GameConfig.phone = phoneNumber;
                                        bindCallback.onSuccess(AppContext.getStringRes(AppContext.getResourceId("bind_success", "string")));
                                        break;

                                    case "30044":
                                        bindCallback.onFail(AppContext.getStringRes(AppContext.getResourceId("phone_occupied", "string")));
                                        break;

                                    case "30017":
                                        bindCallback.onFail(AppContext.getStringRes(AppContext.getResourceId("verification_code_error", "string")));
                                        break;

                                    case "30018":
                                        bindCallback.onFail(AppContext.getStringRes(AppContext.getResourceId("verification_code_expired", "string")));
                                        break;

                                    default:
                                        break;

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A transport failure reports its own bind_phone_fail text, while
                                // the server codes above report more specific messages.
                                bindCallback.onFail(AppContext.getStringRes(AppContext.getResourceId("bind_phone_fail", "string")));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    protected static void showExitDialog(Activity activity) {
        // The title and button labels are passed as resource ids, so the int overloads of
        // AlertDialog.Builder resolve them. A null listener on the negative button just closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setTitle(AppContext.getResourceId("are_you_sure_quit_game", "string"))
                .setPositiveButton(AppContext.getResourceId("confirm_exit", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //exit
                        exitGame();
                    }
                })
                .setNegativeButton(AppContext.getResourceId("cancel_exit", "string"), null)
                .create()
                .show();
    }

    /**
     * This does not check initialized, so each call opens InitActivity again.
     */
    protected static void startInit(Activity activity) {
        activity.startActivity(new Intent(activity, InitActivity.class));
        Log.i("JqGameHandler", "init: startActivity");

    }

    public static void reportUserBehavior(boolean isAnti) {

        if (!loggedIn) {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        } else {
            // A true isAnti is sent as "1" and false as "0". The response is only logged.
            String behaviorStatus = isAnti ? "1" : "0";
            RetrofitUtils.getInstance()
                    .sendUserBehavior(RequestFactory.getInstance().buildUserBehaviorRequest(behaviorStatus), new Observer<ResultContent<JSONObject>>() {
                        @Override
                        public void onSubscribe(Disposable b) {

                        }

                        @Override
                        public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {
                            Log.i("JqGameHandler", "sendUserBehavior: " + jsonObjectResultContent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    protected static void startLogin(Activity activity) {
        // This requires only init, not the logged-out state, so LoginActivity can open while a
        // user is already logged in.
        if (initialized) {
            activity.startActivity(LoginActivity.newIntent(activity));
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_init_first", "string")));
        }
    }

    public static void setSendTimeSuppressed(boolean sendTimeSuppressed) {
        JqGameHandler.sendTimeSuppressed = sendTimeSuppressed;
    }

    public static void checkRealNameAuth() {
        if (!loggedIn) {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        } else {
            // The request is built from GameConfig.uid, which loginCallback sets.
            RetrofitUtils.getInstance()
                    .checkRealNameAuthStatus(RequestFactory.getInstance()
                            .buildCheckRealNameAuthParams(GameConfig.uid), new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
                        @Override
                        public void onSubscribe(Disposable b) {

                        }

                        @Override
                        public void onNext(ResultContent<ResultCheckRealNameAuthBody> checkRealResultContent) {

                            // On "00000", the body's age status, real-name status and duration
                            // become an AuthInfo. Any other code passes the server's message to
                            // onFail, and a network error passes the check_real_name_fail text.
                            // sIResultCheckRealName is called without a null check, so the game
                            // must set it before calling this.
                            if ("00000".equals(checkRealResultContent.getHead().getResponseCode())) {
                                ResultCheckRealNameAuthBody body = checkRealResultContent.getBody();
                                AuthInfo authInfo = new AuthInfo(body.getPlayerAgeStatus(),
                                        body.isPlayerRealNameStatus(),
                                        body.getPlayerDuration());

                                JqGame.sIResultCheckRealName.onSuccess(authInfo);
                            } else {
                                JqGame.sIResultCheckRealName.onFail(checkRealResultContent.getHead().getResponseMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            JqGame.sIResultCheckRealName.onFail(AppContext.getStringRes(AppContext.getResourceId("check_real_name_fail", "string")));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Fields become empty strings, not null. sendGameTime treats an empty uid as having no user.
     */
    private static void clearUserData() {
        GameConfig.currentRole = "";
        GameConfig.token = "";
        GameConfig.phone = "";
        GameConfig.uid = "";
        ByteDanceTracker.reset();
    }

    public static void dismissFloatingBall() {
        if (floatingBall != null) {
            floatingBall.setBallVisible(false);
        }
        MagnetInfoManager.getInstance().dismiss();
    }

    private static void createFloatingBall() {
        // Nothing is shown while floatDisabled is set. An existing instance is reused across
        // logins.
        if (!GameConfig.floatDisabled) {
            if (floatingBall == null) {
                floatingBall = MagnetBallManager.getInstance().show();
            } else {
                floatingBall.show().setBallVisible(true);
            }
        }
    }

    /**
     * Order is listener, then ball removal, then closing every activity, then killProcess. Nothing
     * runs after killProcess, so onExit is the last point at which the game can act.
     */
    public static void exitGame() {
        if (JqGame.sOnExitListener != null) {
            JqGame.sOnExitListener.onExit();
        }
        destroyFloatingBall();
        ((JqApplication) AppContext.getContext()).finishAllActivity();
        Process.killProcess(Process.myPid());
    }

    protected static void logout() {
        // Logout does not notify the game and does not stop the game timer. Later ticks see an
        // empty uid in sendGameTime and send nothing.
        if (loggedIn) {
            loggedIn = false;
            clearUserData();
            dismissFloatingBall();
        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    public static void openUserCenter() {
        if (!loggedIn) {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        } else {
            // This is the same LoginActivity launch as startRelogin and openOfflineLogin. Only
            // EXTRA_TYPE differs: 3 here, 2 for relogin, 4 for offline. FLAG_ACTIVITY_NEW_TASK is
            // needed because the activity is started from the application context, not from an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("EXTRA_TYPE", 3);
            ComponentName componentName = new ComponentName(AppContext.getContext().getPackageName(),
                    LoginActivity.class.getName());
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }

    public static void destroyFloatingBall() {
        if (floatingBall != null) {
            floatingBall.remove();
            floatingBall = null;
        }
        MagnetInfoManager.getInstance().dismiss();
    }

    private static void sendGameTime() {
        // No request is sent when the uid is empty, for example after logout or account switch.
        if (!TextUtils.isEmpty(GameConfig.uid)) {
            RetrofitUtils.getInstance()
                    .sendGameTime(RequestFactory.getInstance().buildGameTimeRequest(GameConfig.uid),
                            new Observer<ResultContent<ResultGameTimeBody>>() {
                                @Override
                                public void onSubscribe(Disposable b) {

                                }

                                @Override
                                public void onNext(ResultContent<ResultGameTimeBody> resultContent) {
                                    // A refused tick carries no body and changes nothing.
                                    if (!"00000".equals(resultContent.getHead().getResponseCode())) {
                                        return;
                                    }

                                    GameConfig.realNameVerified = resultContent.getBody().isPlayerRealNameStatus();

                                    // cancel() stops every future tick. gameTimeStarted stays
                                    // true, so startGameTimer will not schedule again after an
                                    // offline kick. Note that this branch starts LoginActivity
                                    // from the response callback, not from the main thread.
                                    if (resultContent.getBody().isOffLine()) {
                                        JqGameHandler.openOfflineLogin();
                                        gameTimer.cancel();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
        }
    }

    public static void startGameTimer() {
        if (loggedIn && !gameTimeStarted) {
            // The run() method checks fcmEnabled and sendTimeSuppressed on each tick, so changing
            // either value takes effect on the next tick without rescheduling.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!GameConfig.fcmEnabled && !sendTimeSuppressed) {
                        sendGameTime();
                    }
                }
            };

            int sendInterval = AppContext.getIntegerRes(AppContext.getResourceId("send_game_time_interval", "integer"));
            // The first tick comes after 1000 ms, then one every sendInterval ms. For example, an
            // interval of 60000 gives ticks at 1 s, 61 s and 121 s.
            gameTimer.schedule(task, 1000, sendInterval);
            gameTimeStarted = true;
        }
    }

    public static void showBallIfAllowed() {
        // This only makes an existing ball visible again. It never creates one, so nothing happens
        // before the first login.
        if (!GameConfig.floatDisabled && floatingBall != null) {
            floatingBall.setBallVisible(true);
        }
    }

    private static void startRelogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_TYPE", 2);
        ComponentName componentName = new ComponentName(AppContext.getContext().getPackageName(),
                LoginActivity.class.getName());
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    public static void openOfflineLogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_TYPE", 4);
        ComponentName componentName = new ComponentName(AppContext.getContext().getPackageName(),
                LoginActivity.class.getName());
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);

    }

    /**
     * The game's onLogout listener runs after the local data is cleared but before relogin opens.
     * Unlike switchAccountForFloatBall, the ball is left as it is.
     */
    protected static void switchAccount() {
        if (loggedIn) {
            loggedIn = false;
            clearUserData();
            if (JqGame.sSwitchAccountListener != null) {
                JqGame.sSwitchAccountListener.onLogout();
            }
            startRelogin();

        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }

    /**
     * Switches the account as switchAccount does, for the ball panel's switch button; the game
     * hears of it through its SwitchAccountForFloatBallListener.
     */
    protected static void switchAccountForFloatBall() {
        if (loggedIn) {
            loggedIn = false;
            clearUserData();
            // This hides the ball but keeps its instance, so createFloatingBall reuses it on the
            // next successful login.
            dismissFloatingBall();
            if (JqGame.sSwitchAccountForFloatBallListener != null) {
                JqGame.sSwitchAccountForFloatBallListener.onSwitchAccount();
            }
            startRelogin();

        } else {
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("please_login_first", "string")));
        }
    }
}
