/*
 * View side of real-name verification: shows messages and reacts to a successful check.
 */
package com.belvenor.jqgamesdk.login.authentication;

import com.belvenor.jqgamesdk.base.BaseView;

/**
 * 实名认证的View接口
 */
public interface RealNameAuthView extends BaseView<RealNameAuthPresenter> {
    void showToast(String description);
    void onRealNameSuccess();

}
