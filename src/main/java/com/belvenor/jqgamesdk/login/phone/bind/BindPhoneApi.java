/*
 * Declares the two network calls of the binding flow: sending an SMS code and binding the number,
 * each answering through an RxJava Observer.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface BindPhoneApi {
    void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> callback);
    void bindPhone(String account, String phoneNum, String code, Observer<ResultContent<JSONObject>> callback);
}
