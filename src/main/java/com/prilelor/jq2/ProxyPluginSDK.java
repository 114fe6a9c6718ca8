/*
 * Connects the host framework (JyslSDK, PrileLorConfig, DcHttp) to the JqGame channel API for
 * init, login, payment, role reporting, lifecycle and exit. initSDK captures the host activity,
 * builds every callback object, then starts JqGame, whose init success hands control to
 * DcInit.beginInit. Login goes JqGame.login, then loginIResult, then loginVerifyToken posting the
 * channel uid and token to the server, whose reply fills PrileLorConfig's static session fields on
 * the UI thread. Payment first fetches an order id through ProxyPayPlugin, then calls JQPay for
 * most pay types, and outcomes go back to the game as integer codes through the host result
 * callback. initSDK must run first, because login, JQPay and onQuitGame do nothing while mActivity
 * is null.
 */
package com.prilelor.jq2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.jq2.plugin.ProxyPayPlugin;
import com.google.gson.Gson;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, so the activity, channel uid and cached account below are shared by
 * every callback and every caller.
 */
public class ProxyPluginSDK {
    /**
     * volatile lets getInstance's unlocked first check see a fully built object once another
     * thread has published it.
     */
    private static volatile ProxyPluginSDK instance;
    private final String TAG = "9130_JQSDK";

    /**
     * Starts empty and is set only in loginIResult.onSuccess; logout does not reset it, so it
     * keeps the last channel uid.
     */
    private String jqUID = "";
    /**
     * Captured once in initSDK; the lifecycle methods below instead read JyslSDK's activity on
     * every call.
     */
    private Activity mActivity;
    /**
     * Copied from the server login reply and reused as the payload for code 7 on logout and on
     * login failure; empty until the first verified login and never cleared afterwards.
     */
    private String mUid = "";
    private String mAccount = "";

    private ProxyPluginSDK() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once created, and the inner check
     * stops two threads that both saw null from each building an instance.
     */
    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            synchronized (ProxyPluginSDK.class) {
                if (instance == null) {
                    instance = new ProxyPluginSDK();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters: initAllListener must run before JqGame.init and setSwitchAccountListener,
     * or they would receive null callbacks, and mActivity must be set before login, pay or exit
     * can do anything.
     */
    public void initSDK() {
        mActivity = JyslSDK.getInstance().getActivity();
        initAllListener();

        //初始化接口
        JqGame.init(mActivity, initIResult);
        //SwitchAccountListener监听切换账号操作
        JqGame.setSwitchAccountListener(switchAccountListener);
        JqGame.onCreate(mActivity);

    }

    public void attachBaseContext(Context paramContext) {

    }

    public void applicationOnCreate(Context paramContext) {

    }

    /**
     * Sets the init flag and reports code 1 with game, partner and channel ids plus JYSL_GAME_PKG
     * (empty if unset); if any put throws, onResult is skipped because it sits inside the try.
     */
    public void initChannelSDK() {
        //开启初始化
        PrileLorConfig.getInstance().setIsInit(true);

        JSONObject initSuccessInfo = new JSONObject();
        try {
            initSuccessInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
            initSuccessInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            initSuccessInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            initSuccessInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));


            JyslSDK.getInstance().getResultCallback().onResult(1, initSuccessInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * All six callbacks stay null until initAllListener builds them.
     */
    private IResult<String> initIResult = null;
    private IResult<LoginInfo> loginIResult = null;
    private IResult<AuthInfo> realNameAuthIResult = null;
    private IResult<String> payIResult = null;
    private SwitchAccountListener switchAccountListener = null;
    private OnExitListener onExitListener = null;
    //初始所有监听器
    private void initAllListener() {
        //初始化接口
        if (initIResult == null) {
            // Each callback is built only when still null, so calling initSDK again reuses the
            // same instances rather than replacing them.
            initIResult = new IResult<String>() {
                @Override
                public void onSuccess(String successMsg) {
                    DcLogUtil.d(TAG, "channel init start");

                    // Channel init success starts the host's own init sequence through DcInit.
                    DcInit.getInstance().beginInit();
                }

                @Override
                public void onFail(String failMsg) {
                    DcLogUtil.e(TAG, "SDK初始化失败: " + failMsg);
                    // Init failure clears the init flag and reports code 2 with the same id
                    // payload that initChannelSDK sends with code 1.
                    PrileLorConfig.getInstance().setIsInit(false);

                    JSONObject initFailInfo = new JSONObject();
                    try {
                        initFailInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
                        initFailInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                        initFailInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                        initFailInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));

                        JyslSDK.getInstance().getResultCallback().onResult(2, initFailInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        //登录监听
        if (loginIResult == null) {
            loginIResult = new IResult<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // jqUID is the channel's own uid. JQPay and uploadUserInfo send it to JqGame,
                    // while the server login result goes to PrileLorConfig.sUid.
                    jqUID = loginInfo.getUid();
                    String token = loginInfo.getToken();
                    DcLogUtil.d(TAG, "登录回调---登录成功！！！");

                    // The TreeMap keeps keys in alphabetical order, so the server request always
                    // carries "token" before "uid".
                    SortedMap<String, String> sortedMap = new TreeMap<>();
                    sortedMap.put("uid", jqUID);
                    sortedMap.put("token", token);
                    loginVerifyToken(sortedMap);
                }

                @Override
                public void onFail(String failMsg) {
                    DcLogUtil.e(TAG, "登录回调---登录失败！！！msg is：" + failMsg);
                    // A failed channel login clears the login flag and reports code 7 with the old
                    // mUid and mAccount, which are empty before any verified login. In h5 mode,
                    // which is the default when Game_Type is unset, login starts again at once, so
                    // the prompt keeps coming back until a login succeeds.
                    PrileLorConfig.getInstance().setIsLogin(false);

                    JSONObject logoutSuccessJS = new JSONObject();
                    try {
                        logoutSuccessJS.put("uid", mUid);
                        logoutSuccessJS.put("account", mAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JyslSDK.getInstance().getResultCallback().onResult(7, logoutSuccessJS);

                    if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                        login();
                    }
                }
            };
        }

        if (realNameAuthIResult == null) {
            realNameAuthIResult = new IResult<AuthInfo>() {
                @Override
                public void onSuccess(AuthInfo info) {
                    if (info.isPlayerRealNameStatus() == true) {

                    }
                    // The real-name result is only written to the log as JSON; nothing else reads
                    // it.
                    Gson gson = new Gson();
                    Log.e(TAG, "onSuccess: " + gson.toJson(info));
                }

                @Override
                public void onFail(String failMsg) {
                    DcLogUtil.e(TAG, "获取实名信息失败，msg is：" + failMsg);
                }
            };
        }

        //支付监听
        if (payIResult == null) {
            payIResult = new IResult<String>() {
                @Override
                public void onSuccess(String successMsg) {
                    DcLogUtil.d(TAG, "支付成功！！！msg is：" + successMsg);

                    // Payment success reports code 9 and failure reports code 11. pay reports the
                    // same code 11 and message when the order id cannot be fetched.
                    JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
                }

                @Override
                public void onFail(String failMsg) {
                    DcLogUtil.e(TAG, "支付失败！！！msg is：" + failMsg);
                    JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                }
            };
        }

        //切换账号监听
        if (switchAccountListener == null) {
            switchAccountListener = new SwitchAccountListener() {
                @Override
                public void onLogout() {
                    DcLogUtil.d(TAG, "切换账号");

                    // The channel's switch-account event runs the full logout path, which in h5
                    // mode starts a new login.
                    logout();
                }
            };
        }
        //退出监听
        if (onExitListener == null) {
            onExitListener = new OnExitListener() {
                @Override
                public void onExit() {
                    DcLogUtil.e(TAG, "点击了退出游戏");

                    // Exit confirmation finishes the activity captured in initSDK, if there is
                    // one.
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            };
        }


    }


    public void login() {
        DcLogUtil.d(TAG, "开始登录");
        // Before initSDK, mActivity is null, so this returns without starting a login or reporting
        // any result.
        if (mActivity != null) {
            JqGame.login(mActivity, loginIResult);
        }
    }

    private void checkRealNameAuthInfo() {
        JqGame.checkRealNameAuthStatus(realNameAuthIResult);
    }

    public void loginVerifyToken(SortedMap<String, String> params) {
        // The server checks the channel uid and token. On success the work is posted to the UI
        // thread, so DcPublicPlugin, the static session fields and JqGame are all handled there,
        // whatever thread delivered the reply.
        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DcLogUtil.d("loginVerifyToken", "onSuccess data: " + jsonObject);
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // loginSuccessData runs first. If user_id or token is missing,
                                    // getString throws, so the later assignments, sendUserOnline
                                    // and setIsLogin(true) are all skipped.
                                    DcPublicPlugin.getInstance().loginSuccessData(jsonObject);
                                    PrileLorConfig.sUid = jsonObject.getString("user_id");
                                    // The server's user_id fills the uid, the account and the new
                                    // uid alike; a missing username becomes an empty string
                                    // through optString.
                                    PrileLorConfig.sAccount = jsonObject.getString("user_id");
                                    PrileLorConfig.sNewUid = jsonObject.getString("user_id");
                                    PrileLorConfig.sToken = jsonObject.getString("token");
                                    PrileLorConfig.sUserName = jsonObject.optString("username");

                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;

                                    JqGame.sendUserOnline();
                                    PrileLorConfig.getInstance().setIsLogin(true);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // Logs the server's msg, or an empty string when the reply or the field is
                        // absent; in h5 mode a failed check sends the player back into channel
                        // login.
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (jsonObject != null ? (jsonObject.has("msg") ? jsonObject.optString("msg") : "") : ""));
                        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                            login();
                        }
                    }

                    @Override
                    public void onMessage(String info) {
                        // Any message text from the request layer is shown as a toast on the
                        // current host activity.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), info);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Order: channel logout, clear the login flag, build the code 7 payload from the cached ids,
     * send the offline event, notify the game, then relaunch login in h5 mode. mUid and mAccount
     * keep their values afterwards.
     */
    public void logout() {
        DcLogUtil.d(TAG, "logout start");
        JqGame.logout();

        DcLogUtil.d(TAG, "注销成功！！！");
        PrileLorConfig.getInstance().setIsLogin(false);

        JSONObject logoutSuccessJS = new JSONObject();
        try {
            logoutSuccessJS.put("uid", mUid);
            logoutSuccessJS.put("account", mAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JqGame.sendUserOffline();
        JyslSDK.getInstance().getResultCallback().onResult(7, logoutSuccessJS);

        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
            login();
        }

    }

    //开启支付
    public void pay(final DcPayParam param) {
        // Paying needs both a server uid and a token; TextUtils.isEmpty treats null as empty.
        // Without them, login starts instead and this payment request is dropped rather than
        // queued.
        if (!TextUtils.isEmpty(PrileLorConfig.sUid) && !TextUtils.isEmpty(PrileLorConfig.sToken)) {
            DcLogUtil.d(TAG, "start get orderId");
            ProxyPayPlugin.payOrderId(mActivity, PrileLorConfig.sUid, param, new PartnerController.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    DcLogUtil.d(TAG, "get orderId success");
                    try {
                        // A reply without orderId leaves an empty order id on the param, and that
                        // id is still passed to the channel.
                        String orderid = "";
                        if (data.has("orderId")) {
                            orderid = data.getString("orderId");
                        }
                        param.setOrderID(orderid);

                        // When payType is absent it defaults to 1. Types 2 and 3 end here with no
                        // channel call and no result callback; every other value, including
                        // unknown ones, goes to JQPay. Example: {"orderId":"A1","payType":3} sets
                        // the order id to A1 and stops.
                        int payType = 1; //默认1
                        if (data.has("payType")) {
                            payType = data.getInt("payType");
                        }

                        DcLogUtil.d(TAG, "payType = " + payType);
                        switch (payType) {
                            case 1:
                                JQPay(param);
                                break;
                            case 2:
                            case 3:
                                break;
                            default:
                                JQPay(param);
                                break;
                        }


                    } catch (JSONException e) {
                        // A malformed field, such as a non-integer payType, ends up here, and the
                        // game gets no result code.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFaile(String msg) {
                    DcLogUtil.e(TAG, "get orderId failed - Exception: " + msg);
                    JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                }
            });
        } else {
            login();
        }
    }

    //支付
    public void JQPay(DcPayParam param) {
        DcLogUtil.d(TAG, "start pay");
        if (mActivity != null) {
            PaymentInfo paymentInfo = new PaymentInfo();
            // The amount is whatever String.valueOf gives for the param's price type.
            paymentInfo.setOrderAmount(String.valueOf(param.getPrice()));// 金额

            paymentInfo.setSubject(param.getProductName());// 产品的名称
            paymentInfo.setRoleName(param.getRoleName());// 角色名称
            paymentInfo.setCpBillNo(param.getOrderID());// 订单号
            // The channel uid from JqGame login is sent here, not the server's
            // PrileLorConfig.sUid.
            paymentInfo.setUid(jqUID);// 游戏支付的账号
            paymentInfo.setServerId(param.getServerId());// 游戏支付的区服id
            paymentInfo.setExtraInfo(param.getExtension());// 扩展信息
            paymentInfo.setRemark("");// 备注信息
            paymentInfo.setRoleLevel(String.valueOf(param.getRoleLevel()));// 角色等级
            paymentInfo.setRoleId(param.getRoleId());// 角色ID
            paymentInfo.setPartyName("");// 角色所在的仙盟名称
            paymentInfo.setServerName(param.getServerName());// 服务器名称

            // The outcome comes back through payIResult, which reports code 9 or 11.
            JqGame.pay(mActivity, paymentInfo, payIResult);
        }
    }

    public void uploadUserInfo(DcRoleParam dcRoleInfo) {
        RoleInfo roleInfo = new RoleInfo();
        // Role data is keyed by the channel uid, and the role level is turned into a string.
        roleInfo.setUid(jqUID);
        roleInfo.setGameServerId(dcRoleInfo.getServerId());
        roleInfo.setRoleLev(String.valueOf(dcRoleInfo.getRoleLevel()));
        roleInfo.setRoleName(dcRoleInfo.getRoleName());
        JqGame.commitRoleInfo(roleInfo);
    }

    //创建角色日志上报
    public void createRole() {
        DcLogUtil.d(TAG, "创建角色日志上报");
        // The role snapshots come from PrileLorConfig static fields; when one is null the report
        // is skipped without any message.
        if (PrileLorConfig.onCreateRoleInfo != null) {
            uploadUserInfo(PrileLorConfig.onCreateRoleInfo);
        }
    }

    //进入游戏日志上报
    public void enterGame() {
        DcLogUtil.d(TAG, "进入游戏日志上报");
        if (PrileLorConfig.onEnterRoleInfo != null) {
            uploadUserInfo(PrileLorConfig.onEnterRoleInfo);
        }
    }

    //角色升级日志上报
    public void roleUpLevel() {
        DcLogUtil.d(TAG, "角色升级日志上报");
        if (PrileLorConfig.onLevelUpRoleInfo != null) {
            uploadUserInfo(PrileLorConfig.onLevelUpRoleInfo);
        }
    }

    public void onCreate() {
        DcLogUtil.d(TAG, "onCreate");
    }

    public void onStart() {
        DcLogUtil.d(TAG, "onStart");
        // Each lifecycle hook reads the current host activity and forwards only when it exists.
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onStart(JyslSDK.getInstance().getActivity());
        }
    }

    public void onRestart() {
        DcLogUtil.d(TAG, "onRestart");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onRestart(JyslSDK.getInstance().getActivity());
        }
    }

    public void onResume() {
        DcLogUtil.d(TAG, "onResume");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onResume(JyslSDK.getInstance().getActivity());
        }
    }

    public void onPause() {
        DcLogUtil.d(TAG, "onPause");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onPause(JyslSDK.getInstance().getActivity());
        }

    }

    public void onStop() {
        DcLogUtil.d(TAG, "onStop");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onStop(JyslSDK.getInstance().getActivity());
        }

    }

    public void onDestroy() {
        DcLogUtil.d(TAG, "onDestroy");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onDestroy(JyslSDK.getInstance().getActivity());
            // The offline event is sent only when an activity exists, but the process is ended on
            // the next lines in every case.
            JqGame.sendUserOffline();
        }
        // exit(0) ends the runtime, so nothing in the app runs after onDestroy.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onNewIntent(Intent intent) {
        DcLogUtil.d(TAG, "onNewIntent");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onNewIntent(JyslSDK.getInstance().getActivity(), intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DcLogUtil.d(TAG, "onActivityResult");
        if (JyslSDK.getInstance().getActivity() != null) {
            JqGame.onActivityResult(JyslSDK.getInstance().getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Back is always reported as handled, even when mActivity is null and onQuitGame does nothing.
     */
    public boolean onBackPressed() {
        onQuitGame();
        return true;
    }

    //退出游戏
    public void onQuitGame() {
        if (mActivity != null) {
            // The exit flow is handed to JqGame; its confirmation arrives in onExitListener, which
            // finishes mActivity.
            JqGame.exit(mActivity, onExitListener);
        }
    }

}
