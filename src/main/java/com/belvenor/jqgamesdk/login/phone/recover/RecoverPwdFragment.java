/*
 * Shows password recovery as two panels in one fragment, a phone-and-code panel and a new-password
 * panel, with isCodeStep recording which is visible. onCreate reads an optional phone from the
 * arguments, onCreateView inflates the layout and wires clicks, onActivityCreated prefills the
 * phone, sets up the customer-service line and shows the code panel, and onResume installs the
 * back-key handler. Clicks go to the presenter, which calls back through the RecoverPwdView
 * methods to read input, start the countdown, switch panels, show toasts or close.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;

/**
 * 找回密码
 */

public class RecoverPwdFragment extends BaseFragment implements RecoverPwdView, View.OnClickListener {

    // 请求验证码步骤
    private boolean isCodeStep;
    // 请求验证码布局
    private LinearLayout getCodeLayout;
    // 重置密码布局
    private LinearLayout resetPasswordLayout;
    // 手机号
    private EditText phoneEdit;
    // 验证码
    private EditText codeEdit;
    // 获取验证码按钮
    private TextView getCodeText;
    // 下一步按钮
    private Button nextButton;
    // 新密码
    private EditText newPwdEdit;
    // 确认密码
    private EditText confirmPwdEdit;
    // 完成按钮
    private Button finishButton;
    // 专属客服
    private TextView customerServiceText;
    // 手机号
    private String phone;

    // 逻辑控制
    private RecoverPresenter presenter;

    /**
     * Must run after inflation and before onActivityCreated, which uses phoneEdit and
     * customerServiceText found here; every id is resolved by name through AppContext.
     */
    private void initViews(View view) {
        getCodeLayout = view.findViewById(AppContext.getResourceId("get_verification_code_ll", "id"));
        resetPasswordLayout = view.findViewById(AppContext.getResourceId("reset_password_ll", "id"));
        phoneEdit = view.findViewById(AppContext.getResourceId("phone_num_et", "id"));
        codeEdit = view.findViewById(AppContext.getResourceId("verification_code_et", "id"));
        getCodeText = view.findViewById(AppContext.getResourceId("get_verification_code_tv", "id"));
        nextButton = view.findViewById(AppContext.getResourceId("next_step_btn", "id"));
        newPwdEdit = view.findViewById(AppContext.getResourceId("new_pwd_input_et", "id"));
        confirmPwdEdit = view.findViewById(AppContext.getResourceId("new_pwd_enter_et", "id"));
        finishButton = view.findViewById(AppContext.getResourceId("finish_btn", "id"));
        customerServiceText = view.findViewById(AppContext.getResourceId("customer_service_qq_tv", "id"));
        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
    }

    /**
     * Returns a fragment with no arguments, so phone stays null unless the caller sets arguments,
     * and no presenter is attached until setPresenter is called, as RecoverPresenterImpl's
     * constructor does.
     */
    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    /**
     * The flag is set together with the visibility change, so the back key and previousStep always
     * agree with the step on screen.
     */
    private void showCodeStep() {
        isCodeStep = true;
        getCodeLayout.setVisibility(View.VISIBLE);
        resetPasswordLayout.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        // Pops the top back-stack entry, the same action previousStep takes from the code step.
        getFragmentManager().popBackStack();
    }

    @Override
    public void setPresenter(RecoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        ToastHelper.showShort(message);
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        // Disabling the view keeps clicks from starting a second timer until onFinish enables it
        // again; the presenter calls this only after the phone passes validation.
        getCodeText.setEnabled(false);
        // The first text is the bare number from sms_count_down, without the s suffix that onTick
        // adds.
        String duration = AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")) + "";
        getCodeText.setText(duration);
        // Whole seconds times 1000 gives the total in milliseconds, with one tick per second.
        countDownTimer = new CountDownTimer(AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,999 ms left shows as 59s.
                long second = millisUntilFinished / 1000;
                String text = second + "s";
                getCodeText.setText(text);
            }

            @Override
            public void onFinish() {
                getCodeText.setEnabled(true);
                getCodeText.setText(AppContext.getStringRes(AppContext.getResourceId("get_verification_code", "string")));
            }
        };
        countDownTimer.start();
    }

    /**
     * From the code step this leaves the screen; from the reset step it only switches panels,
     * matching the back-key handler.
     */
    public void previousStep() {
        if (isCodeStep) {
            getFragmentManager().popBackStack();
        } else {
            // 显示验证码步骤
            showCodeStep();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefills only a non-empty phone, so a missing or empty argument leaves the field as the
        // layout set it.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        // 专属客服
        if (TextUtils.isEmpty(GameConfig.linkQq)) {
            // 未提供QQ号码
            customerServiceText.setVisibility(View.GONE);
        } else {
            // 提供了QQ号码
            customerServiceText.setVisibility(View.VISIBLE);
            // Shown only when GameConfig.linkQq is non-empty. The number goes into the
            // format string's placeholder.
            String qqNum = GameConfig.linkQq;
            customerServiceText.setText(String.format(AppContext.getStringRes(AppContext.getResourceId("customer_service_qq_format", "string")), qqNum));
        }
        // 显示验证码步骤
        showCodeStep();
    }

    @Override
    public void onClick(View v) {
        // Ids come from name lookups at runtime, so they are not constants and an if-else chain is
        // used instead of a switch.
        if (v.getId() == AppContext.getResourceId("next_step_btn", "id")) {
            // 下一步
            presenter.nextStep();

        } else if (v.getId() == AppContext.getResourceId("finish_btn", "id")) {
            // 完成
            presenter.resetPassword();

        } else if (v.getId() == AppContext.getResourceId("get_verification_code_tv", "id")) {
            // 获取验证码
            presenter.requestCode();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them phone stays null and onActivityCreated skips the
        // prefill.
        if (getArguments() != null) {
            // The bundle key is the text of the key_phone_num string resource, which callers must
            // use when putting the phone.
            phone = getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(AppContext.getResourceId("fragment_recover_pwd", "layout"), container, false);
        // 阻止事件向下传递
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置可触控
        getView().setFocusableInTouchMode(true);
        // The root view has to hold focus to receive key events, which is why it is made focusable
        // in touch mode just before.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handling only key-up switches the step once per press.
                if ((KeyEvent.ACTION_UP == event.getAction()) && (KeyEvent.KEYCODE_BACK == keyCode)) {
                    if (isCodeStep) {
                        // Returning false leaves the press unhandled here, so the default back
                        // handling goes ahead on the code step.
                        return false;
                    } else {
                        showCodeStep();
                        // Returning true consumes the press, so back on the reset step only
                        // returns to the code panel.
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public String getNewPassword() {
        // Trimmed, so leading and trailing spaces are neither counted toward the minimum length
        // nor encrypted.
        return newPwdEdit.getText().toString().trim();
    }

    @Override
    public void showResetStep() {
        // Mirror of showCodeStep; the password fields are emptied so entries from an earlier visit
        // to this panel are not submitted again.
        isCodeStep = false;
        getCodeLayout.setVisibility(View.GONE);
        resetPasswordLayout.setVisibility(View.VISIBLE);
        // 清除数据
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
    }

    @Override
    public String getConfirmPassword() {
        return confirmPwdEdit.getText().toString().trim();
    }
}
