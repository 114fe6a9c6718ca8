/*
 * Declares the phone-login data operations: request an SMS code, log in with phone and code, save
 * the resulting session locally, and check real-name status by uid, with network results delivered
 * to Observers.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 手机号注册登录访问接口
 */

public interface RegisterModel {

    void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer);

    void login(String phoneNum, String verificationCode, Observer<ResultContent<ResultLoginBody>> observer);

    void saveSession(String uid, String userName, String pwd, String token, String loginType, String phone);

    /**
     * Looks up real-name status by uid.
     */
    void checkRealNameStatus(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer);
}
