/*
 * Declares the actions the re-login screen forwards to its logic: checking input and starting a
 * login, switching between password and code modes, and requesting an SMS code.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import com.belvenor.jqgamesdk.base.BasePresenter;

public interface PhoneLoginPresenter extends BasePresenter {

    void checkInputAndLogin(boolean isPwdLogin);

    void switchToVerificationCodeMode();

    void switchToPwdMode();

    void login(String phoneNum,boolean isPwdLogin);

    void sendVerificationCode(String phoneNum);
}
