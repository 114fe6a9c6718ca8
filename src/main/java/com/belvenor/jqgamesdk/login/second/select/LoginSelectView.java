package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.AccountInfo;

import java.util.List;

/**
 * 已保存账号选择登录view
 */
public interface LoginSelectView extends BaseView<SelectLoginPresenter> {

    /**
     * Newest first.
     */
    void showAccounts(List<AccountInfo> accounts);

    void showMessage(String msg);

    /**
     * Closes the logging-in dialog and shows the page again.
     */
    void hideLoading();

    /**
     * The saved token has expired: log in again with this phone.
     */
    void showPhone(String phone);

    /**
     * The saved password was refused: log in again with this account.
     */
    void showAccount(String account);

    /**
     * 未实名，打开实名认证页面
     */
    void showRealNameAuth(AccountInfo info);

    /**
     * 未绑定手机号，询问是否绑定
     */
    void showBindPhone(AccountInfo info);

    /**
     * Login is finished: closes the login page.
     */
    void goToMainPage();
}
