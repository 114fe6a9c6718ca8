/*
 * Callbacks the visitor presenter drives: showing the generated credentials and registration
 * result, toasts, switching to real-name auth, and closing.
 */
package com.belvenor.jqgamesdk.login.visitor;

import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

public interface VisitorView extends BaseView<VisitorPresenter> {

    /**
     * The fragment implements this by finishing its hosting activity.
     */
    void goBack();

    void showRegisterResult(ResultRegisterBody body);

    void showToast(String message);

    void showRealNameAuth();

    void showPassword(String password);

    void showAccount(String account);

}
