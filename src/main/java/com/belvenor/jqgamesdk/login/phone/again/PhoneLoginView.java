/*
 * Lists the callbacks the presenter drives on the re-login screen: reading input, switching modes,
 * toasts, progress, the SMS countdown and leaving the screen.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import com.belvenor.jqgamesdk.base.BaseView;

public interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {

    void goBack();

    String getPassword();

    String getVerificationCodeInput();

    void showPwdMode();

    void showVerificationCodeMode();

    void showToast(String content);

    void onKeyboardShown();

    void showLoggingIn();

    void startCountDown();

    void openRealNameAuth();
}
