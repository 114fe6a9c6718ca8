package com.belvenor.jqgamesdk.login.jqaccount;

import com.belvenor.jqgamesdk.base.BasePresenter;

/**
 * Login and registration with a jq account and its password.
 */
public interface JqAccountPresenter extends BasePresenter {

    /**
     * 校验账号和密码，通过后开始登录
     */
    void checkLoginInput();

    /**
     * @param isLogin true 登录，false 注册
     */
    void loginOrRegister(boolean isLogin);
}
