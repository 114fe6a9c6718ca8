/*
 * Checks the name and ID number entered for real-name verification, then sends them through
 * RealNameAuthRequest and turns the server's answer into toasts and a success callback on
 * RealNameAuthView. The constructor registers itself with the view through setPresenter, so the
 * view's authenticate calls reach this object. Validation stops at the first failing check and
 * shows one toast; only input that passes every check reaches the network.
 */
package com.belvenor.jqgamesdk.login.authentication;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ValidateUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 实名认证的具体Presenter类
 */
public class RealNameAuthPresenterImpl implements RealNameAuthPresenter {

    private RealNameAuthRequest request;
    private RealNameAuthView view;

    public  RealNameAuthPresenterImpl(RealNameAuthView view,RealNameAuthRequest request ) {
        this.view = view;
        this.request = request;
        view.setPresenter(this);
    }

    @Override
    public void authenticate(String realName, String identifyNumber) {
        // Checks run in a fixed order: empty name, empty ID number, name format, ID number format.
        // For example, an empty name with a badly formed ID number only reports the empty name.
        if (TextUtils.isEmpty(realName)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("real_name_can_not_null", "string")));
        } else if (TextUtils.isEmpty(identifyNumber)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("identity_number_can_not_null", "string")));
        } else if (!ValidateUtils.isRealName(realName)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("real_name_wrong_format", "string")));
        } else if (!ValidateUtils.isIdentityNumber(identifyNumber)) {
            view.showToast(AppContext.getStringRes(AppContext.getResourceId("identity_number_wrong_format", "string")));
        } else {
            // The answer arrives through this Observer; only onNext and onError act on it.
            request.requestRealNameStatus(realName, identifyNumber, new Observer<ResultContent<JSONObject>>() {

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResultContent<JSONObject> resultContent) {
                    handleAuthResponse(resultContent);
                }

                private void handleAuthResponse(ResultContent<JSONObject> resultContent) {
                    // Only response code 00000 counts as success, and the toast is shown before
                    // onRealNameSuccess, which may close the page. Any other code gets the same
                    // error toast as a failed request.
                    if ("00000".equals(resultContent.getHead().getResponseCode())) {
                        String realNameSuccess = AppContext.getStringRes(AppContext.getResourceId("real_name_authentication_success", "string"));
                        view.showToast(realNameSuccess);
                        view.onRealNameSuccess();
                    } else {
                        String realNameAuthenticationError = AppContext.getStringRes(AppContext.getResourceId("real_name_authentication_error", "string"));
                        view.showToast(realNameAuthenticationError);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A request that fails reports the same error text as one the server rejects,
                    // so the user sees no difference between the two.
                    String realNameAuthenticationError = AppContext.getStringRes(AppContext.getResourceId("real_name_authentication_error", "string"));
                    view.showToast(realNameAuthenticationError);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }


}
