package com.belvenor.jqgamesdk.login.authentication;

import com.belvenor.jqgamesdk.base.BasePresenter;

/**
 * 实名认证Presenter
 */
public interface RealNameAuthPresenter extends BasePresenter{
    /**
     * 实名认证逻辑
     * @param realName 姓名
     * @param identifyNumber 身份证号
     */
    void authenticate(String realName, String identifyNumber);//实名认证
}
