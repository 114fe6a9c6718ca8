package com.belvenor.jqgamesdk.login.authentication;

import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * Sends a name and ID number; the observer receives the server response or an error.
 */
public interface RealNameAuthRequest {
    /**
     * 实名认证
     * @param realName 姓名
     * @param identifyNumber 身份证号
     * @param responseObserver 结果回调
     */
    void requestRealNameStatus(String realName, String identifyNumber, Observer<ResultContent<JSONObject>> responseObserver);
}
