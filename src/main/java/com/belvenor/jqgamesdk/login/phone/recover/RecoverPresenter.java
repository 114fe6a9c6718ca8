/*
 * Recovery actions the fragment triggers: request a code, advance a step, reset the password.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import com.belvenor.jqgamesdk.base.BasePresenter;

public interface RecoverPresenter extends BasePresenter {

    void requestCode();

    void resetPassword();

    void nextStep();
}
