/*
 * Lists the data operations the re-login presenter needs: sending an SMS code, posting a login,
 * checking real-name status and saving the account locally. The network calls report through
 * RxJava observers.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * @description: 再次登录手机号登录相关数据接口
 */

public interface PhoneLoginApi {

    void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer);

    void saveSession(String uid,String userName,String credential,String token,String loginType,String phoneNum);

    void login(String phoneNum, String credentialNumber,String loginType, Observer<ResultContent<ResultLoginBody>> observer);

    void checkRealNameAuth(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer);
}
