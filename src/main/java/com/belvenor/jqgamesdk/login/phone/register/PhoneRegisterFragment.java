/*
 * Shows the code-entry screen of phone login: the number the code is sent to, a resend control
 * with a countdown, and a code input widget. The phone comes from the arguments in onCreateView.
 * The resend click and code completion go to the RegisterPresenter, which drives this screen
 * through RegisterView. showLoading opens a cancellable dialog and schedules delayedLoginTask,
 * which calls presenter.login after a configured delay unless the dialog's listener removes it
 * first.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;
import com.belvenor.jqgamesdk.view.LoggingInDialog;
import com.belvenor.jqgamesdk.view.VerifyEditText;

/**
 * 验证码提交输入界面
 */
public class PhoneRegisterFragment extends BaseFragment implements RegisterView, View.OnClickListener, VerifyEditText.InputCompleteListener {

    // 发送至 TextView
    private TextView phoneText;
    // 获取验证码 TextView
    private TextView getCodeText;
    // 验证码输入框
    private VerifyEditText codeInput;
    // 手机号
    private String phone;
    // 业务逻辑控制
    private RegisterPresenter presenter;
    /**
     * Replaced on each showLoading call, so hideLoading dismisses only the latest instance.
     */
    private LoggingInDialog loadingDialog;
    /**
     * Reads the widget content when it runs, not when it was scheduled, so the code submitted is
     * whatever the input holds after the delay.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.login(phone, codeInput.getContent());
        }
    };

    private void initViews(View view) {
        phoneText = view.findViewById(AppContext.getResourceId("phone_num_tv", "id"));
        codeInput = view.findViewById(AppContext.getResourceId("verification_code_et", "id"));
        getCodeText = view.findViewById(AppContext.getResourceId("get_verification_code_tv", "id"));
        getCodeText.setOnClickListener(this);
        codeInput.setInputCompleteListener(this);
    }

    public static PhoneRegisterFragment newInstance() {
        return new PhoneRegisterFragment();
    }

    @Override
    public void goBack() {
        // Finishes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public void setPresenter(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showShort(msg);
    }

    @Override
    public void hideLoading() {
        // The null check covers hideLoading before any showLoading; the isShowing check skips a
        // dialog that is already dismissed.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The keyboard is shown again whether or not a dialog was open.
        showKeyboard();
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                // Removing the pending task here is the only cancel path in this class, so the
                // login is dropped only if this click comes before the delay ends.
                handler.removeCallbacks(delayedLoginTask);
                showKeyboard();
            }
        });
        loadingDialog.show();
        // The dialog is shown and the keyboard hidden before the login is scheduled, with the
        // delay in milliseconds taken from delayed_login_duration.
        hideKeyboard();
        handler.postDelayed(delayedLoginTask, AppContext.getIntegerRes(AppContext.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void startCountDown() {
        // Same countdown as the recovery screen: the first text is the bare count, then each tick
        // shows whole seconds with an s suffix, and onFinish restores the label.
        getCodeText.setEnabled(false);
        String duration = AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")) + "";
        getCodeText.setText(duration);
        countDownTimer = new CountDownTimer(AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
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

    @Override
    public void openRealNameAuth() {
        RealNameAuthenticationFragment authenticationFragment = RealNameAuthenticationFragment.newInstance();
        RealNameAuthRequestImpl authModel = new RealNameAuthRequestImpl();
        // The presenter reference is not kept here; it is built from the fragment and the model
        // before the fragment is shown.
        new RealNameAuthPresenterImpl(authenticationFragment, authModel);

        // Shows the new fragment in the content_fl container, using this fragment's manager.
        FragmentUtils.showFragment(getFragmentManager(), authenticationFragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void inputComplete(VerifyEditText editText, String content) {
        // Submits the widget's full content rather than the content argument.
        presenter.submitCode(editText.getContent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The phone read in onCreateView is inserted into the send_to_format string.
        String text = String.format(AppContext.getStringRes(AppContext.getResourceId("send_to_format", "string")), phone);
        phoneText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only the resend control is wired to this listener, and it passes the phone from the
        // arguments, not any typed text.
        if (v.getId() == AppContext.getResourceId("get_verification_code_tv", "id")) {
            // 获取验证码按钮
            presenter.requestCode(phone);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read here, before the view is built, so phone is set by the time onActivityCreated
            // formats it.
            phone = arguments.getString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")));
        }
        View view = inflater.inflate(AppContext.getResourceId("fragment_phone_register", "layout"), container, false);
        // 阻止事件向下传递
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }
}
