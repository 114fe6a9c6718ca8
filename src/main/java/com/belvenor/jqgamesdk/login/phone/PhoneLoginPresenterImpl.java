/*
 * Handles the next-step tap on the phone screen. It checks the number from the view locally, then
 * asks the model about it and picks the next screen from the reply. The constructor registers
 * itself with the view, so the view's onClick can reach onNextClick.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {
    private PhoneLoginModel model;
    private PhoneLoginView view;

    public PhoneLoginPresenterImpl(PhoneLoginView view, PhoneLoginModel model) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onNextClick() {
        // phoneNum is final so that the observer can pass it on to the next screen.
        final String phoneNum = view.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNum)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("phone_number_can_not_be_empty", "string")));
        } else {
            if (!AppContext.isPhoneNumber(phoneNum)) {
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("please_enter_the_correct_phone_number", "string")));
            } else {
                model.checkUserPhone(phoneNum, new Observer<ResultContent<ResultCheckUserPhoneBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultCheckUserPhoneBody> resultContent) {
                        String responseCode = resultContent.getHead().getResponseCode();
                        // On success, a status equal to the value_true string leads to the
                        // login-again screen. Anything else leads to registration, including null,
                        // since a null status simply fails equals.
                        switch (responseCode) {
                            case "00000":
                                ResultCheckUserPhoneBody resultCheckUserPhoneBody = resultContent.getBody();
                                String valueTrue = AppContext.getStringRes(AppContext.getResourceId("value_true", "string"));
                                if (valueTrue.equals(resultCheckUserPhoneBody.getStatus())) {
                                    view.showLoginAgain(phoneNum);
                                } else {
                                    view.showRegister(phoneNum);
                                }
                                break;
                            case "30010":
                                view.showToast(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                                break;
                            // Any other code ends silently, with no toast and no screen change.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast; the user stays on this screen and
                        // can tap again.
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("network_error_tips", "string")));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }
}
