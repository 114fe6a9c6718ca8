/*
 * Server calls behind the account tab. Each call reports its ResultContent to an RxJava Observer
 * that the caller passes in.
 */
package com.belvenor.jqgamesdk.ball.informatoin;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * Server calls and the local account row behind the account tab.
 */
public interface AccountRepository {
    void checkRealNameStatus(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer);

    /**
     * The only member with no Observer, so it reports no result; it changes the locally stored
     * phone of that uid.
     */
    void updateLocalPhone(String uid, String phone);

    void submitRealNameAuth(String realName, String identityNumber, Observer<ResultContent<JSONObject>> observer);

    void bindPhone(String uid, String phone, String verificationCode, Observer<ResultContent<JSONObject>> observer);

    void getPlatformBalance(String uid, Observer<ResultContent<ResultGetPlatformBalanceBody>> observer);

    /**
     * Checks the code sent to the currently bound phone, the first of the two steps in changing
     * it.
     */
    void verifyOldPhoneCode(String oldPhone, String oldCode, Observer<ResultContent<JSONObject>> observer);

    void changePassword(String uid, String oldPwd, String newPwd, Observer<ResultContent<JSONObject>> observer);

    void sendModifyPhoneCode(String phone, Observer<ResultContent<JSONObject>> observer);

    void modifyBindPhone(String uid, String phone, String verificationCode, Observer<ResultContent<JSONObject>> observer);

    void sendBindPhoneCode(String phone, Observer<ResultContent<JSONObject>> observer);
}
