/*
 * Drives the account-and-password screen for both login and register. checkLoginInput checks the
 * typed fields and lets the view start the request, and loginOrRegister encrypts the password and
 * sends it through the model. Each response code maps to one toast. On success, onLoginSuccess
 * writes the session into GameConfig fields, saves it through the model and calls
 * JqGameHandler.loginCallback. checkAuthentication and checkPhoneBinding then pick the next
 * screen: the main page, the real-name form or the phone-binding form.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.KeyboardHeightWatcher;
import com.belvenor.jqgamesdk.utils.LoginLogUtils;
import com.belvenor.jqgamesdk.utils.PasswordUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class JqAccountPresenterImpl implements JqAccountPresenter {

    /**
     * Receives every toast, loading change and screen switch; the constructor registers this
     * presenter with it.
     */
    private JqAccountView view;
    private JqAccountModel model;

    /**
     * Calling setPresenter here links the view and presenter both ways, so a caller can build this
     * object and drop the reference, as PhoneLoginFragment.showAccountLogin does.
     */
    public JqAccountPresenterImpl(JqAccountView view, JqAccountModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void checkLoginInput() {
        // Checks run in order and stop at the first failure, so only one toast shows. startLogin
        // is reached only when the account passes matchesRegex and the password is non-empty and
        // at least pwd_min_length characters long.
        String account = view.getAccount();
        String pwd = view.getPassword();
        if (!AppContext.matchesRegex(account)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_correct_account", "string")));
        } else if (TextUtils.isEmpty(pwd)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_pwd", "string")));
        } else if (pwd.length() < AppContext.getIntegerRes(AppContext.getResourceId("pwd_min_length", "integer"))) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("pwd_length", "string")));
        } else {
            view.startLogin();
        }
    }

    /**
     * isLogin picks the login or the register request. Both send the same encrypted password,
     * which onLoginSuccess later hands to saveSession unchanged. The inputs are read straight from
     * the view and are not checked again here.
     */
    @Override
    public void loginOrRegister(final boolean isLogin) {
        String account = view.getAccount();
        //加密后的密码，登录成功后保存
        final String secPwd = PasswordUtils.encrypt(view.getPassword());
        if (isLogin) {
            model.login(account, secPwd, new Observer<ResultContent<ResultLoginBody>>() {

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResultContent<ResultLoginBody> resultLoginBodyResultContent) {
                    // Every failure branch below shows its own message and hides the loading
                    // indicator. The success branch leaves hiding to onLoginSuccess.
                    String responseCode = resultLoginBodyResultContent.getHead().getResponseCode();
                    switch (responseCode) {
                        //  账号/密码错误
                        case "30001":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("account_or_pwd_error", "string")));
                            view.hideLoading();
                            break;
                        //  账号已被封停
                        case "30002":
                            // The closed-account message takes GameConfig.linkQq and
                            // GameConfig.linkTel as format arguments for the contact details.
                            view.showToast(AppContext.getFormattedString(AppContext.getResourceId("your_account_has_been_closed", "string"), GameConfig.linkQq, GameConfig.linkTel));
                            view.hideLoading();
                            break;
                        //  账号不存在
                        case "30003":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("account_not_exist", "string")));
                            view.hideLoading();
                            break;
                        // 请求参数错误
                        case "30010":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                            view.hideLoading();
                            break;
                        // 签名异常
                        case "30013":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("signature_error", "string")));
                            view.hideLoading();
                            break;
                        // 验证码过期
                        case "30018":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_expired", "string")));
                            view.hideLoading();
                            break;
                        // 手机号不存在
                        case "30045":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_num_no_exist", "string")));
                            view.hideLoading();
                            break;
                        // 验证码错误
                        case "30017":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_error", "string")));
                            view.hideLoading();
                            break;
                        //正确请求
                        case "00000":
                            // The success toast shows before the session is stored. The body
                            // supplies the uid, user name, token and phone that onLoginSuccess
                            // needs.
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_success", "string")));
                            ResultLoginBody resultLoginBody = resultLoginBodyResultContent.getBody();
                            onLoginSuccess(resultLoginBody.getUid(), resultLoginBody.getUserName(), secPwd, resultLoginBody.getToken(), resultLoginBody.getPhone());
                            break;
                        // 登录方式异常
                        case "30021":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_type_exception", "string")));
                            view.hideLoading();
                            break;
                        // Any code not listed above, including one the server adds later, ends in
                        // the generic login_fail message.
                        default:
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_fail", "string")));
                            view.hideLoading();
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A transport or parsing failure reaches onError instead of onNext, so it gets
                    // the network hint rather than a response-code message.
                    view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_fail_please_check_network", "string")));
                    view.hideLoading();
                }

                @Override
                public void onComplete() {
                }

            });
        } else {
            //jq账号注册接口
            model.register(account, secPwd, new Observer<ResultContent<ResultRegisterBody>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResultContent<ResultRegisterBody> resultRegisterBodyResultContent) {
                    String responseCode = resultRegisterBodyResultContent.getHead().getResponseCode();
                    // Register codes account_exist, request params error and register_exception
                    // each show a message and hide loading; any other failure shows register_fail.
                    switch (responseCode) {
                        case "30005":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("account_exist", "string")));
                            view.hideLoading();
                            break;
                        case "30010":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                            view.hideLoading();
                            break;
                        case "30022":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("register_exception", "string")));
                            view.hideLoading();
                            break;
                        //正确请求
                        case "00000":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("register_success", "string")));
                            // Unlike the login branch, registration removes the keyboard-height
                            // listener and sends its register and login reports before
                            // onLoginSuccess. onLoginSuccess then adds its own login tracking
                            // call.
                            KeyboardHeightWatcher.removeLayoutListener();
                            ByteDanceTracker.trackRegister(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_jq", "string")));
                            TurboAgentHelper.reportRegister();
                            LoginLogUtils.reportLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_jq", "string")));
                            ResultRegisterBody resultRegisterBody = resultRegisterBodyResultContent.getBody();
                            // The register response gives no phone, so an empty string is stored.
                            // checkPhoneBinding then decides only by whether userName is a phone
                            // number.
                            onLoginSuccess(resultRegisterBody.getUid(), resultRegisterBody.getUserName(), secPwd, resultRegisterBody.getToken(), "");
                            break;
                        default:
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("register_fail", "string")));
                            view.hideLoading();
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed register request shows the same register_fail text as the default
                    // branch.
                    view.showToast(AppContext.getStringRes(AppContext.getResourceId("register_fail", "string")));
                    view.hideLoading();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * 成功登录
     */
    private void onLoginSuccess(String memId, String userName, String psd, String token, String phoneNum) {
        // Hides loading first, then fills the shared GameConfig session fields so that later code
        // can read them. Then the real-name check starts, the login is tracked, and the session is
        // saved with the encrypted password and the jq-account login type. Last, the game's login
        // callback receives only uid and token. The callback runs whatever the real-name check
        // decides, and it is skipped with no message when none is set.
        view.hideLoading();
        GameConfig.token = token;
        GameConfig.userName = userName;
        GameConfig.phone = phoneNum;
        GameConfig.uid = memId;
        //判断用户是否填写了实名制信息
        checkAuthentication(memId, userName, phoneNum);
        ByteDanceTracker.trackLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_jq", "string")));
        model.saveSession(memId, userName, psd, token, AppContext.getStringRes(AppContext.getResourceId("login_type_jq_account", "string")), phoneNum);
        LoginInfo loginInfo = new LoginInfo(memId, token);
        ICallBack<LoginInfo> loginCallback = JqGameHandler.loginCallback;
        if (loginCallback != null) {
            loginCallback.onSuccess(loginInfo);
        }
    }

    /**
     * Asks the server for real-name status, and the result picks the next screen. A failed
     * request, a non-success code and skipRealNameAuth all fall back to checkPhoneBinding.
     */
    public void checkAuthentication(String memId, final String userName, final String phone) {
        model.checkRealNameAuth(memId, new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultCheckRealNameAuthBody> resultContent) {
                Log.i("****", "checkAuthentication2: " + new Gson().toJson(resultContent));
                String responseCode = resultContent.getHead().getResponseCode();
                // skipRealNameAuth is checked first. When it is set, the server result is ignored,
                // and GameConfig.isRealNameAuth and isAgeLimited keep their earlier values.
                if (!GameConfig.skipRealNameAuth && "00000".equals(responseCode)) {
                    ResultCheckRealNameAuthBody realNameAuthBody = resultContent.getBody();
                    //服务器返回的状态，true代表该用户已实名，false代表该用户未实名
                    if (realNameAuthBody.isPlayerRealNameStatus()) {
                        // The game timer starts only for a verified player; the unverified branch
                        // and both fallbacks leave it alone.
                        JqGameHandler.startGameTimer();
                        GameConfig.isRealNameAuth = true;
                        // An age status of 3 sets isAgeLimited and goes through checkPhoneBinding,
                        // which may ask for a phone binding. Any other status goes straight to the
                        // main page.
                        if (realNameAuthBody.getPlayerAgeStatus() == 3) {
                            GameConfig.isAgeLimited = true;
                            checkPhoneBinding(userName, phone);
                        } else {
                            view.goToMainPage();
                            GameConfig.isAgeLimited = false;
                        }
                    } else {
                        GameConfig.isRealNameAuth = false;
                        // An unverified user is sent to the real-name form with userName and
                        // phone, and no phone-binding check is made on this path.
                        view.showRealNameAuth(userName, phone);
                    }
                } else {
                    checkPhoneBinding(userName, phone);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is handled like a skipped check: the flow moves on to phone
                // binding.
                e.printStackTrace();
                checkPhoneBinding(userName, phone);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void checkPhoneBinding(String userName, String phone) {
        // showBindPhone is chosen only when no phone is known and the user name is a phone number.
        // For example, phone "" with a userName that passes isPhoneNumber gives
        // showBindPhone(userName). Every other case closes the login page.
        if (!TextUtils.isEmpty(phone) || !AppContext.isPhoneNumber(userName)) {
            view.goToMainPage();
        } else {
            view.showBindPhone(userName);
        }
    }
}
