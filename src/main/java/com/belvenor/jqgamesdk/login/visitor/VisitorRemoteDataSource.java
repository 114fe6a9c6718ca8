/*
 * Data-access contract for visitor sign-up: a register request, a real-name status query by uid,
 * and local recording of an account. The first two deliver their results through RxJava Observers.
 */
package com.belvenor.jqgamesdk.login.visitor;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

/**
 * 游客
 */

public interface VisitorRemoteDataSource {
    /**
     * 游客注册
     */
    void register(Observer<ResultContent<ResultRegisterBody>> callback);

    void checkRealName(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> callback);

    void recordLogin(String uid, String username, String password, String token, String loginType, String phone);

}
