/*
 * Callbacks the presenter uses to show results on the account tab and to read the phone and code
 * the player typed. onVerifyOldPhoneSuccess moves a bound-phone change on to its second step.
 */
package com.belvenor.jqgamesdk.ball.informatoin;

import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;

/**
 * The account tab as AccountPresenterImpl sees it.
 */
public interface AccountView extends BaseView<AccountPresenter> {
    void showMessage(String message);

    void onRealNameSuccess();

    void onChangePasswordSuccess();

    String getPhone();

    String getVerificationCode();

    void onBindPhoneSuccess();

    void showLoading();

    void hideLoading();

    void startCountdown();

    void showRealNameStatus(ResultCheckRealNameAuthBody body);

    void showPlatformBalance(String balance, String giftCurrency);

    void onVerifyOldPhoneSuccess();
}
