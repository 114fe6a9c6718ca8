/*
 * Declares the jq account data calls: login, register and the real-name check each hand the
 * server's answer to the given RxJava Observer, and saveSession stores a logged-in account on the
 * device.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

/**
 * 账号登录/注册数据接口
 */
public interface JqAccountModel {

    /**
     * encPwd is the password as PasswordUtils.encrypt gives it.
     */
    void login(String account, String encPwd, Observer<ResultContent<ResultLoginBody>> observer);

    void register(String account, String encPwd, Observer<ResultContent<ResultRegisterBody>> observer);

    /**
     * Asks whether the account of this uid has passed real-name authentication; the answer arrives
     * only through the observer.
     */
    void checkRealNameAuth(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer);

    /**
     * 保存登录账号到本地
     */
    void saveSession(String uid, String userName, String encPwd, String token, String loginType, String phone);
}
