/*
 * Actions the first-login page hands to its presenter: guest login and starting with a phone
 * number.
 */
package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.base.BasePresenter;

public interface FirstLoginPresenter extends BasePresenter {
    /**
     * 游客登录
     */
    void onVisitorLogin();

    /**
     * 校验手机号并查询是否已注册
     * @param phone 手机号
     */
    void onStartGame(String phone);
}
