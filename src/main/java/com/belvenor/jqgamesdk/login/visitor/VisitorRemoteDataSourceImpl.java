/*
 * Implements visitor data access. Network calls go to the shared RetrofitUtils instance with
 * parameters built by RequestFactory, and local storage goes to AccountDatabase.
 */
package com.belvenor.jqgamesdk.login.visitor;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

public class VisitorRemoteDataSourceImpl implements VisitorRemoteDataSource {
    @Override
    public void register(Observer<ResultContent<ResultRegisterBody>> callback) {
        // Builds the visitor register request with empty strings for three of its four parameters.
        // The register type comes from the register_type_visitor string resource.
        RetrofitUtils.getInstance().register(RequestFactory.getInstance().buildRegisterParams("", "", AppContext.getStringRes(AppContext.getResourceId("register_type_visitor", "string")), ""), callback);
    }

    @Override
    public void checkRealName(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> callback) {
        // The uid is wrapped by buildCheckRealNameAuthParams before the status request is sent.
        RetrofitUtils.getInstance().checkRealNameAuthStatus(RequestFactory.getInstance().buildCheckRealNameAuthParams(uid), callback);
    }

    @Override
    public void recordLogin(String uid, String username, String password, String token, String loginType, String phone) {
        // Saves the account locally through AccountDatabase. The visitor presenter passes the
        // visitor login type and an empty phone here.
        AccountDatabase.saveAccount(uid, username, password, token, loginType, phone);
    }
}
