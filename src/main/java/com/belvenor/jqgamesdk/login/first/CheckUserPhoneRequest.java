/*
 * Contract for asking the server whether a phone number is already registered, with the answer
 * delivered to a caller-supplied Observer.
 */
package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

public interface CheckUserPhoneRequest {
    /**
     * 请求服务器，查询手机号是否已注册
     * @param phone 手机号
     * @param responseObserver 结果回调
     */
    void checkUserPhone(String phone, Observer<ResultContent<ResultCheckUserPhoneBody>> responseObserver);
}
