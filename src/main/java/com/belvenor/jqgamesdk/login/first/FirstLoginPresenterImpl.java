/*
 * Handles the first-login page's two actions. Guest login goes straight to the view, while a phone
 * number is validated and then checked against the server to choose between phone login and phone
 * registration. The constructor registers itself with the view through setPresenter. The server
 * answer is read by response code first and then by the body's status.
 */
package com.belvenor.jqgamesdk.login.first;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FirstLoginPresenterImpl implements FirstLoginPresenter {

    private FirstLoginView view;
    private CheckUserPhoneRequest request;

    public FirstLoginPresenterImpl(FirstLoginView view, CheckUserPhoneRequest request) {
        this.view = view;
        // setPresenter runs before request is stored, but FirstLoginFragment.setPresenter only
        // keeps the reference, so later calls see both fields set.
        view.setPresenter(this);
        this.request = request;
    }

    @Override
    public void onVisitorLogin() {
        view.openVisitorRegister();
    }

    @Override
    public void onStartGame(String phone) {
        // 判断输入的状态是空还是格式错误
        if (TextUtils.isEmpty(phone)) {
            // Neither failing case reaches the network, and each gets its own string resource.
            String phoneIsNull =  AppContext.getStringRes(AppContext.getResourceId("phone_number_can_not_be_empty", "string"));
            view.showMessage(phoneIsNull);
        } else if (!AppContext.isPhoneNumber(phone)) {
            String phoneFormatError = AppContext.getStringRes(AppContext.getResourceId("please_enter_the_correct_phone_number", "string"));
            view.showMessage(phoneFormatError);
        } else {
            // 验证手机号是否存在
            request.checkUserPhone(phone, new Observer<ResultContent<ResultCheckUserPhoneBody>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultCheckUserPhoneBody> body) {
                    handleCheckPhoneResponse(body);
                }

                private void handleCheckPhoneResponse(ResultContent<ResultCheckUserPhoneBody> body) {
                    String responseCode = body.getHead().getResponseCode();
                    if (responseCode.equals("00000")) {
                        // Status is compared with the string resource value_true, so a null status
                        // or any other text counts as unregistered and opens registration.
                        if (AppContext.getStringRes(AppContext.getResourceId("value_true", "string")).equals(body.getBody().getStatus())) {
                            // 手机号已注册
                            view.openPhoneLoginAgain(phone);
                        } else {
                            // 手机号码没注册
                            view.openPhoneRegister(phone);
                        }
                    } else if (responseCode.equals("30010")) {
                        // 30010 shows a parameter error. Any other code shows nothing and leaves
                        // the page unchanged.
                        String errorParams = AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string"));
                        view.showMessage(errorParams);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request only shows a message; the page stays as it is and the
                    // button can be tapped again.
                    view.showMessage(AppContext.getStringRes(AppContext.getResourceId("network_error_tips", "string")));
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

}
