/*
 * Runs the account screen's actions: real-name verification, password change, binding or changing
 * a phone, sending and checking SMS codes, and loading the real-name status and platform balance.
 * Each public method checks its input first, from its arguments or read from the view. On the
 * first failed check it shows a string-resource message and returns without a request. Otherwise
 * it calls the repository with an anonymous Observer whose onNext passes the response to a local
 * onSuccess, which branches on the head's response code, with "00000" as success. GameConfig.phone
 * is shared state: bindPhone and modifyBindPhone write it on success, and verifyBindPhoneCode
 * sends it.
 */
package com.belvenor.jqgamesdk.ball.informatoin;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.utils.PasswordUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ValidateUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class AccountPresenterImpl implements AccountPresenter {

    /**
     * All feedback goes through this view: messages, countdown, loading and the success callbacks.
     */
    private AccountView view;
    /**
     * Every call made on it here passes an Observer and returns at once, so results arrive later
     * through that observer rather than as return values.
     */
    private AccountRepository repository;

    /**
     * Hands itself to the view through setPresenter during construction, so the view holds this
     * instance before any action method is called.
     */
    public AccountPresenterImpl(AccountView view, AccountRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty name, empty ID, name
     * format, ID format. For example, an empty name together with a malformed ID shows only the
     * empty-name message.
     */
    @Override
    public void verifyRealName(final String realName, final String identityNumber) {
        if (TextUtils.isEmpty(realName)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("real_name_can_not_null", "string")));
            return;
        }
        if (TextUtils.isEmpty(identityNumber)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("identity_number_can_not_null", "string")));
            return;
        }
        // The format rules live in ValidateUtils. Nothing is trimmed here, so surrounding spaces
        // reach those checks exactly as typed.
        if (!ValidateUtils.isRealName(realName)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("real_name_wrong_format", "string")));
            return;
        }
        if (!ValidateUtils.isIdentityNumber(identityNumber)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("identity_number_wrong_format", "string")));
            return;
        }
        // Reached only when all four checks pass; the name and ID number are sent as given.
        repository.submitRealNameAuth(realName, identityNumber, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {
                onSuccess(jsonObjectResultContent);
            }

            @Override
            public void onError(Throwable e) {
                //实名认证状态提交错误
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("real_name_authentication_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            // A helper of the anonymous class, not an Observer callback. onRealNameSuccess runs
            // only on "00000", after the success message. Any other code shows the same error
            // message as a failed request, so the user cannot tell the two apart.
            public void onSuccess(ResultContent<JSONObject> jsonObjectResultContent) {
                if ("00000".equals(jsonObjectResultContent.getHead().getResponseCode())) {
                    //实名认证状态提交成功
                    view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                            ("real_name_authentication_success", "string")));
                    view.onRealNameSuccess();
                } else {
                    //实名认证状态提交错误
                    view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                            ("real_name_authentication_error", "string")));
                }
            }
        });
    }

    /**
     * Only the new password is checked locally: length first, then equality with the old one, so a
     * short new password equal to the old one gets the length message. The minimum comes from an
     * integer resource; with a minimum of 6, a 5-character new password is rejected and a
     * 6-character one passes.
     */
    @Override
    public void changePassword(String uid, String oldPwd, String newPwd) {
        int minLength = AppContext.getIntegerRes(AppContext.getResourceId("pwd_min_length", "integer"));
        if (newPwd.length() < minLength) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("pwd_length", "string")));
            return;
        }
        // String.equals is case-sensitive, so a new password that differs from the old one only in
        // letter case is accepted.
        if (newPwd.equals(oldPwd)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("twice_pwd_is_consistent", "string")));
            return;
        }
        // Both passwords go through PasswordUtils.encrypt, and only the encrypted values reach the
        // repository.
        String encryptedOldPwd = PasswordUtils.encrypt(oldPwd);

        String encryptedNewPwd = PasswordUtils.encrypt(newPwd);

        repository.changePassword(uid, encryptedOldPwd, encryptedNewPwd, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {
                onSuccess(jsonObjectResultContent);
            }

            @Override
            public void onError(Throwable e) {
                //请求网络错误
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            // Success shows its message and then calls onChangePasswordSuccess; any other code
            // shows the failure message. A failed request shows the network message instead, so
            // the two cases read differently to the user.
            public void onSuccess(ResultContent<JSONObject> value) {
                if ("00000".equals(value.getHead().getResponseCode())) {
                    //修改密码成功
                    view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                            ("change_pwd_success_tips", "string")));
                    view.onChangePasswordSuccess();
                } else {
                    //修改密码失败
                    view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                            ("change_pwd_error_tips", "string")));
                }
            }
        });
    }

    /**
     * The phone and code are read from the view, not passed in. The phone must pass
     * AppContext.isPhoneNumber and the code only has to be non-empty; whether the code is correct
     * is decided by the server's answer.
     */
    @Override
    public void bindPhone(String uid) {
        // Final because the observer below stores it into GameConfig.phone after this method has
        // returned.
        final String phone = view.getPhone();
        if (!AppContext.isPhoneNumber(phone)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_the_correct_phone_number", "string")));
            return;
        }
        String verificationCode = view.getVerificationCode();
        if (TextUtils.isEmpty(verificationCode)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_verification_code", "string")));
            return;
        }
        repository.bindPhone(uid, phone, verificationCode, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {
                onSuccess(jsonObjectResultContent);
            }

            @Override
            public void onError(Throwable e) {
                //绑定手机失败
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("bind_phone_fail", "string")));
            }

            @Override
            public void onComplete() {

            }

            // Only "00000" changes state: it shows the success message, stores the phone in
            // GameConfig.phone, then calls onBindPhoneSuccess. Each of the three error codes shows
            // its own message; any other code shows nothing.
            public void onSuccess(ResultContent<JSONObject> jsonObjectResultContent) {
                String responseCode = jsonObjectResultContent.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("bind_phone_success", "string")));
                        // verifyBindPhoneCode later sends this value as the phone whose code it
                        // checks.
                        GameConfig.phone = phone;
                        view.onBindPhoneSuccess();
                        break;
                    case "30018":
                        // 验证码过期
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_expired", "string")));
                        break;
                    case "30044":
                        // 该手机号已被占用
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("phone_occupied", "string")));
                        break;
                    case "30017":
                        // 验证码错误
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_error", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void sendVerificationCode(String phone, final boolean isResend) {
        // A resend shows loading until the answer and does not restart the countdown. A first
        // send starts the countdown before the request goes out. The phone is not validated here.
        if (isResend) {
            view.showLoading();
        } else {
            view.startCountdown();
        }
        // Uses the repository's modify-phone code request; sendBindPhoneCode uses the bind-phone
        // one instead.
        repository.sendModifyPhoneCode(phone, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                // Loading is hidden before the response is handled, so the result message appears
                // after loading has gone.
                if (isResend) {
                    view.hideLoading();
                }
                onSuccess(value);
            }

            // A failed request is told to the user; the countdown runs on.
            @Override
            public void onError(Throwable e) {
                if (isResend) {
                    view.hideLoading();
                }
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            // Each of the four known codes maps to its own message, and any other code shows
            // nothing. No branch stops the countdown or changes any other state.
            public void onSuccess(ResultContent<JSONObject> response) {
                String responseCode = response.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        //验证码发送成功
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_sent", "string")));
                        break;
                    case "30016":
                        //验证码已存在
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_exist", "string")));
                        break;
                    case "30015":
                        //验证码发送失败
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_send_error", "string")));
                        break;
                    case "30014":
                        //不支持该类型验证
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verify_type_error", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Has no input check and no loading state. A failed request shows the network message.
     */
    @Override
    public void loadRealNameStatus(String uid) {
        repository.checkRealNameStatus(uid, new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckRealNameAuthBody> value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                //实名认证状态加载失败
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            // Only "00000" reaches the view, with the whole body; any other code shows nothing at
            // all.
            public void onSuccess(ResultContent<ResultCheckRealNameAuthBody> value) {
                if ("00000".equals(value.getHead().getResponseCode())) {
                    //实名认证状态加载成功
                    view.showRealNameStatus(value.getBody());
                }
            }
        });
    }

    @Override
    public void loadPlatformBalance(String uid) {
        repository.getPlatformBalance(uid, new Observer<ResultContent<ResultGetPlatformBalanceBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultGetPlatformBalanceBody> value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            // On "00000" the balance and gift currency go to the view as the strings the body
            // holds, with no parsing or formatting here; other codes show nothing.
            public void onSuccess(ResultContent<ResultGetPlatformBalanceBody> value) {
                if ("00000".equals(value.getHead().getResponseCode())) {
                    String balance = value.getBody().getBalance();
                    String giftCurrency = value.getBody().getGiftCurrency();
                    view.showPlatformBalance(balance, giftCurrency);
                }
            }
        });
    }

    /**
     * Handles answer codes the same way as sendVerificationCode, but the phone comes from the
     * view, is validated first, and no loading state is shown.
     */
    @Override
    public void sendBindPhoneCode() {
        String phone = view.getPhone();
        if (!AppContext.isPhoneNumber(phone)) {
            //请输入正确的手机号
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_the_correct_phone_number", "string")));
            return;
        }
        // The countdown starts only after the phone passes and before the request goes out, so it
        // keeps running whatever the answer, including after a request error.
        view.startCountdown();
        repository.sendBindPhoneCode(phone, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            public void onSuccess(ResultContent<JSONObject> response) {
                String responseCode = response.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        //验证码发送成功
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_sent", "string")));
                        break;
                    case "30016":
                        //验证码已存在
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_exist", "string")));
                        break;
                    case "30015":
                        //验证码发送失败
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_send_error", "string")));
                        break;
                    case "30014":
                        //不支持该类型验证
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verify_type_error", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Checks the code against GameConfig.phone, not a phone from the view, so that field must
     * already hold the current number, for example from a successful bindPhone or modifyBindPhone.
     * Only an empty code is rejected locally.
     */
    @Override
    public void verifyBindPhoneCode(String verificationCode) {
        if (TextUtils.isEmpty(verificationCode)) {
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_verification_code", "string")));
            return;
        }
        // GameConfig.phone is a static field read at call time, so a later change does not affect
        // a request already sent.
        repository.verifyOldPhoneCode(GameConfig.phone, verificationCode, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                //验证手机验证码失败
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("network_error_tips", "string")));
            }

            @Override
            public void onComplete() {

            }

            // Success only calls onVerifyOldPhoneSuccess, with no message, and leaves
            // GameConfig.phone unchanged. Each of the two error codes shows its own message; other
            // codes show nothing.
            public void onSuccess(ResultContent<JSONObject> value) {
                String responseCode = value.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        //验证旧手机号成功
                        view.onVerifyOldPhoneSuccess();
                        break;
                    case "30018":
                        // 验证码过期
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_expired", "string")));
                        break;
                    case "30017":
                        // 验证码错误
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_error", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Applies the same input checks as bindPhone. uid is final because the observer uses it, after
     * this method returns, to update the stored account.
     */
    @Override
    public void modifyBindPhone(final String uid) {
        final String phone = view.getPhone();
        if (!AppContext.isPhoneNumber(phone)) {
            //请输入正确的手机号
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_the_correct_phone_number", "string")));
            return;
        }
        String verificationCode = view.getVerificationCode();
        if (TextUtils.isEmpty(verificationCode)) {
            //请输入验证码
            view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                    ("please_enter_verification_code", "string")));
            return;
        }
        repository.modifyBindPhone(uid, phone, verificationCode, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                //修改手机号失败
                view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                        ("modify_bind_phone_fail", "string")));
            }

            @Override
            public void onComplete() {

            }

            // On "00000" the order is message, then GameConfig.phone, then the stored account row
            // through updateLocalPhone, then onBindPhoneSuccess, so the view callback runs after
            // the in-memory value is set and the local update has run.
            public void onSuccess(ResultContent<JSONObject> value) {
                String responseCode = value.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        //修改绑定手机号成功
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("modify_bind_phone_success", "string")));
                        GameConfig.phone = phone;
                        repository.updateLocalPhone(uid, phone);
                        view.onBindPhoneSuccess();
                        break;
                    case "30018":
                        // 验证码过期
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_expired", "string")));
                        break;
                    // The remaining codes only show messages and leave both GameConfig.phone and
                    // the stored row unchanged; any code not listed shows nothing.
                    case "30044":
                        // 该手机号已被占用
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("phone_occupied", "string")));
                        break;
                    case "30017":
                        // 验证码错误
                        view.showMessage(AppContext.getStringRes(AppContext.getResourceId
                                ("verification_code_error", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
