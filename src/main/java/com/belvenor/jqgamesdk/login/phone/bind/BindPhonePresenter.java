package com.belvenor.jqgamesdk.login.phone.bind;

import com.belvenor.jqgamesdk.base.BasePresenter;

/**
 * Presenter actions for the binding form: sending a code and confirming the binding.
 */
public interface BindPhonePresenter extends BasePresenter {
    void requestVerificationCode();
    void confirmBinding(String account);
}
