/*
 * Maps each account operation onto one RetrofitUtils call with parameters from RequestFactory,
 * plus one local read-modify-write of an account row. The two code-sending methods share the
 * getVerificationCode call and differ only in the purpose string read from resources.
 * verifyOldPhoneCode sends the same purpose string as sendModifyPhoneCode. Values pass through as
 * given: nothing is validated here, and passwords arrive already encrypted by the presenter.
 */
package com.belvenor.jqgamesdk.ball.informatoin;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.fusionadapter.AccountCursor;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * Each remote call builds its request parameters through RequestFactory.getInstance() and hands the
 * caller's observer to RetrofitUtils. Results reach the caller only through that observer. Nothing
 * is returned. updateLocalPhone is the only method here that touches the local AccountDatabase.
 */
public class AccountRepositoryImpl implements AccountRepository {

    @Override
    public void checkRealNameStatus(String uid, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        RetrofitUtils.getInstance().checkRealNameAuthStatus(RequestFactory.getInstance().buildCheckRealNameAuthParams(uid), observer);
    }

    /**
     * Reads the row whose uid matches, replaces only its phone and saves it again. If the query or
     * the conversion throws, the stack trace is printed, account stays null and nothing is saved.
     */
    @Override
    public void updateLocalPhone(String uid, final String phone) {
        AccountCursor cursor = null;
        AccountInfo account = null;
        try {
            cursor = new AccountCursor(AccountDatabase.query("uid = ?", new String[]{uid}));
            cursor.moveToFirst();
            account = cursor.toAccountInfo();
        } catch (Exception e) {
            e.printStackTrace();
            assert cursor != null;
        } finally {
            // The cursor and the database are closed in finally, whether the read succeeded or
            // not, before saveAccount runs.
            if (cursor != null) {
                cursor.close();
            }
            AccountDatabase.close();
        }
        if (account != null) {
            account.setPhone(phone);
            // All six fields come from the row just read, so every stored value except the phone
            // is written back unchanged. The argument order has to follow saveAccount's parameter
            // order.
            AccountDatabase.saveAccount(account.getUid(), account.getAccount(), account.getPwd(),
                    account.getToken(), account.getLoginType(), account.getPhone());
        }
    }

    @Override
    public void submitRealNameAuth(String realName, String identityNumber, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().getRealNameAuthenticationStatus(RequestFactory.getInstance().realNameAuthParams(realName, identityNumber), observer);
    }

    @Override
    public void bindPhone(String uid, String phone, String verificationCode, Observer<ResultContent<JSONObject>> observer) {
        // uid, phone and code go into one request; the server's answer reaches the caller's
        // observer as it comes.
        RetrofitUtils.getInstance().bindPhone(RequestFactory.getInstance().buildBindPhoneRequest(uid, phone, verificationCode), observer);
    }

    @Override
    public void getPlatformBalance(String uid, Observer<ResultContent<ResultGetPlatformBalanceBody>> observer) {
        RetrofitUtils.getInstance().getPlatformBalance(RequestFactory.getInstance().platformBalanceParams(uid), observer);
    }

    @Override
    public void verifyOldPhoneCode(String oldPhone, String oldCode, Observer<ResultContent<JSONObject>> observer) {
        // Uses the same purpose resource as sendModifyPhoneCode, so the code is checked under the
        // purpose it was sent with.
        RetrofitUtils.getInstance().verifyPhone(RequestFactory.getInstance().verifyPhoneParams(oldPhone, oldCode, AppContext.getStringRes
                (AppContext.getResourceId("verification_code_modify_bind_phone", "string"))), observer);
    }

    @Override
    public void changePassword(String uid, String oldPwd, String newPwd, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().changePwdStatus(RequestFactory.getInstance().changePwdParams(uid, oldPwd, newPwd), observer);
    }

    @Override
    public void sendModifyPhoneCode(String phone, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().getVerificationCode(RequestFactory.getInstance().buildVerificationCodeRequest(phone, AppContext.getStringRes
                (AppContext.getResourceId("verification_code_modify_bind_phone", "string"))), observer);
    }

    @Override
    public void modifyBindPhone(String uid, String phone, String verificationCode, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().modifyBindPhone(RequestFactory.getInstance().modifyBindPhoneParams(uid, phone, verificationCode), observer);
    }

    @Override
    public void sendBindPhoneCode(String phone, Observer<ResultContent<JSONObject>> observer) {
        // Differs from sendModifyPhoneCode only in its purpose resource, so the bind and modify
        // flows request codes of different purposes through the same call.
        RetrofitUtils.getInstance().getVerificationCode(RequestFactory.getInstance().buildVerificationCodeRequest(phone, AppContext.getStringRes
                (AppContext.getResourceId("verification_code_bind_phone", "string"))), observer);
    }
}
