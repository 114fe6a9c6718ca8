/*
 * Declares the two password-recovery calls: request an SMS code for a phone, and submit phone,
 * code and new password, each reporting to an Observer.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 找回密码访问接口
 */

public interface RecoverModel {

    void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer);

    void recoverPwd(String phone, String smsVerifyCode, String password, Observer<ResultContent<JSONObject>> observer);
}
