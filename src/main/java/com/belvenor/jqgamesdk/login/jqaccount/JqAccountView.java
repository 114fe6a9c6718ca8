package com.belvenor.jqgamesdk.login.jqaccount;

import com.belvenor.jqgamesdk.base.BaseView;

/**
 * 账号登录/注册view
 */
public interface JqAccountView extends BaseView<JqAccountPresenter> {

    String getAccount();

    String getPassword();

    void showToast(String msg);

    /**
     * Shows the logging-in dialog and starts loginOrRegister after the delayed_login_duration
     * integer, unless the dialog's switch-account button cancels it first.
     */
    void startLogin();

    /**
     * Closes the logging-in dialog and shows the page again.
     */
    void hideLoading();

    /**
     * Login is finished: closes the login page.
     */
    void goToMainPage();

    /**
     * 未实名，打开实名认证页面
     */
    void showRealNameAuth(String userName, String phone);

    /**
     * The account has no bound phone: asks to bind one.
     */
    void showBindPhone(String userName);
}
