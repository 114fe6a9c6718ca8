/*
 * Declares the server lookup for a phone number; the caller's RxJava Observer receives the
 * response.
 */
package com.belvenor.jqgamesdk.login.phone;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

public interface PhoneLoginModel {
    void checkUserPhone(String phoneNum, Observer<ResultContent<ResultCheckUserPhoneBody>> subscriber);

}
