/*
 * Implements JqAccountModel by building request parameters with the RequestFactory singleton and
 * sending them through the RetrofitUtils singleton, which delivers each answer to the caller's
 * observer. saveSession writes straight to AccountDatabase. The class keeps no state of its own.
 * The login and register types are looked up by resource name at each call, from the strings
 * login_type_jq_account and register_type_jq_account.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

/**
 * Sends the jq account requests to the server and saves the session in AccountDatabase.
 */
public class JqAccountModelImpl implements JqAccountModel {

    @Override
    public void login(String account, String encPwd, Observer<ResultContent<ResultLoginBody>> observer) {
        // The login type sent is the login_type_jq_account string; LoginRepositoryImpl.login
        // builds the same request but lets its caller choose the type.
        RetrofitUtils.getInstance().login(RequestFactory.getInstance().buildLoginParams(account, encPwd,
                AppContext.getStringRes(AppContext.getResourceId("login_type_jq_account", "string"))), observer);
    }

    @Override
    public void register(String account, String encPwd, Observer<ResultContent<ResultRegisterBody>> observer) {
        // A jq account is registered without a phone.
        RetrofitUtils.getInstance().register(RequestFactory.getInstance().buildRegisterParams(account, encPwd,
                AppContext.getStringRes(AppContext.getResourceId("register_type_jq_account", "string")), ""), observer);
    }

    @Override
    public void checkRealNameAuth(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        // This is the same request that LoginRepositoryImpl.checkRealNameStatus and PayActivity's
        // real-name check send; only the uid differs.
        RetrofitUtils.getInstance().checkRealNameAuthStatus(RequestFactory.getInstance().buildCheckRealNameAuthParams(uid), observer);
    }

    @Override
    public void saveSession(String uid, String userName, String encPwd, String token, String loginType, String phone) {
        // The six values are passed in the same order that LoginRepositoryImpl.saveAccount takes
        // from an AccountInfo: uid, name, password, token, login type, phone.
        AccountDatabase.saveAccount(uid, userName, encPwd, token, loginType, phone);
    }
}
