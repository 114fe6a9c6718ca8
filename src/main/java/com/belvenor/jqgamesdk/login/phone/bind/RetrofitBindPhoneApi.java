/*
 * Carries out the BindPhoneApi calls over the network. Each method builds a request with
 * RequestFactory and hands it, together with the caller's Observer, to RetrofitUtils, which
 * reports the result to that Observer.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * Delegates to the RetrofitUtils singleton. Request parameters are built by
 * RequestFactory.getInstance().
 */
public class RetrofitBindPhoneApi implements BindPhoneApi {

    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> callback) {

        // Besides the number, the request builder receives the text of the
        // verification_code_bind_phone string resource.
        RetrofitUtils.getInstance().getVerificationCode(RequestFactory.getInstance()
                .buildVerificationCodeRequest(phoneNum, AppContext.getStringRes(AppContext.getResourceId
                        ("verification_code_bind_phone", "string"))), callback);
    }

    @Override
    public void bindPhone(String account, String phoneNum, String code, Observer<ResultContent<JSONObject>> callback) {
        // The account, number and code are passed on as received; the presenter has already
        // checked the number and that the code is not empty.
        RetrofitUtils.getInstance().bindPhone(RequestFactory.getInstance().buildBindPhoneRequest(account, phoneNum, code), callback);
    }
}
