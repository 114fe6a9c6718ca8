/*
 * Shows a screen where a returning player signs in with a phone number, by password or by SMS
 * code, and acts as the view half of a presenter pair. Clicks and a completed code entry go to the
 * presenter, which checks the input and then calls showLoggingIn. That passes delayedLoginTask to
 * the base class, and the task calls presenter.login with the phone field text and the current
 * mode. The mode is held in isPwdLogin, which only showPwdMode and showVerificationCodeMode set;
 * it is read whenever a login starts and on back press. setPresenter must run before user input,
 * since most handlers use presenter with no null check.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverModelImpl;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdFragment;
import com.belvenor.jqgamesdk.utils.KeyboardUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;
import com.belvenor.jqgamesdk.view.VerifyEditText;

/**
 * @description: 再次登录手机号登录界面
 */

public class PhoneLoginAgainFragment extends BaseFragment implements PhoneLoginView, View.OnClickListener,
        VerifyEditText.InputCompleteListener {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button loginButton;
    private TextView forgetPwdText;
    private TextView verificationCodeLoginText;
    private TextView phoneNumText;
    private TextView getVerificationCodeText;
    private LinearLayout enterPwdLayout;
    private LinearLayout verificationCodeLayout;
    private VerifyEditText verificationCodeEdit;
    private PhoneLoginPresenter presenter;
    private String phoneNum;

    /**
     * Starts true, and onActivityCreated also calls showPwdMode, so each new view opens in
     * password mode.
     */
    private boolean isPwdLogin = true;
    /**
     * Reads the phone field and isPwdLogin at the moment it runs rather than capturing them when
     * the login was requested.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.login(PhoneLoginAgainFragment.this.getPhoneNum(),isPwdLogin);
        }
    };

    /**
     * Every view id is looked up by resource name through AppContext, not by compiled R constants;
     * a layout missing one of these names leaves that field null.
     */
    private void bindViews(View view) {
        enterPwdLayout = view.findViewById(AppContext.getResourceId("enter_pwd_ll", "id"));
        verificationCodeLayout = view.findViewById(AppContext.getResourceId("enter_verification_code_ll", "id"));
        phoneEdit = view.findViewById(AppContext.getResourceId("phone_edt", "id"));
        pwdEdit = view.findViewById(AppContext.getResourceId("pwd_et", "id"));
        loginButton = view.findViewById(AppContext.getResourceId("login_btn", "id"));
        forgetPwdText = view.findViewById(AppContext.getResourceId("forget_pwd_tv", "id"));
        verificationCodeLoginText = view.findViewById(AppContext.getResourceId("verification_code_login_tv", "id"));
        phoneNumText = view.findViewById(AppContext.getResourceId("phone_num_tv", "id"));
        getVerificationCodeText = view.findViewById(AppContext.getResourceId("get_verification_code_tv", "id"));
        verificationCodeEdit = view.findViewById(AppContext.getResourceId("verification_code_et", "id"));

        // Only these four views and the code box get listeners; the phone and password fields are
        // read on demand.
        verificationCodeLoginText.setOnClickListener(this);
        getVerificationCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        verificationCodeEdit.setInputCompleteListener(this);
    }


    public static PhoneLoginAgainFragment newInstance() {
        return new PhoneLoginAgainFragment();
    }

    @Override
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * 打开忘记密码页面
     */
    private void openForgetPwd() {
        Bundle bundle = new Bundle();
        // Passes the current phone field text under the same key RecoverPwdFragment.onCreate
        // reads, so the recovery screen starts with that number.
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")), getPhoneNum());
        RecoverPwdFragment fragment = RecoverPwdFragment.newInstance();
        fragment.setArguments(bundle);
        // The recover presenter is not kept here; it is built with the new fragment and model,
        // then dropped from this scope.
        RecoverModelImpl recoverModel = new RecoverModelImpl();
        new RecoverPresenterImpl(fragment, recoverModel);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    /**
     * Trims surrounding spaces, so " 13800 " is sent as "13800"; an empty field gives an empty
     * string, which checkInputAndLogin does not check.
     */
    public String getPhoneNum() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Also trimmed, so a password of only spaces counts as empty in checkInputAndLogin.
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public void showPwdMode() {
        isPwdLogin = true;

        enterPwdLayout.setVisibility(View.VISIBLE);
        verificationCodeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showVerificationCodeMode() {
        isPwdLogin = false;

        // Fills the send_to_format template with the current phone text, so the hint shows
        // whatever the field held when the mode switched.
        String phoneNumInfo = String.format(AppContext.getStringRes(AppContext.getResourceId("send_to_format", "string")), getPhoneNum());
        phoneNumText.setText(phoneNumInfo);

        verificationCodeLayout.setVisibility(View.VISIBLE);
        enterPwdLayout.setVisibility(View.GONE);

        // Hides the soft keyboard on entering code mode; showPwdMode does not reopen it.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void showToast(String content) {
        ToastHelper.showShort(content);
    }

    /**
     * The presenter calls this after every login result.
     */
    @Override
    public void onKeyboardShown() {
        // Ends the in-progress state started by showLoggingIn; the presenter calls this on each
        // listed failure code, on a network error and after a successful login.
        hideLoggingIn();
    }

    @Override
    public void showLoggingIn() {
        // Hands delayedLoginTask to the base-class overload; that task is the only path in this
        // class to presenter.login.
        showLoggingIn(delayedLoginTask);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved at run time, so they cannot be case labels, which is why an if/else
        // chain is used instead of a switch.
        if (v.getId() == AppContext.getResourceId("verification_code_login_tv", "id")) {
            presenter.switchToVerificationCodeMode();
        } else if (v.getId() == AppContext.getResourceId("get_verification_code_tv", "id")) {
            presenter.sendVerificationCode(getPhoneNum());
        } else if (v.getId() == AppContext.getResourceId("login_btn", "id")) {
            // Login goes through validation first; the presenter calls showLoggingIn only when the
            // active mode's field is filled.
            presenter.checkInputAndLogin(isPwdLogin);
        } else if (v.getId() == AppContext.getResourceId("forget_pwd_tv", "id")) {
            openForgetPwd();
        }
    }

    @Override
    public String getVerificationCodeInput() {
        return verificationCodeEdit.getContent();
    }

    @Override
    public void startCountDown() {
        // Disables the resend text at once and shows the bare count, without the "s" suffix that
        // the ticks add.
        getVerificationCodeText.setEnabled(false);
        getVerificationCodeText.setText(AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")) + "");

        // Runs for sms_count_down seconds, ticking every 1000 ms; integer division drops the
        // remainder, so 59999 ms left shows "59s". The timer is stored in countDownTimer.
        countDownTimer = new CountDownTimer(1000 * AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerificationCodeText.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown re-enables the text; a failed send leaves it
                // disabled until then.
                getVerificationCodeText.setEnabled(true);
                getVerificationCodeText.setText(AppContext.getStringRes(AppContext.getResourceId("get_verification_code", "string")));
            }
        }.start();
    }

    @Override
    public void openRealNameAuth() {
        // Replaces the content_fl container with the real-name screen, wiring its presenter and
        // request object the same way openForgetPwd does.
        RealNameAuthenticationFragment fragment = RealNameAuthenticationFragment.newInstance();
        RealNameAuthRequestImpl authRequest = new RealNameAuthRequestImpl();
        new RealNameAuthPresenterImpl(fragment, authRequest);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void inputComplete(VerifyEditText editText, String content) {
        // Finishing the code boxes submits the same way the login button does, using the current
        // mode flag.
        presenter.checkInputAndLogin(isPwdLogin);
    }

    @Override
    public void goBack() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound the views, so the mode reset and setText have their
        // targets; phoneNum comes from the arguments read there.
        showPwdMode();
        phoneEdit.setText(phoneNum);
    }

    @Override
    public void onBackPressed() {
        // In code mode, back returns to the password form instead of leaving the screen.
        if (!isPwdLogin) {
            presenter.switchToPwdMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the phone number under the same key that openForgetPwd writes; without arguments
        // phoneNum stays null.
        if (getArguments() != null) {
            phoneNum = getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")));
        }
        View view = inflater.inflate(AppContext.getResourceId("fragment_phone_login_again", "layout"), container, false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }
}
