/*
 * Drives the two-step password recovery between a RecoverPwdView and a RecoverModel. requestCode
 * checks the phone and asks for an SMS code. nextStep checks the phone and code, stores both in
 * fields and switches the view to the reset step. resetPassword checks the new password, encrypts
 * it and submits it with the stored phone and code. Server replies are mapped from response codes
 * to toast messages, and only the success code of the reset request closes the view.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.PasswordUtils;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 找回密码前端控制
 */

public class RecoverPresenterImpl implements RecoverPresenter {

    private RecoverPwdView view;
    private RecoverModel model;
    /**
     * Copied from the view by nextStep and read by resetPassword, so it is null until nextStep has
     * run; resetPassword depends on nextStep being called first.
     */
    private String phone;
    /**
     * Set by nextStep before its emptiness check, so it holds the last value read even when that
     * step was refused.
     */
    private String code;

    public RecoverPresenterImpl(RecoverPwdView view, RecoverModel model) {
        this.view = view;
        this.model = model;
        // Registers itself with the view, so the view holds this presenter as soon as the
        // constructor returns.
        view.setPresenter(this);
    }

    /**
     * 请求验证码
     */
    @Override
    public void requestCode() {
        // This local shadows the phone field, so requesting a code does not change the number that
        // resetPassword will send.
        String phone = view.getPhone();
        if (!AppContext.isPhoneNumber(phone)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        // The countdown starts before the request is sent, so it runs whether the send later
        // succeeds, fails or errors.
        view.startCountDown();
        model.requestVerificationCode(phone, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures get a generic network message; server error codes are handled
                // in handleResponse instead.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResultContent<JSONObject> result) {

                // Response codes not listed here produce no message at all.
                switch (result.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_sent", "string")));
                        break;

                    case "30014":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verify_type_error", "string")));
                        break;

                    case "30015":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_send_error", "string")));
                        break;

                    case "30016":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_exist", "string")));

                        break;

                }
            }
        });
    }

    @Override
    public void resetPassword() {
        String newPwd = view.getNewPassword();
        String confirmPwd = view.getConfirmPassword();
        // Length is counted after the view trims the text; for example, with a minimum of 6, "
        // abc12 " trims to 5 characters and is refused.
        if (newPwd.length() < AppContext.getIntegerRes(AppContext.getResourceId("pwd_min_length", "integer"))) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("pwd_length", "string")));

        } else if (!newPwd.equals(confirmPwd)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("twice_pwd_no_consistent", "string")));

        } else {
            // Only the value returned by PasswordUtils.encrypt is sent; the typed text is not
            // passed to the model.
            newPwd = PasswordUtils.encrypt(newPwd);
            model.recoverPwd(phone, code, newPwd, new Observer<ResultContent<JSONObject>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<JSONObject> result) {
                    handleResponse(result);
                }

                @Override
                public void onError(Throwable e) {
                    // A network error reuses the recover_pwd_fail message, the same one shown for
                    // response code 30020.
                    view.showToast(AppContext.getStringRes(AppContext.getResourceId("recover_pwd_fail", "string")));
                }

                @Override
                public void onComplete() {

                }

                private void handleResponse(ResultContent<JSONObject> result) {
                    switch (result.getHead().getResponseCode()) {
                        case "00000":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("recover_pwd_success", "string")));
                            // Closing happens only here, so on any error code the user stays on
                            // the reset step and can retry.
                            view.close();
                            break;

                        case "30017":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_error", "string")));
                            break;

                        case "30020":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("recover_pwd_fail", "string")));

                            break;

                        case "30018":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("verification_code_expired", "string")));

                            break;

                        case "30045":
                            view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_num_no_exist", "string")));

                            break;

                    }

                }
            });
        }
    }

    @Override
    public void nextStep() {

        // The field is overwritten on every press, before validation, so it always holds the
        // number from the latest nextStep call.
        phone = view.getPhone();
        if (!AppContext.isPhoneNumber(phone)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_correct_phone_number", "string")));

        } else {
            code = view.getVerificationCode();
            if (TextUtils.isEmpty(code)) {
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_verification_code", "string")));
            } else {
                // Reached only with a valid phone and a non-empty code; the code itself is checked
                // by the server later, when recoverPwd is sent.
                view.showResetStep();
            }
        }
    }
}
