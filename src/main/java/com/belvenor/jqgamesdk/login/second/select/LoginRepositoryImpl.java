/*
 * Backs LoginRepository with two stores: saved accounts go to and come from AccountDatabase, and
 * server calls go through RetrofitUtils with parameters from RequestFactory. Each server answer is
 * handed to the caller's observer. The class holds no state, so any instance behaves the same.
 */
package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import java.util.List;

import io.reactivex.Observer;

public class LoginRepositoryImpl implements LoginRepository {

    @Override
    public void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> observer) {
        // The token is read from GameConfig.token when the call is made; it is not a parameter.
        // Only the uid changes per call.
        RetrofitUtils.getInstance().checkToken(RequestFactory.getInstance().buildCheckTokenParams(uid, GameConfig.token), observer);
    }

    @Override
    public void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> observer) {
        // loginType is passed through unchanged, whereas JqAccountModelImpl.login always sends the
        // jq account type.
        RetrofitUtils.getInstance().login(RequestFactory.getInstance().buildLoginParams(account, pwd, loginType), observer);
    }

    @Override
    public void saveAccount(AccountInfo info) {
        // The field order matches JqAccountModelImpl.saveSession, which calls the same
        // AccountDatabase.saveAccount.
        AccountDatabase.saveAccount(info.getUid(), info.getAccount(), info.getPwd(), info.getToken(),
                info.getLoginType(), info.getPhone());
    }

    @Override
    public void deleteAccount(String uid) {
        // Deletes by uid only. SelectLoginFragment asks for a reload right after this call so the
        // list is rebuilt.
        AccountDatabase.delete(uid);
    }

    @Override
    public void checkRealNameStatus(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        RetrofitUtils.getInstance().checkRealNameAuthStatus(RequestFactory.getInstance().buildCheckRealNameAuthParams(uid), observer);
    }

    @Override
    public List<AccountInfo> loadAccount() {
        // Returns whatever AccountDatabase.loadAll gives; no sorting happens here.
        return AccountDatabase.loadAll();
    }
}
