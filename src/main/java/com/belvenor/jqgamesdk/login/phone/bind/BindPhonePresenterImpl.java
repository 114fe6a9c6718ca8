/*
 * Drives the phone-binding form by checking what the view reports, calling the BindPhoneApi and
 * turning each server response code into a toast. Constructing it wires it into the view through
 * setPresenter, so callers only need to create it. requestVerificationCode and confirmBinding each
 * subscribe an anonymous Observer whose onNext reads the response head. Only a successful binding
 * records the phone in GameConfig and closes the page.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class BindPhonePresenterImpl implements BindPhonePresenter {
    private BindPhoneView view;
    private BindPhoneApi model;

    public BindPhonePresenterImpl(BindPhoneView view, BindPhoneApi model) {
        this.view = view;
        this.model = model;

        // Registering here leaves the view and the presenter each holding the other.
        view.setPresenter(this);
    }

    @Override
    public void requestVerificationCode() {
        String phoneNum = view.getPhoneNumber();
        // An invalid number stops here with a toast, before any countdown or request.
        if (!AppContext.isPhoneNumber(phoneNum)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_the_correct_phone_number", "string")));
            return;
        }

        // The countdown starts before the request is sent, so it keeps running even when the
        // request later fails.
        view.startCountDown();

        model.sendVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the network error text, and the countdown is left
                // running.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResultContent<JSONObject> resultContent) {
                String responseCode = resultContent.getHead().getResponseCode();
                // Each listed code maps to one message string; any other code falls to default and
                // shows nothing.
                switch (responseCode) {
                    case "00000":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_sent", "string")));
                        break;
                    case "30014":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("verify_type_error", "string")));
                        break;

                    case "30015":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_send_error", "string")));
                        break;

                    case "30016":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_exist", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void confirmBinding(String account) {
        // Final so the Observer below can store it in GameConfig on success.
        final String phoneNum = view.getPhoneNumber();
        if (!AppContext.isPhoneNumber(phoneNum)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_the_correct_phone_number", "string")));
            return;
        }

        final String code = view.getVerificationCode();
        // The view trims the code, so spaces alone count as empty here.
        if (TextUtils.isEmpty(code)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_verification_code", "string")));
            return;
        }

        // Unlike requestVerificationCode, no countdown is started, and the form stays open until a
        // success code arrives.
        model.bindPhone(account, phoneNum, code, new Observer<ResultContent< JSONObject>>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                // Any error delivered to onError shows the same generic binding-failure text.
                view.showToast(AppContext.getStringRes(AppContext.getResourceId
                        ("bind_phone_fail", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResultContent<JSONObject> resultContent) {
                String responseCode = resultContent.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("bind_phone_success", "string")));
                        // The bound number goes into the static GameConfig.phone before the page
                        // is finished, so it is already set when the activity closes.
                        GameConfig.phone = phoneNum;
                        view.finishPage();
                        break;

                    case "30044":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("phone_occupied", "string")));
                        break;

                    case "30017":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_error", "string")));
                        break;
                    case "30018":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_expired", "string")));
                        break;
                    // Codes not listed show no message and leave the form open for another try.
                    default:
                        break;
                }
            }
        });
    }
}
