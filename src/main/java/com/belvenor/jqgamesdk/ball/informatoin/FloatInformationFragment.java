/*
 * Account tab of the float panel. onCreateView inflates the layout and builds an
 * AccountPresenterImpl over an AccountRepositoryImpl; bindViews then finds the widgets, wires the
 * clicks and starts the real-name and balance loads. onClick picks a presenter call from
 * GameConfig.phone and oldPhoneVerified, and the presenter answers through the AccountView
 * callbacks, which update the widgets and that flag. Changing a bound phone takes two steps: first
 * a code sent to the old phone is verified, then a code for the new number goes with
 * modifyBindPhone.
 */
package com.belvenor.jqgamesdk.ball.informatoin;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFloatFragment;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;

/**
 * Account tab of the float panel: real-name status and submission, balance, password change,
 * binding or changing the phone, and switching the account.
 */
public class FloatInformationFragment extends BaseFloatFragment implements AccountView,
        View.OnClickListener {
    /**
     * Widgets found by resource name in bindViews. They stay null until onCreateView has run, so
     * the callbacks that touch them need the view to exist.
     */
    private TextView uidText;
    private TextView phoneText;
    private TextView realNameStatusText;
    private TextView balanceText;
    private EditText realNameEdit;
    private EditText identityNumberEdit;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button phoneConfirmButton;

    /**
     * Set through setPresenter during onCreateView. onClick and the callbacks use it without a
     * null check.
     */
    private AccountPresenter presenter;

    /**
     * Changing a bound phone first verifies a code sent to the old one; this is set once that
     * passed.
     */
    private boolean oldPhoneVerified = false;

    public static FloatInformationFragment newInstance() {
        return new FloatInformationFragment();
    }

    private void bindViews(View view) {
        // Ids are looked up by name through AppContext. If the layout has no view with that id,
        // findViewById returns null and the first use of the field fails.
        uidText = (TextView) view.findViewById(AppContext.getResourceId("info_uid_tv", "id"));
        phoneText = (TextView) view.findViewById(AppContext.getResourceId("info_phone_tv", "id"));
        realNameStatusText = (TextView) view.findViewById(AppContext.getResourceId("info_real_name_status_tv", "id"));
        balanceText = (TextView) view.findViewById(AppContext.getResourceId("info_balance_tv", "id"));
        realNameEdit = (EditText) view.findViewById(AppContext.getResourceId("info_real_name_et", "id"));
        identityNumberEdit = (EditText) view.findViewById(AppContext.getResourceId("info_identity_number_et", "id"));
        oldPwdEdit = (EditText) view.findViewById(AppContext.getResourceId("info_old_pwd_et", "id"));
        newPwdEdit = (EditText) view.findViewById(AppContext.getResourceId("info_new_pwd_et", "id"));
        phoneEdit = (EditText) view.findViewById(AppContext.getResourceId("info_phone_et", "id"));
        codeEdit = (EditText) view.findViewById(AppContext.getResourceId("info_code_et", "id"));
        sendCodeButton = (Button) view.findViewById(AppContext.getResourceId("info_send_code_btn", "id"));
        phoneConfirmButton = (Button) view.findViewById(AppContext.getResourceId("info_phone_confirm_btn", "id"));

        // The submit, password and switch-account buttons are only reached through onClick, so no
        // fields are kept for them.
        view.findViewById(AppContext.getResourceId("info_real_name_submit_btn", "id")).setOnClickListener(this);
        view.findViewById(AppContext.getResourceId("info_change_pwd_btn", "id")).setOnClickListener(this);
        view.findViewById(AppContext.getResourceId("info_switch_account_btn", "id")).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        phoneConfirmButton.setOnClickListener(this);

        uidText.setText(AppContext.getFormattedString(AppContext.getResourceId("float_uid_format", "string"), GameConfig.uid));
        // Runs after the fields are set, because it writes to phoneText and phoneConfirmButton.
        updatePhoneViews();

        // The loads go out last, once every widget is bound, because their answers are written
        // into realNameStatusText and balanceText.
        presenter.loadRealNameStatus(GameConfig.uid);
        presenter.loadPlatformBalance(GameConfig.uid);
    }

    /**
     * With no bound phone the phone controls bind one; with one they first verify the old phone,
     * then change it.
     */
    private void updatePhoneViews() {
        // Three states. With GameConfig.phone empty, the button shows float_bind_phone. With a
        // bound phone and oldPhoneVerified false, it shows float_verify_old_phone. After
        // onVerifyOldPhoneSuccess it shows float_modify_phone.
        if (TextUtils.isEmpty(GameConfig.phone)) {
            // The int overload of setText takes a string resource id and shows that string.
            phoneText.setText(AppContext.getResourceId("float_phone_none", "string"));
            phoneConfirmButton.setText(AppContext.getResourceId("float_bind_phone", "string"));
        } else {
            phoneText.setText(AppContext.getFormattedString(AppContext.getResourceId("float_phone_format", "string"), GameConfig.phone));
            phoneConfirmButton.setText(AppContext.getResourceId(oldPhoneVerified ? "float_modify_phone" : "float_verify_old_phone", "string"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from name lookups rather than constants, so an if chain is used where a switch
        // would not compile.
        if (v.getId() == AppContext.getResourceId("info_real_name_submit_btn", "id")) {
            presenter.verifyRealName(realNameEdit.getText().toString().trim(), identityNumberEdit.getText().toString().trim());
        } else if (v.getId() == AppContext.getResourceId("info_change_pwd_btn", "id")) {
            // The passwords are passed untrimmed, unlike the other text fields, so leading and
            // trailing spaces count.
            presenter.changePassword(GameConfig.uid, oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
        } else if (v.getId() == AppContext.getResourceId("info_send_code_btn", "id")) {
            // The code goes out in the same three states as updatePhoneViews. With no phone, a
            // bind code is sent. With a bound phone not yet verified, the code goes to the old
            // number in GameConfig.phone. After verification, it goes to the new number typed in
            // phoneEdit.
            if (TextUtils.isEmpty(GameConfig.phone)) {
                presenter.sendBindPhoneCode();
            } else {
                // false is passed as isResend, so each tap counts as a first send.
                presenter.sendVerificationCode(oldPhoneVerified ? getPhone() : GameConfig.phone, false);
            }
        } else if (v.getId() == AppContext.getResourceId("info_phone_confirm_btn", "id")) {
            // Binds a new phone, modifies a verified one to the typed number, or else checks the
            // code sent to the old phone.
            if (TextUtils.isEmpty(GameConfig.phone)) {
                presenter.bindPhone(GameConfig.uid);
            } else if (oldPhoneVerified) {
                presenter.modifyBindPhone(GameConfig.uid);
            } else {
                presenter.verifyBindPhoneCode(getVerificationCode());
            }
        } else if (v.getId() == AppContext.getResourceId("info_switch_account_btn", "id")) {
            JqGame.switchAccountForFloatBall();
        }
    }

    @Override
    public void setPresenter(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        ToastHelper.showShort(message);
    }

    @Override
    public void onRealNameSuccess() {
        // Success is shown by reloading the status from the server rather than by setting the text
        // here.
        presenter.loadRealNameStatus(GameConfig.uid);
    }

    @Override
    public void onChangePasswordSuccess() {
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
    }

    @Override
    public String getPhone() {
        // Trimmed number from phoneEdit, used both for binding and as the new phone in a change.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void onBindPhoneSuccess() {
        // Resets the flow. The flag returns to false, so a later change starts again with the
        // old-phone step, and the labels are redrawn from whatever GameConfig.phone now holds.
        oldPhoneVerified = false;
        phoneEdit.setText("");
        codeEdit.setText("");
        updatePhoneViews();
    }

    @Override
    public void showLoading() {
        // The tab sends no resend, the only request that asks for this.
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void startCountdown() {
        // Disabled until onFinish, so no second code can be requested during the countdown.
        sendCodeButton.setEnabled(false);
        // Duration in milliseconds is the sms_count_down integer resource times 1000, with a tick
        // every second; for example, a value of 60 gives 60000 ms.
        new CountDownTimer(AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42900 ms left shows as 42s.
                sendCodeButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(AppContext.getResourceId("get_verification_code", "string"));
            }
        }.start();
    }

    @Override
    public void showRealNameStatus(ResultCheckRealNameAuthBody body) {
        // Only isPlayerRealNameStatus is read from the body; it picks the verified or unverified
        // string.
        realNameStatusText.setText(AppContext.getResourceId(body.isPlayerRealNameStatus()
                ? "float_real_name_verified" : "float_real_name_unverified", "string"));
    }

    @Override
    public void showPlatformBalance(String balance, String giftCurrency) {
        // Balance and gift currency arrive as text and fill the float_balance_format string in
        // that order.
        balanceText.setText(AppContext.getFormattedString(AppContext.getResourceId("float_balance_format", "string"), balance, giftCurrency));
    }

    @Override
    public void onVerifyOldPhoneSuccess() {
        // Second step: the button now reads modify and codes go to the number in phoneEdit. The
        // old phone's code is cleared so it is not sent with the new number.
        oldPhoneVerified = true;
        codeEdit.setText("");
        updatePhoneViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppContext.getResourceId("fragment_float_information", "layout"),
                container, false);

        // The fragment is its own touch listener, as in the gift tab.
        view.setOnTouchListener(this);

        // The presenter registers itself through setPresenter before bindViews starts the loads.
        new AccountPresenterImpl(this, new AccountRepositoryImpl());

        bindViews(view);

        return view;
    }
}
