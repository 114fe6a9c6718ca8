/*
 * Presenter contract for visitor sign-up and a follow-up real-name status check by uid.
 */
package com.belvenor.jqgamesdk.login.visitor;

import com.belvenor.jqgamesdk.base.BasePresenter;

/**
 * 游客账号注册
 */


public interface VisitorPresenter extends BasePresenter {

    void checkRealNameAuth(String uid);

    /**
     * 注册
     */
    void register();

}
