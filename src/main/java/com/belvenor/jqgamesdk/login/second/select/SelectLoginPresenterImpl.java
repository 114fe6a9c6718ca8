/*
 * Drives the saved-account login screen. login picks a token check or a password login based on
 * the account's login type, and both paths end in onLoginSuccess. onLoginSuccess copies the
 * session into GameConfig's static fields, saves the account, fires the game's login callback and
 * starts the real-name status query. That query picks the next step: real-name auth, the main
 * page, or the phone-binding check. Network results arrive through RxJava Observers whose
 * onSubscribe and onComplete are empty, so the view is driven only from onNext and onError.
 */
package com.belvenor.jqgamesdk.login.second.select;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SelectLoginPresenterImpl implements SelectLoginPresenter {

    private LoginSelectView view;
    private LoginRepository model;

    /**
     * Registers itself with the view as it is constructed, so creating this object is all a caller
     * needs to do to wire the view to its presenter.
     */
    public SelectLoginPresenterImpl(LoginSelectView view, LoginRepository model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    /**
     * Shows phone binding only when the stored phone is null or empty and the account string
     * passes AppContext.isPhoneNumber. An account that already has a phone, or a plain username,
     * goes straight to the main page.
     */
    private void checkPhoneBinding(final AccountInfo info) {
        if (TextUtils.isEmpty(info.getPhone()) && AppContext.isPhoneNumber(info.getAccount())) {
            view.showBindPhone(info);
        } else {
            view.goToMainPage();
        }
    }

    /**
     * Checks the stored token for the uid instead of sending a password. On 00000 the server's
     * token replaces the one on info before onLoginSuccess, so both GameConfig and the saved
     * account get the returned value.
     */
    private void checkTokenLogin(final AccountInfo info) {
        model.checkToken(info.getUid(), new Observer<ResultContent<ResultCheckTokenBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckTokenBody> content) {
                String code = content.getHead().getResponseCode();
                switch (code) {
                    case "00000":
                        info.setToken(content.getBody().getToken());
                        onLoginSuccess(info);
                        break;
                    // Formats the account-closed text with GameConfig.linkQq and
                    // GameConfig.linkTel as its two arguments. Code 30002 is handled the same way
                    // in passwordLogin.
                    case "30002":
                        String tips = AppContext.getFormattedString(
                                AppContext.getResourceId("your_account_has_been_closed", "string"),
                                GameConfig.linkQq, GameConfig.linkTel);
                        view.showMessage(tips);
                        view.hideLoading();
                        break;
                    // Codes 30059 and 30011 share one branch. It shows the token-expired message
                    // and passes the account's phone to view.showPhone.
                    case "30059":
                    case "30011":
                        view.hideLoading();
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("token_code_expired", "string")));
                        view.showPhone(info.getPhone());
                        break;
                    // Any other code only hides the loading indicator; no message is shown.
                    default:
                        view.hideLoading();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId("login_fail_please_check_network", "string")));
                view.hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the account, password and login type. On 00000 the response body overwrites the
     * account name, uid, token and phone on info. The uid also goes into GameConfig.uid here,
     * before onLoginSuccess copies the remaining fields.
     */
    private void passwordLogin(final AccountInfo info) {
        model.login(info.getAccount(), info.getPwd(), info.getLoginType(), new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> content) {
                String code = content.getHead().getResponseCode();
                // Codes without a case show nothing. The hideLoading after the switch still runs
                // for every code, including after the success and 30001 branches have already
                // hidden it.
                switch (code) {
                    case "00000":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("login_success", "string")));
                        ResultLoginBody body = content.getBody();
                        info.setAccount(body.getUserName());
                        info.setUid(body.getUid());
                        info.setToken(body.getToken());
                        info.setPhone(body.getPhone());
                        GameConfig.uid = body.getUid();
                        onLoginSuccess(info);
                        break;
                    case "30002":
                        String tips = AppContext.getFormattedString(
                                AppContext.getResourceId("your_account_has_been_closed", "string"),
                                GameConfig.linkQq, GameConfig.linkTel);
                        view.showMessage(tips);
                        break;
                    case "30021":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("login_type_exception", "string")));
                        break;
                    case "30017":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("verification_code_error", "string")));
                        break;
                    case "30045":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("phone_num_no_exist", "string")));
                        break;
                    case "30013":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("signature_error", "string")));
                        break;
                    case "30010":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                        break;
                    case "30003":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("account_not_exist", "string")));
                        break;
                    case "30001":
                        view.hideLoading();
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("account_or_pwd_error", "string")));
                        // Besides the message, 30001 sends the account back to the view through
                        // showAccount.
                        view.showAccount(info.getAccount());
                        break;
                    case "30018":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId("verification_code_expired", "string")));
                        break;
                }
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId("login_fail_please_check_network", "string")));
                view.hideLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Order matters here. GameConfig's token, user name and phone are set, and the account is
     * saved, before the game's callback fires, so the callback runs with the session in place. The
     * callback is skipped when JqGameHandler.loginCallback is null. The real-name check runs last
     * and decides the next screen.
     */
    private void onLoginSuccess(final AccountInfo info) {
        view.hideLoading();
        GameConfig.token = info.getToken();
        GameConfig.userName = info.getAccount();
        GameConfig.phone = info.getPhone();
        model.saveAccount(info);
        //上传登录
        ByteDanceTracker.trackLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_jq", "string")));
        //记录参数，游戏参数
        LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
        ICallBack<LoginInfo> callback = JqGameHandler.loginCallback;
        if (null != callback) {
            callback.onSuccess(loginInfo);
        }
        checkRealName(info);
    }

    @Override
    public void login(AccountInfo info) {
        // GameConfig.token is taken from info before either path runs. The token path is chosen
        // only when the login type exactly equals the login_type_check_token string resource. Any
        // other value, including null, goes to passwordLogin.
        GameConfig.token = info.getToken();
        if (AppContext.getStringRes(AppContext.getResourceId("login_type_check_token", "string")).equals(info.getLoginType())) {
            checkTokenLogin(info);
        } else {
            passwordLogin(info);
        }
    }

    @Override
    public void deleteAccount(String uid) {
        model.deleteAccount(uid);
    }

    /**
     * 查询实名认证
     */
    public void checkRealName(final AccountInfo info) {
        // Real-name steps run only for code 00000 when GameConfig.realNameCheckSkipped is false.
        // An unverified player is sent to real-name auth. A verified player starts the game timer
        // and gets ageAdult from the age status. Only status 3 continues on to checkPhoneBinding;
        // any other status goes to the main page directly. A non-00000 code, a skipped check, or
        // an onError all fall through to checkPhoneBinding.
        model.checkRealNameStatus(info.getUid(), new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultCheckRealNameAuthBody> content) {
                // Serializes the entire response with Gson for the info log on every reply.
                Log.i("****", "checkAuthentication5: " + new Gson().toJson(content));
                if ("00000".equals(content.getHead().getResponseCode())) {
                    ResultCheckRealNameAuthBody body = content.getBody();
                    //未实名跳转至实名认证
                    if (!GameConfig.realNameCheckSkipped) {
                        if (!body.isPlayerRealNameStatus()) {
                            GameConfig.realNameStatus = false;
                            view.showRealNameAuth(info);
                            return;
                        } else {
                            JqGameHandler.startGameTimer();
                            GameConfig.realNameStatus = true;
                            if (body.getPlayerAgeStatus() == 3) {
                                GameConfig.ageAdult = true;
                            } else {
                                view.goToMainPage();
                                GameConfig.ageAdult = false;
                                return;
                            }
                        }
                    }
                }
                //未绑定手机号，跳转至绑定手机号
                checkPhoneBinding(info);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                checkPhoneBinding(info);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadAccount() {
        // Passes the model's saved-account list straight to the view.
        view.showAccounts(model.loadAccount());
    }
}
