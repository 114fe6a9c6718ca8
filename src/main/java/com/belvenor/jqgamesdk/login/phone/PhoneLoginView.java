/*
 * View contract the phone presenter drives: reading the number, showing toasts and opening the
 * next screen.
 */
package com.belvenor.jqgamesdk.login.phone;

import com.belvenor.jqgamesdk.base.BaseView;

public interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {
    void showLoginAgain(String phoneNum);

    void showRegister(String phoneNum);

    String getPhoneNumber();

    void showToast(String message);
}
