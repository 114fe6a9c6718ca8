/*
 * View side of phone login: going back, toasts, a loading dialog, the resend countdown and opening
 * real-name authentication.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import com.belvenor.jqgamesdk.base.BaseView;

/**
 * 手机号注册登录
 */

public interface RegisterView extends BaseView<RegisterPresenter> {

    void goBack();

    void showToast(String msg);

    void hideLoading();

    void showLoading();

    /**
     * 开始验证码发送倒计时
     */
    void startCountDown();

    /**
     * 打开实名认证界面
     */
    void openRealNameAuth();
}
