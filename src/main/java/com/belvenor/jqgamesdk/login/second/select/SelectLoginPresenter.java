package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.bean.AccountInfo;

/**
 * Login with one of the accounts saved on this device.
 */
public interface SelectLoginPresenter extends BasePresenter {

    /**
     * Token login when the account was saved with the login_type_check_token type, password login
     * otherwise.
     */
    void login(AccountInfo info);

    /**
     * Deletes the saved account of this uid.
     */
    void deleteAccount(String uid);

    /**
     * Hands the saved accounts to the view.
     */
    void loadAccount();
}
