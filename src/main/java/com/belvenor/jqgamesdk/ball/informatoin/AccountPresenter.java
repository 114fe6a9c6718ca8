/*
 * Actions the account tab calls on its presenter. The phone actions run in steps: send a code,
 * then bind; for a bound phone, verify the old phone's code before modifyBindPhone.
 */
package com.belvenor.jqgamesdk.ball.informatoin;

import com.belvenor.jqgamesdk.base.BasePresenter;

/**
 * Actions of the account tab of the float panel.
 */
public interface AccountPresenter extends BasePresenter {
    void verifyRealName(String realName, String identityNumber);

    void changePassword(String uid, String oldPwd, String newPwd);

    void bindPhone(String uid);

    void sendVerificationCode(String phone, boolean isResend);

    void loadRealNameStatus(String uid);

    void loadPlatformBalance(String uid);

    void sendBindPhoneCode();

    void verifyBindPhoneCode(String verificationCode);

    void modifyBindPhone(String uid);
}
