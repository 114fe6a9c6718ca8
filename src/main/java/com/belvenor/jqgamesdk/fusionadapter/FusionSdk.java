/*
 * Adapts the game's SDK calls to a channel SDK reached through IGPApi, using a lazily created
 * singleton. init fetches the api asynchronously and initializes it. login signs in on the channel
 * and then trades the channel uin and token for a server-side fusion login. pay creates a server
 * order and hands its id to the channel purchase. Results reach the game through static callbacks
 * in JqGameSession and JqGame, with messages looked up as string resources by name. The api field,
 * the normal-mode flag, the logout flag and the role-reporting flags are shared across calls, and
 * init's callback must have stored the api before login, logout, pay, reportRoleInfo or exit is
 * called, since they use it without a null check.
 */
package com.belvenor.jqgamesdk.fusionadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameSession;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.Locale;

public class FusionSdk {
    private static final String TAG = "FusionSdk";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FusionSdk instance = null;

    /**
     * Passed together with appKey to the channel initSdk call.
     */
    private String appId = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";
    /**
     * Stays null until the asynchronous GPApiFactory callback in init or ensureApi assigns it.
     */
    private IGPApi api;
    // Read from the "norm" bool resource; decides how logout is reported to the game
    private boolean normalMode;
    /**
     * The actions uploadRoleInfo takes: 1 create, 2 enter, 3 level up, 4 exit.
     */
    private final int actionCreate = 1;
    private final int actionEnter = 2;
    private final int actionLevelUp = 3;
    private final int actionExit = 4;
    /**
     * Last role given to reportRoleInfo; exit uploads it with the exit action, and it stays null
     * if no role was ever reported.
     */
    private RoleInfo currentRole;
    /**
     * When false, the next onSdkLogout event is swallowed instead of reaching the switch-account
     * listener; the observer sets it back to true after every event.
     */
    private boolean logoutNotify = true;
    /**
     * Set to true by each successful login so that the first reportRoleInfo afterwards is uploaded
     * as enter and later ones as level up.
     */
    private boolean firstEnter = true;
    /**
     * Cleared by the first report at level 2 or below, so the create action is uploaded at most
     * once per instance; unlike firstEnter, no login resets it.
     */
    private boolean lowLevelPending = true;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static FusionSdk getInstance() {
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }
        return instance;
    }

    private FusionSdk() {

    }

    /**
     * Lifecycle hooks forwarded from the host activity; this one and the others below do no work.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }


    public void onCreate(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Reads the "norm" bool resource into the normal mode flag
     *
     * @param activity
     */
    public void readNormalFlag(Activity activity) {
        // normalMode picks the logout path: when true, the game learns of a logout from the
        // channel's onSdkLogout event; when false, logout() suppresses that event and calls the
        // listener itself.
        normalMode = AppContext.getBooleanRes(AppContext.getResourceId("norm", "bool"));
    }

    /**
     * Opens the real-name certification window
     */
    private void openCertWindow() {
        // Fetches the api from the factory rather than using the cached api field.
        IGPApi gpApi = GPApiFactory.getGPApi();
        gpApi.openCertWindow(new IGPOpenCertWindowObsv() {

            @Override
            public void onOpenCertWindowFinish(GPOpenCertWindowResult result) {
                // Codes 0 and 1 report check_real_name_fail, code 2 queries the certification
                // status, and any other code produces no callback at all.
                switch (result.mErrCode) {

                    case 0:
                        JqGame.sIResultCheckRealName.onFail(AppContext.getStringRes(AppContext.getResourceId("check_real_name_fail", "string")));
                        break;

                    case 1:
                        JqGame.sIResultCheckRealName.onFail(AppContext.getStringRes(AppContext.getResourceId("check_real_name_fail", "string")));
                        break;

                    case 2:

                        queryRealNameCert();
                        break;

                }
            }

        });
    }


    /**
     * Returns the cached api, requesting it asynchronously if not yet available
     *
     * @param activity
     * @return
     */
    private IGPApi ensureApi(Activity activity) {
        // When the api is missing, the fetch is only started, so this call returns null and a
        // later call returns the api once the callback has stored it.
        if (api == null) {
            GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {

                @Override
                public void onCallBack(IGPApi api) {
                    FusionSdk.this.api = api;
                }
            });
        }
        return api;
    }

    /**
     * Initialize the sdk
     *
     * @param activity
     */
    private void initSdk(Activity activity) {
        api.initSdk(activity, appId, appKey,
                new IGPSDKInitObsv() {

                    @Override
                    public void onInitFinish(GPSDKInitResult result) {
                        // Code 0 reports init_success through JqGameSession and codes 1 to 3 all
                        // report the same init_fail string; any other code triggers no callback.
                        switch (result.mInitErrCode) {
                            case 0:
                                JqGameSession.onInitSuccess(AppContext.getStringRes(AppContext.getResourceId("init_success", "string")));
                                break;
                            case 1:
                                JqGameSession.onInitFail(AppContext.getStringRes(AppContext.getResourceId("init_fail", "string")));
                                break;
                            case 2:
                                JqGameSession.onInitFail(AppContext.getStringRes(AppContext.getResourceId("init_fail", "string")));
                                break;
                            case 3:
                                JqGameSession.onInitFail(AppContext.getStringRes(AppContext.getResourceId("init_fail", "string")));
                                break;
                        }
                    }
                });

        // Registered right after initSdk, so every logout the channel raises for this api goes
        // through the logoutNotify check.
        api.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkLogout() {
                // Example: logout() in non-normal mode sets logoutNotify to false, so this event
                // is skipped and the reset below lets a logout started from the channel's own UI
                // reach the game again.
                if (logoutNotify) {
                    if (JqGame.sSwitchAccountListener != null) {
                        JqGame.sSwitchAccountListener.onLogout();
                    }
                }
                logoutNotify = true;
            }

            @Override
            public void onSdkSwitchAccount() {
            }
        });
    }

    /**
     * Fetches the channel api and initializes the sdk
     *
     * @param activity
     */
    public void init(final Activity activity) {
        // The flag is read synchronously, before the api fetch, so it is set before initSdk
        // registers the logout observer.
        readNormalFlag(activity);
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {

            @Override
            public void onCallBack(IGPApi api) {
                FusionSdk.this.api = api;
                // Channel logging is switched off before initSdk runs.
                FusionSdk.this.api.setLogOpen(false);
                initSdk(activity);
            }
        });
    }

    /**
     * Channel sdk login
     *
     * @param activity
     */
    public void login(Activity activity) {
        Log.d(TAG, "login: ");
        // Signs in on the session's current activity, not on the activity parameter.
        api.login(JqGameSession.currentActivity, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult userResult) {
                // Code 0 reads the uin and token back from the api and starts the fusion login,
                // code 1 reports login_fail, and any other code gives the game no callback.
                switch (userResult.mErrCode) {
                    case 0:
                        // Exchange the channel login for a fusion login on the server
                        FusionSdk.this.loginFusion(FusionSdk.this.api.getLoginUin(), FusionSdk.this.api.getLoginToken());
                        break;
                    case 1:
                        String errorStr = AppContext.getStringRes(AppContext.getResourceId("login_fail", "string"));
                        onLoginFail(errorStr);
                        break;
                }
            }

        });
    }

    /**
     * Logs out of the channel sdk; the inner logout event notifies the game only in normal mode
     */
    public void logoutSilently() {
        // In normal mode the channel's logout event still tells the game; otherwise the event is
        // swallowed and, unlike logout(), nothing notifies the game.
        logoutNotify = normalMode;
        api.logout();
    }

    /**
     * Logs out of the channel sdk and, outside normal mode, notifies the game directly
     */
    public void logout() {
        Log.d(TAG, "logout: ");
        // Example: with normalMode false, logoutNotify becomes false, the following onSdkLogout is
        // swallowed, and the listener is called once below; with normalMode true the event calls
        // it instead, so the two paths never both fire for one logout.
        logoutNotify = normalMode;
        api.logout();
        if (!normalMode && JqGame.sSwitchAccountListener != null) {
            JqGame.sSwitchAccountListener.onLogout();

        }
    }

    /**
     * A failure also shows a short toast, which success does not; both helpers skip the callback
     * when none is registered.
     */
    private void notifyPayFailed(String message) {
        ToastUtils.showShort(message);
        if (JqGameSession.payCallback != null) {
            JqGameSession.payCallback.onFail(message);
        }
    }

    private void notifyPaySuccess(String message) {
        if (JqGameSession.payCallback != null) {
            JqGameSession.payCallback.onSuccess(message);
        }
    }

    /**
     * Real-name authentication
     */
    public void checkRealName() {
        openCertWindow();
    }

    /**
     * Resets logoutNotify and firstEnter so that the next channel logout reaches the game and the
     * next reportRoleInfo counts as enter. The token is always stored, but the user name only when
     * a login callback is registered.
     */
    private void onLoginSuccess(String id, String name, String token) {
        logoutNotify = true;
        firstEnter = true;
        GameConfig.token = token;
        LoginInfo loginData = new LoginInfo(id, token);
        if (JqGameSession.loginCallback != null) {
            GameConfig.userName = name;
            JqGameSession.loginCallback.onSuccess(loginData);
        }
    }

    /**
     * Reports msg to the login callback when one is registered, after the state below is emptied.
     */
    private void onLoginFail(String msg) {
        // Clear the cached login state
        GameConfig.userId = "";
        GameConfig.token = "";
        GameConfig.userName = "";
        if (JqGameSession.loginCallback != null) {
            JqGameSession.loginCallback.onFail(msg);
        }
    }

    /**
     * Creates an order on the server, then starts the channel payment
     *
     * @param paymentInfo
     */
    public void pay(final PaymentInfo paymentInfo) {
        // The channel purchase starts only inside onNext, so a network error or a non-success code
        // ends in notifyPayFailed without any channel payment screen.
        RetrofitUtils.getInstance(true).addOrder(RequestFactory.getInstance()
                        .buildAddOrderRequest(paymentInfo),
                new Observer<ResultContent<ResultAddOrderBody>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultAddOrderBody> addOrderBodyResultContent) {
                        // Obtain the response code to determine if the order is successful or not
                        String responseCode = addOrderBodyResultContent.getHead().getResponseCode();
                        // Only "00000" starts the channel payment. Any other response code fails
                        // the payment.
                        switch (responseCode) {
                            case "00000":
                                // The server's order id becomes the channel payment's serial
                                // number in startPayment.
                                String payOrderId = addOrderBodyResultContent.getBody().getOrderId();
                                FusionSdk.this.startPayment(paymentInfo, payOrderId);
                                break;
                            default:
                                FusionSdk.this.notifyPayFailed(AppContext.getStringRes(AppContext.getResourceId("pay_fail", "string")));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FusionSdk.this.notifyPayFailed(AppContext.getStringRes(AppContext.getResourceId("pay_fail", "string")));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * The server checks the channel uin and token and answers with the game's own uid, user name
     * and token.
     */
    private void loginFusion(String loginUin, String loginToken) {
        RetrofitUtils.getInstance(false).fusionLogin(
                RequestFactory.getInstance()
                        .buildFusionLoginRequest(loginUin, loginToken),
                new Observer<ResultContent<ResultFusionLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultFusionLoginBody> resultFusionLoginBodyResultContent) {
                        ResultFusionLoginBody loginBody = null;

                        String responseCode = resultFusionLoginBodyResultContent.getHead().getResponseCode();
                        // "00000" passes uid, user name and token to onLoginSuccess; 30002, 30010
                        // and 30047 clear the login state, report failure and show a toast; any
                        // other code leaves the game without a callback.
                        switch (responseCode) {
                            case "00000":
                                loginBody = resultFusionLoginBodyResultContent.getBody();
                                FusionSdk.this.onLoginSuccess(loginBody.getUid(), loginBody.getUserName(), loginBody.getToken());
                                break;
                            case "30002":
                            case "30010":
                            case "30047":
                                String msg = AppContext.getStringRes(AppContext.getResourceId("login_fail", "string"));
                                FusionSdk.this.onLoginFail(msg);
                                ToastUtils.showShort(msg);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error clears the login state and reports failure, but shows no
                        // toast.
                        String msg = AppContext.getStringRes(AppContext.getResourceId("login_fail", "string"));
                        FusionSdk.this.onLoginFail(msg);
                    }

                    @Override
                    public void onComplete() {

                    }

                });


    }

    /**
     * Reports the game's role information to the channel sdk
     *
     * @param roleInfo .
     */
    public void reportRoleInfo(RoleInfo roleInfo) {
        // Stored before the uploads so that exit can later report the same role.
        currentRole = roleInfo;
        // The level is parsed as an int, so a non-numeric level throws NumberFormatException
        // before any upload. Example: the first report after login at level 1 uploads create and
        // then enter, a later report at level 5 uploads level up, and after a new login at level 1
        // only enter is sent.
        if (Integer.parseInt(roleInfo.getRoleLev()) <= 2 && lowLevelPending) {
            lowLevelPending = false;
            uploadRoleInfo(roleInfo, actionCreate);
        }
        if (firstEnter) {
            firstEnter = false;
            uploadRoleInfo(roleInfo, actionEnter);
        } else {
            uploadRoleInfo(roleInfo, actionLevelUp);
        }

    }

    /**
     * Uploads the game role information to the channel sdk
     *
     * @param roleInfo .
     * @param action   1: role created || 2: role entered the game || 3: role level update || 4: game exit
     */
    private void uploadRoleInfo(RoleInfo roleInfo, int action) {
        // Every action fills GPSDKPlayerInfo the same way and differs only in mType: create 102,
        // enter 100, level up 101, exit 103. The player id falls back to uid when the role id is
        // empty, the server name falls back to the server id, and balance, VIP level and party are
        // fixed at 0, "0" and "".
        switch (action) {
            case actionCreate:
                GPSDKPlayerInfo newCreate = new GPSDKPlayerInfo();
                newCreate.mType = 102;
                newCreate.mGameLevel = roleInfo.getRoleLev();
                newCreate.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                newCreate.mPlayerNickName = roleInfo.getRoleName();
                newCreate.mServerId = roleInfo.getGameServerId();
                newCreate.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                newCreate.mBalance = 0;
                newCreate.mGameVipLevel = "0";
                newCreate.mPartyName = "";
                api.uploadPlayerInfo(newCreate, new IGPUploadPlayerInfoObsv() {

                    @Override
                    public void onUploadFinish(
                            GPUploadPlayerInfoResult result) {
                        // The upload result is not used
                        int resultCode = result.mResultCode;
                    }
                });
                break;
            case actionEnter:
                GPSDKPlayerInfo newEnter = new GPSDKPlayerInfo();
                newEnter.mType = 100;
                newEnter.mGameLevel = roleInfo.getRoleLev();
                newEnter.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                newEnter.mPlayerNickName = roleInfo.getRoleName();
                newEnter.mServerId = roleInfo.getGameServerId();
                newEnter.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                newEnter.mBalance = 0;
                newEnter.mGameVipLevel = "0";
                newEnter.mPartyName = "";
                api.uploadPlayerInfo(newEnter, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult result) {
                        // The upload result is not used
                        int resultCode = result.mResultCode;
                    }

                });
                break;
            case actionLevelUp:
                GPSDKPlayerInfo levelup = new GPSDKPlayerInfo();
                levelup.mType = 101;
                levelup.mGameLevel = roleInfo.getRoleLev();
                levelup.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                levelup.mPlayerNickName = roleInfo.getRoleName();
                levelup.mServerId = roleInfo.getGameServerId();
                levelup.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                levelup.mBalance = 0;
                levelup.mGameVipLevel = "0";
                levelup.mPartyName = "";
                api.uploadPlayerInfo(levelup, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult result) {
                        // The upload result is not used
                        int resultCode = result.mResultCode;
                    }
                });
                break;
            case actionExit:
                // Only the exit action checks for null, because exit passes currentRole, which
                // stays null until reportRoleInfo runs.
                if (roleInfo != null) {
                    GPSDKPlayerInfo logout = new GPSDKPlayerInfo();
                    logout.mType = 103;
                    logout.mGameLevel = roleInfo.getRoleLev();
                    logout.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                    logout.mPlayerNickName = roleInfo.getRoleName();
                    logout.mServerId = roleInfo.getGameServerId();
                    logout.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                    logout.mBalance = 0;
                    logout.mGameVipLevel = "0";
                    logout.mPartyName = "";
                    api.uploadPlayerInfo(logout, new IGPUploadPlayerInfoObsv() {
                        @Override
                        public void onUploadFinish(GPUploadPlayerInfoResult result) {
                            // The upload result is not used
                            int resultCode = result.mResultCode;
                        }

                    });
                }
                break;
        }
    }

    private void startPayment(final PaymentInfo paymentInfo, String payOrderId) {
        String subject = paymentInfo.getSubject();
        // An empty or null subject falls back to the default_subject string, which then serves as
        // both item name and description.
        if (TextUtils.isEmpty(subject)) {
            subject = AppContext.getStringRes(AppContext.getResourceId("default_subject", "string"));
        }

        String price = paymentInfo.getOrderAmount();

        GPSDKGamePayment gamePayment = new GPSDKGamePayment();
        gamePayment.mItemName = subject;// Item name
        gamePayment.mPaymentDes = subject;// Product details
        // Both prices come from the same amount string, rounded to two decimals by parseAmount.
        gamePayment.mItemPrice = parseAmount(price);// Price paid
        gamePayment.mItemOrigPrice = parseAmount(price);// Original price
        byte[] itemNameBytes = gamePayment.mItemName.getBytes();

        // Without a product id, the item id is rebuilt from the name's bytes in the default
        // charset, which on Android's UTF-8 default gives the same text as the name.
        gamePayment.mItemId = TextUtils.isEmpty(paymentInfo.getProductId()) ? new String(itemNameBytes) : paymentInfo.getProductId();

        gamePayment.mSerialNumber = payOrderId;
        gamePayment.mCurrentActivity = JqGameSession.currentActivity;
        // Extra info passed through with the payment
        gamePayment.mReserved = paymentInfo.getExtraInfo();
        // Player id and server name fall back to uid and server id in the same way as the role
        // uploads.
        gamePayment.mPlayerId = TextUtils.isEmpty(paymentInfo.getRoleId()) ? paymentInfo.getUid() : paymentInfo.getRoleId();
        gamePayment.mPlayerNickName = paymentInfo.getRoleName();//Role name
        gamePayment.mServerId = paymentInfo.getServerId();// service
        gamePayment.mServerName = TextUtils.isEmpty(paymentInfo.getServerName()) ? paymentInfo.getServerId() : paymentInfo.getServerName();

        gamePayment.mRate = 10;// Currency exchange rate

        api.buy(gamePayment, new IGPPayObsv() {

            @Override
            public void onPayFinish(GPPayResult result) {
                // Code 0 reports pay_success, codes 4 and 1000 report pay_fail with a toast, and
                // any other code gives the game no callback.
                switch (result.mErrCode) {
                    case 0:
                        FusionSdk.this.notifyPaySuccess(AppContext.getStringRes(AppContext.getResourceId("pay_success", "string")));
                        break;
                    case 4:
                    case 1000:
                        FusionSdk.this.notifyPayFailed(AppContext.getStringRes(AppContext.getResourceId("pay_fail", "string")));
                        break;
                }

            }

        });

    }

    private float parseAmount(String orderAmount) {
        // Example: "9.999" becomes 9.999f, is formatted as "10.00" and parsed back to 10.0f, and
        // "6" gives 6.0f. Locale.US keeps a dot as the decimal mark so the second BigDecimal can
        // parse the string, and a null or non-numeric amount throws from the first BigDecimal.
        String price = String.format(Locale.US, "%.2f", new BigDecimal(orderAmount).floatValue());
        return new BigDecimal(price).floatValue();
    }

    public void exit(final Activity activity) {
        api.exit(new IGPExitObsv() {

            @Override
            public void onExitFinish(GPExitResult result) {

                // Only result code 1 goes on to exit; any other code leaves the app running with
                // no callback to the game.
                if (result.mResultCode == 1) {

                    // Order: upload the exit role info, tell the game through its exit listener,
                    // close the activities, then end the process.
                    FusionSdk.this.uploadRoleInfo(FusionSdk.this.currentRole, FusionSdk.this.actionExit);
                    if (JqGame.sOnExitListener != null) {

                        JqGame.sOnExitListener.onExit();
                    }
                    // Finish every open activity
                    ((JqApplication) activity.getApplication())
                            .finishAllActivity();

                    // Ends the process at once, so no code after this call runs.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public void queryRealNameCert() {
        IGPApi gpApi = GPApiFactory.getGPApi();
        gpApi.queryCertInfo(new IGPQueryCertInfoObsv() {

            @Override

            public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {
                // Example: a certified age of 15 gives status 1, 17 gives status 2 and 18 or more
                // gives status 3, each reported as certified; a failed query reports
                // check_real_name_fail.
                if (result.mErrCode == 0) {
                    if (info.mHasCertified) {
                        if (info.mAge < 18) {
                            int status = 1;
                            if (info.mAge >= 16) {
                                status = 2;
                            } else {
                                status = 1;
                            }
                            JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(status, true, 0));
                        } else {
                            int status = 3;
                            JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(status, true, 0));
                        }

                    } else {
                        // Reports an uncertified status before reopening the window; if the window
                        // then returns code 2 this method runs again, so the real-name callback
                        // can fire more than once for one checkRealName.
                        JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(0, false, 0));
                        openCertWindow();
                    }
                } else {
                    JqGame.sIResultCheckRealName.onFail(AppContext.getStringRes(AppContext.getResourceId("check_real_name_fail", "string")));
                }
            }

        });
    }

}
