package com.belvenor.jqgamesdk.login.phone.recover;

import com.belvenor.jqgamesdk.base.BaseView;

/**
 * 找回密码
 */

public interface RecoverPwdView extends BaseView<RecoverPresenter> {

    /**
     * 关闭界面
     */
    void close();

    /**
     * 显示提示信息
     *
     * @param message 信息内容
     */
    void showToast(String message);

    /**
     * 获取手机号
     *
     * @return 手机号
     */
    String getPhone();

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    String getVerificationCode();

    /**
     * 开始倒计时
     */
    void startCountDown();

    /**
     * 获取新密码
     */
    String getNewPassword();

    /**
     * 显示重置密码步骤
     */
    void showResetStep();

    /**
     * 获取确认密码
     */
    String getConfirmPassword();
}
