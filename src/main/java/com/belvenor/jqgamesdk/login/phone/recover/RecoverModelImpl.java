/*
 * Sends the recovery requests. Each method builds its parameters through the RequestFactory
 * singleton and hands them, with the caller's Observer, to the RetrofitUtils singleton, so results
 * and errors reach the caller only through that Observer.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 找回密码访问请求
 */

public class RecoverModelImpl implements RecoverModel {

    @Override
    public void recoverPwd(String phone, String smsVerifyCode, String password, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().recoverPwd(RequestFactory.getInstance().buildRecoverPwdParams(phone, smsVerifyCode, password), observer);
    }

    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer) {
        // The code type is read from the verification_code_forget_pwd string resource, while the
        // phone-login flow passes verification_code_phone_login in the same position.
        RetrofitUtils.getInstance().getVerificationCode(RequestFactory.getInstance().buildVerificationCodeRequest(phoneNum, AppContext.getStringRes(AppContext.getResourceId("verification_code_forget_pwd", "string"))), observer);
    }
}
