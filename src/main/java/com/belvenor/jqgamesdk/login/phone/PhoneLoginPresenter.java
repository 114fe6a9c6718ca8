/*
 * Presenter contract for the phone screen: onNextClick handles the next-step tap.
 */
package com.belvenor.jqgamesdk.login.phone;

import com.belvenor.jqgamesdk.base.BasePresenter;

public interface PhoneLoginPresenter extends BasePresenter {
    void onNextClick();
}
