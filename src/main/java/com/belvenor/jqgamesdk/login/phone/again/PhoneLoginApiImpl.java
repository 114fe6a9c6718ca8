/*
 * Carries out the re-login data calls: each builds its parameters with RequestFactory and sends
 * them through the shared RetrofitUtils instance, and the caller's observer receives the result.
 * saveSession writes straight to AccountDatabase.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

import org.json.JSONObject;

public class PhoneLoginApiImpl implements PhoneLoginApi {

    /**
     * 请求手机登录验证码
     *
     * @param phoneNum 手机号码
     * @param observer 订阅者
     */
    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer) {
        // Tags the code request with the verification_code_phone_login string resource as its
        // type.
        RetrofitUtils.getInstance().getVerificationCode(
                RequestFactory.getInstance().buildVerificationCodeRequest(phoneNum,
                        AppContext.getStringRes(AppContext.getResourceId("verification_code_phone_login", "string"))), observer);
    }

    @Override
    public void saveSession(String uid, String userName, String credential, String token, String loginType, String phoneNum) {
        // Arguments are passed on in the order they arrive; the presenter supplies the stored
        // login type and the credential it sent.
        AccountDatabase.saveAccount(
                uid,
                userName,
                credential,
                token,
                loginType,
                phoneNum
        );
    }

    @Override
    public void login(String phoneNum, String credentialNumber, String loginType, Observer<ResultContent<ResultLoginBody>> observer) {
        // credentialNumber is whatever the presenter sends, an encrypted password or a raw SMS
        // code, and loginType tells the two apart.
        RetrofitUtils.getInstance().login(
                RequestFactory.getInstance().buildLoginParams(
                        phoneNum,
                        credentialNumber,
                        loginType
                ), observer
        );
    }

    @Override
    public void checkRealNameAuth(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        // Uses the third variant of the status check, whose reply body is
        // ResultCheckRealNameAuthBody.
        RetrofitUtils.getInstance().checkRealNameAuthStatus(
                RequestFactory.getInstance().buildCheckRealNameAuthParams(uid),observer
        );
    }
}
