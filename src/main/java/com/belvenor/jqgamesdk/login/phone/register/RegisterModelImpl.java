/*
 * Implements phone login by building parameters through the RequestFactory singleton and sending
 * them through the RetrofitUtils singleton, with results going to the caller's Observer;
 * saveSession instead writes through AccountDatabase and makes no request.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 手机号注册登录访问请求
 */
public class RegisterModelImpl implements RegisterModel {

    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer) {
        // The code type comes from the verification_code_phone_login string resource, unlike the
        // recovery flow, which passes the forget-password type.
        RetrofitUtils.getInstance().getVerificationCode(RequestFactory.getInstance().buildVerificationCodeRequest(phoneNum, AppContext.getStringRes(AppContext.getResourceId("verification_code_phone_login", "string"))), observer);
    }

    @Override
    public void login(String phoneNum, String verificationCode, Observer<ResultContent<ResultLoginBody>> observer) {
        // Phone and code are sent together with the login type read from
        // login_type_phone_verification_code.
        RetrofitUtils.getInstance().login(RequestFactory.getInstance().buildLoginParams(phoneNum, verificationCode, AppContext.getStringRes(AppContext.getResourceId("login_type_phone_verification_code", "string"))), observer);
    }

    @Override
    public void saveSession(String uid, String userName, String pwd, String token, String loginType, String phone) {
        // Arguments are passed to AccountDatabase.saveAccount in the same order, with no checks
        // here.
        AccountDatabase.saveAccount(uid, userName, pwd, token, loginType, phone);
    }

    @Override
    public void checkRealNameStatus(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        // Only the uid is sent for the real-name status check.
        RetrofitUtils.getInstance().checkRealNameAuthStatus(RequestFactory.getInstance().buildCheckRealNameAuthParams(uid), observer);
    }
}
