/*
 * Phone-login actions: request a code, submit the entered code, and log in.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import com.belvenor.jqgamesdk.base.BasePresenter;

/**
 * 手机号注册登录前端控制
 */
public interface RegisterPresenter extends BasePresenter {

    void requestCode(String phone);

    void submitCode(String code);

    void login(String phone, String code);
}
