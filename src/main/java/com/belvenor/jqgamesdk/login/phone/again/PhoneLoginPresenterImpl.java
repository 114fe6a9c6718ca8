/*
 * Runs the re-login logic between a PhoneLoginView and a PhoneLoginApi. A login runs in steps:
 * checkInputAndLogin checks the active field and asks the view to show progress, then the view
 * calls login. On a success code the presenter writes the account into GameConfig and
 * AccountDatabase and reports to the game's login callback. It also starts the real-name check,
 * whose result either opens the real-name screen or closes the activity. sendVerificationCode
 * starts the view's countdown and requests a code; reply codes from the response head are matched
 * as strings.
 */
package com.belvenor.jqgamesdk.login.phone.again;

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
import com.belvenor.jqgamesdk.utils.PasswordUtils;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * @description: 再次登录手机号登录业务逻辑
 */

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {

    private PhoneLoginApi api;
    private PhoneLoginView view;

    public PhoneLoginPresenterImpl(PhoneLoginApi api, PhoneLoginView view) {
        this.api = api;
        this.view = view;
        // Registers itself with the view here, so building the presenter is all the wiring needed;
        // the view must accept setPresenter before any other call.
        view.setPresenter(this);
    }

    @Override
    public void checkInputAndLogin(boolean isPwdLogin) {
        // Only the field for the active mode is checked, and the phone number is not checked here;
        // a password of spaces is already empty because the fragment trims it.
        if (isPwdLogin) {
            if (TextUtils.isEmpty(view.getPassword())) {
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_pwd", "string")));
                return;
            }
        } else {
            if (TextUtils.isEmpty(view.getVerificationCodeInput())) {
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_verification_code", "string")));
                return;
            }
        }
        // Does not call login directly; the view's progress step leads back to login through its
        // task.
        view.showLoggingIn();
    }

    @Override
    public void switchToVerificationCodeMode() {
        view.showVerificationCodeMode();
    }

    @Override
    public void switchToPwdMode() {
        view.showPwdMode();
    }

    @Override
    public void login(String phoneNum, boolean isPwdLogin) {
        String credentialNumber;
        if (isPwdLogin) {
            // Passwords are encrypted with PasswordUtils before sending; SMS codes go as typed.
            credentialNumber = PasswordUtils.encrypt(view.getPassword());
        } else {
            credentialNumber = view.getVerificationCodeInput();
        }
        String type;
        // Picks the login type resource that matches the credential form chosen above.
        if (isPwdLogin) {
            type = AppContext.getStringRes(AppContext.getResourceId("login_type_phone_pwd", "string"));
        } else {
            type = AppContext.getStringRes(AppContext.getResourceId("login_type_phone_verification_code", "string"));
        }
        // The observer captures this, so the credential sent here is the one saveSession stores on
        // success.
        String finalCredentialNumber = credentialNumber;
        api.login(phoneNum, credentialNumber, type, new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> resultLoginResultContent) {
                // A code not listed in this switch shows no toast and leaves the progress state
                // showing.
                switch (resultLoginResultContent.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_success", "string")));
                        onLoginSuccess(finalCredentialNumber, resultLoginResultContent.getBody());
                        break;
                    case "30002":
                        // Formats the closed-account message with the contact fields from
                        // GameConfig.
                        view.showToast(AppContext.getFormattedString(AppContext.getResourceId("your_account_has_been_closed", "string"),
                                new Object[]{GameConfig.linkQq, GameConfig.linkTel}));
                        view.onKeyboardShown();
                        break;
                    case "30003":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("account_not_exist", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30001":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_num_or_pwd_error", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30010":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30013":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("signature_error", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30018":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_expired", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30017":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_error", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30021":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_type_exception", "string")));
                        view.onKeyboardShown();
                        break;
                    case "30045":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_num_no_exist", "string")));
                        view.onKeyboardShown();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure gets a network message and ends the progress state, as a
                // rejected login does.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("login_fail_please_check_network", "string")));
                view.onKeyboardShown();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Writes the global GameConfig fields first, so code that reads them during the steps below
     * sees the new account.
     */
    private void onLoginSuccess(String credentialNumber, ResultLoginBody body) {
        GameConfig.token  = body.getToken();
        GameConfig.userName  = body.getUserName();
        GameConfig.phone = body.getPhone();
        GameConfig.uid  = body.getUid();
        // Starts the real-name check before the session is saved and before the game callback;
        // only checkAuthentication's observer handles its outcome.
        checkAuthentication( body.getUid());
        // Stores the login type as login_type_check_token rather than the type used for this
        // login, together with the credential that was sent.
        api.saveSession(
                body.getUid(),
                body.getUserName(),
                credentialNumber,
                body.getToken(),
                AppContext.getStringRes(AppContext.getResourceId("login_type_check_token", "string")),
                body.getPhone()
        );

        // Ends the progress state before the game is notified.
        view.onKeyboardShown();
        //发送头条新增激活字段
        ByteDanceTracker.trackLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_mobile", "string")));
        LoginInfo loginInfo = new LoginInfo(body.getUid(), body.getToken());
        // The game's callback is optional; when none is registered the login still completes
        // locally.
        ICallBack<LoginInfo> loginCallback = JqGameHandler.loginCallback;
        if (loginCallback != null){
            loginCallback.onSuccess(loginInfo);
        }
    }
    /**
     * Decides what follows a login. With a success code and real-name checks not skipped, an
     * unverified player gets the real-name screen and the activity stays open, while a verified
     * player starts the game timer and the activity finishes. Any other code, a skipped check or a
     * network error also finishes the activity.
     */
    public void  checkAuthentication(String uid){
        api.checkRealNameAuth(uid, new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckRealNameAuthBody> resultContent) {
                // Logs the whole reply, serialized with Gson.
                Log.i("****", "checkAuthentication3: "+new Gson().toJson(resultContent));
              if("00000".equals(resultContent.getHead().getResponseCode())){
                  ResultCheckRealNameAuthBody realNameAuthBody=resultContent.getBody();
                  // When skipRealNameAuth is set, control falls through to goBack without touching
                  // the real-name or adult flags.
                  if (!GameConfig.skipRealNameAuth) {
                      if(!realNameAuthBody.isPlayerRealNameStatus()){
                          GameConfig.isRealNameAuthenticated = false;
                          view.openRealNameAuth();
                      }else{
                          JqGameHandler.startGameTimer();
                          GameConfig.isRealNameAuthenticated = true;
                          // Only an age status of 3 marks the player as adult; a status of 2, for
                          // example, sets isAdult to false, and on that path it is set after
                          // goBack.
                          if(realNameAuthBody.getPlayerAgeStatus() ==3){
                              //该玩家为成年人
                              GameConfig.isAdult = true;
                              view.goBack();

                              return ;
                          }
                          view.goBack();

                          GameConfig.isAdult = false;
                      }
                      return ;
                  }

                }
                view.goBack();

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed check still closes the screen and leaves isRealNameAuthenticated and
                // isAdult as they were.
                view.goBack();

            }

            @Override
            public void onComplete() {

            }
        });
    }
    @Override
    public void sendVerificationCode(String phoneNum) {
        // Starts the countdown before sending, so the resend text is locked even if the request
        // fails or is rejected.
        view.startCountDown();

        api.requestVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                // Each listed code only shows a message; none of them stops the countdown.
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_sent", "string")));
                        break;
                    case "30016":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_exist", "string")));
                        break;
                    case "30015":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_send_error", "string")));
                        break;
                    case "30014":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verify_type_error", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure also leaves the countdown running.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
