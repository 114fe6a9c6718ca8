/*
 * Drives the phone register-and-login screen. It requests verification codes and runs code logins
 * through the RegisterModel, and it turns each response code into a toast and a loading state on
 * the RegisterView. A successful login records tracking events and writes the account into static
 * GameConfig fields. It then saves the session through the model and hands a LoginInfo with uid
 * and token to the game's login callback held in JqGameHandler. Right after login it also asks the
 * model for the player's real-name status, and that reply decides whether the view opens the
 * real-name form or goes back. Results come back through RxJava Observer callbacks.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.KeyboardHeightWatcher;
import com.belvenor.jqgamesdk.utils.LoginLogUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 注册逻辑
 */
public class PhoneRegisterPresenter implements RegisterPresenter {

    /**
     * Screen that receives all toasts, loading changes and navigation from this presenter.
     */
    private RegisterView view;
    /**
     * Source for code requests, login, real-name status and the saved session.
     */
    private RegisterModel api;

    /**
     * Links both ways: setPresenter hands this instance to the view, so the view holds a reference
     * to it once it is built.
     */
    public PhoneRegisterPresenter(RegisterView view, RegisterModel api) {
        this.view = view;
        this.api = api;
        view.setPresenter(this);
    }

    /**
     * Runs only for login response code "00000", with that response's body. Register and login
     * events are both tagged with the same mobile type label, because a code login here counts as
     * both.
     */
    private void loginSuccess(ResultLoginBody body) {
        //隐藏键盘监听
        KeyboardHeightWatcher.removeLayoutListener();

        ByteDanceTracker.trackRegister(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_mobile", "string")));

        ByteDanceTracker.trackLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_mobile", "string")));

        //上传注册
        TurboAgentHelper.reportRegister();

        LoginLogUtils.reportLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_mobile", "string")));

        //登录后全局变量初始化
        GameConfig.token = body.getToken();
        // These static fields are written before the real-name request is sent, so the new account
        // is already in GameConfig whatever that request returns.
        GameConfig.userName = body.getUserName();
        GameConfig.phone = body.getPhone();
        GameConfig.uid = body.getUid();

        //游戏防沉迷查询
        checkRealNameAuth(body.getUid());

        //放入直接登录缓存
        api.saveSession(body.getUid(), body.getUserName(), body.getPwd(), body.getToken(), AppContext.getStringRes(AppContext.getResourceId("login_type_check_token", "string")),body.getPhone());

        //登录取消loading
        view.hideLoading();

        //拼装返回
        LoginInfo loginInfo = new LoginInfo(body.getUid(), body.getToken());

        //回调游戏
        ICallBack<LoginInfo> listener = JqGameHandler.loginCallback;
        // The game callback may be unset, and then login finishes on the SDK side with no notice
        // to the game. This call does not wait on the real-name reply started above.
        if (listener != null) {
            listener.onSuccess(loginInfo);
        }
    }

    //****  游戏防沉迷：查询真实姓名认证（属实名） ****
    public void checkRealNameAuth(String uid) {
        // Every handled response and every error ends in either openRealNameAuth or goBack.
        api.checkRealNameStatus(uid, new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultCheckRealNameAuthBody> resultContent) {
                handleResponse(resultContent);
            }

            @Override
            public void onError(Throwable e) {

                // A failed status request sends the view back without the real-name form and
                // leaves isRealName unchanged.
                e.printStackTrace();
                view.goBack();
            }

            @Override
            public void onComplete() {
            }

            private void handleResponse(ResultContent<ResultCheckRealNameAuthBody> resultContent) {

                Log.i("****", "checkAuthentication4: " + new Gson().toJson(resultContent));

                // A code other than "00000", or skipRealNameCheck being set, falls through to
                // goBack and leaves isRealName and isVisitor at their previous values.
                if ("00000".equals(resultContent.getHead().getResponseCode())) {
                    // The body is read only once the code is "00000".
                    ResultCheckRealNameAuthBody result = resultContent.getBody();

                    if (!GameConfig.skipRealNameCheck) {

                        // An unverified player gets the real-name form and no game timer.
                        if (!result.isPlayerRealNameStatus()) {

                            //没有实名的登录成功
                            GameConfig.isRealName = false;
                            view.openRealNameAuth();
                            return;
                        }
                        // The anti-addiction timer starts only for verified players, and it starts
                        // before isRealName is set.
                        JqGameHandler.startGameTimer();
                        //实名的登录成功  启动防沉迷计时
                        GameConfig.isRealName = true;
                        // Both branches end in goBack, so they differ only in isVisitor. For
                        // example, age status 3 leaves isRealName true and isVisitor true, while
                        // status 1 leaves isRealName true and isVisitor false.
                        if (result.getPlayerAgeStatus() != 3) {
                            view.goBack();
                            //isVisitor：游客模式是否可见
                            GameConfig.isVisitor = false;
                        } else {
                            GameConfig.isVisitor = true;
                            view.goBack();
                        }
                        return;
                    }
                }
                view.goBack();
            }
        });

    }

    @Override
    public void login(String phone, String code) {

        // Loading is not turned on here, because submitCode does that. Each outcome below turns it
        // off again: through loginSuccess, through the hideLoading after the switch, or in
        // onError.
        api.login(phone, code, new Observer<ResultContent<ResultLoginBody>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> resultContent) {
                handleResponse(resultContent);
            }

            @Override
            public void onError(Throwable e) {
                // Any error from the request gets the network-failure toast, whatever its cause.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_fail_please_check_network", "string")));
                view.hideLoading();
            }

            @Override
            public void onComplete() {
            }

            private void handleResponse(ResultContent<ResultLoginBody> resultContent) {

                // Each known failure code picks its own toast, and unknown codes such as "39999"
                // get the service-exception toast.
                switch (resultContent.getHead().getResponseCode()) {

                    case "00000":                 //成功

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_success", "string")));
                        loginSuccess(resultContent.getBody());
                        // Returns instead of breaking, so the hideLoading below is skipped;
                        // loginSuccess hides loading itself after saving the session.
                        return;

                    case "30045":                 //手机号不存在

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_num_no_exist", "string")));
                        break;

                    case "30001":                  //登入失败 请用正确的手机号和密码登入

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_num_or_pwd_error", "string")));
                        break;

                    case "30003":                  //账号不存在

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("account_not_exist", "string")));
                        break;

                    case "30002":                  //账号被关闭

                        // Fills the closed-account message with the two contact values held in
                        // GameConfig.
                        String info = AppContext.getFormattedString(AppContext.getResourceId("your_account_has_been_closed", "string"), new Object[]{GameConfig.linkQq, GameConfig.linkTel});
                        view.showToast(info);
                        break;

                    case "30021":                  //登录失败 不支持的登陆类型

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_type_exception", "string")));
                        break;

                    case "30018":                  //登录失败 验证码过期

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_expired", "string")));
                        break;

                    case "30017":                  //验证码错误

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_error", "string")));
                        break;

                    case "30010":                  //参数错误

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                        break;

                    case "30013" :                //签名错误
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("signature_error", "string")));
                        break;

                    default:
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("background_service_exception", "string")));
                        break;
                }

                // Reached by every failure code, including the default case.
                view.hideLoading();
            }
        });
    }

    @Override
    public void requestCode(String phone) {

        // The countdown starts before the request goes out, so it runs whether or not the code is
        // sent.
        view.startCountDown();

        api.requestVerificationCode(phone, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                handleResponse(resultContent);
            }

            @Override
            public void onError(Throwable e) {
                // An error only shows a toast, and the countdown started above keeps running.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {
            }

            private void handleResponse(ResultContent<JSONObject> resultContent) {

                // No default case, so codes other than the four listed show nothing.
                switch (resultContent.getHead().getResponseCode()) {
                    case "30014":                        //验证码类型错误

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verify_type_error", "string")));
                        break;

                    case "30015":                        //验证码发送失败

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_send_error", "string")));
                        break;

                    case "30016":

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_exist", "string")));
                        break;

                    case "00000":

                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_sent", "string")));
                        break;
                }
            }
        });
    }

    @Override
    public void submitCode(String code) {
        // TextUtils.isEmpty treats null and "" alike, and both get the prompt. A non-empty code
        // only turns loading on; this method sends no request.
        if (TextUtils.isEmpty(code)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_verification_code", "string")));
        } else {
            view.showLoading();
        }
    }
}
