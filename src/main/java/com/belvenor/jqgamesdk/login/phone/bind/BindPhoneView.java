package com.belvenor.jqgamesdk.login.phone.bind;

import com.belvenor.jqgamesdk.base.BaseView;

/**
 * Operations the presenter needs from the binding form: reading the fields, showing messages,
 * running the countdown and closing the page.
 */
public interface BindPhoneView extends BaseView<BindPhonePresenter>{
    void showToast(String info);
    String getPhoneNumber();
    String getVerificationCode();
    void startCountDown();
    void finishPage();
}
