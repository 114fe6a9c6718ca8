/*
 * Sends the real-name check: RequestFactory builds the request parameters from the name and ID
 * number, and those go with the caller's Observer to the shared RetrofitUtils instance, which
 * delivers results straight to that Observer.
 */
package com.belvenor.jqgamesdk.login.authentication;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

import org.json.JSONObject;

public class RealNameAuthRequestImpl implements RealNameAuthRequest {
    @Override
    public void requestRealNameStatus(String realName, String identifyNumber, Observer<ResultContent<JSONObject>> responseObserver) {
        RetrofitUtils.getInstance().getRealNameAuthenticationStatus(RequestFactory.getInstance().realNameAuthParams(realName, identifyNumber), responseObserver);
    }
}
