package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.base.BaseView;

/**
 * 第一次登录view
 */
public interface FirstLoginView extends BaseView<FirstLoginPresenter> {

    /**
     * 手机号已注册，打开手机号登录页面
     * @param account 手机号
     */
    void openPhoneLoginAgain(String account);

    /**
     * 手机号未注册，打开手机号注册页面
     * @param account 手机号
     */
    void openPhoneRegister(String account);

    /**
     * 显示消息
     * @param msg 消息内容
     */
    void showMessage(String msg);

    /**
     * 游客注册
     */
    void openVisitorRegister();
}
