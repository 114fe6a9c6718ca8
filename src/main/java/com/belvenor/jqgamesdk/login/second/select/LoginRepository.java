package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import java.util.List;

import io.reactivex.Observer;

/**
 * The saved accounts and the server calls that log them in.
 */
public interface LoginRepository {

    /**
     * Sends GameConfig.token, the saved token, for this uid.
     */
    void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> observer);

    void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> observer);

    void saveAccount(AccountInfo info);

    void deleteAccount(String uid);

    void checkRealNameStatus(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer);

    List<AccountInfo> loadAccount();
}
