/*
 * Shows the phone-number entry step of the login flow and forwards taps to its presenter. onCreate
 * reads an optional phone number from the arguments, and onActivityCreated puts it into the text
 * field once the views exist. The presenter's onNextClick checks the number and then calls
 * showLoginAgain or showRegister. Those two methods and the account-login icon each build the next
 * fragment with its arguments, wire a new presenter to it and replace the content_fl container.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountPresenterImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginApiImpl;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterPresenter;
import com.belvenor.jqgamesdk.login.phone.register.RegisterModelImpl;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;

public class PhoneLoginFragment extends BaseFragment implements PhoneLoginView, View.OnClickListener {
    /**
     * Set through setPresenter by the presenter's constructor. onClick depends on it, so a
     * presenter must be built before the next button is tapped.
     */
    private PhoneLoginPresenter presenter;
    private EditText phoneEditText;
    private Button nextButton;
    private ImageView accountLoginWayIcon;
    /**
     * Optional number taken from the arguments. It stays null when none was given, and then the
     * field is left empty.
     */
    private String phoneNumArg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here, so phoneEditText can only be used after onCreateView.
        View view = inflater.inflate(AppContext.getResourceId("fragment_phone_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        phoneEditText = (EditText) view.findViewById(AppContext.getResourceId("phone_num_et", "id"));
        nextButton = (Button) view.findViewById(AppContext.getResourceId("next_step_btn", "id"));
        accountLoginWayIcon = (ImageView) view.findViewById(AppContext.getResourceId("jq_account_login_way_iv", "id"));
        nextButton.setOnClickListener(this);
        accountLoginWayIcon.setOnClickListener(this);
    }

    @Override
    public void setPresenter(PhoneLoginPresenter phoneLoginPresenter) {
        this.presenter = phoneLoginPresenter;
    }

    @Override
    public void showLoginAgain(String phoneNum) {
        // The number is passed under the key_phone_num string key, the same key onCreate here
        // reads. The new presenter wires itself to the fragment in its constructor, so the
        // instance is not kept.
        PhoneLoginAgainFragment phoneLoginAgainFragment = PhoneLoginAgainFragment.newInstance();
        Bundle data = new Bundle();
        data.putString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")), phoneNum);
        phoneLoginAgainFragment.setArguments(data);
        PhoneLoginApiImpl api = new PhoneLoginApiImpl();
        new PhoneLoginPresenterImpl(api, phoneLoginAgainFragment);
        FragmentUtils.replaceFragment(getFragmentManager(), phoneLoginAgainFragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void showRegister(String phoneNum) {
        PhoneRegisterFragment phoneRegisterFragment = PhoneRegisterFragment.newInstance();
        Bundle data = new Bundle();
        data.putString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")), phoneNum);
        phoneRegisterFragment.setArguments(data);
        new PhoneRegisterPresenter(phoneRegisterFragment, new RegisterModelImpl());
        FragmentUtils.replaceFragment(getFragmentManager(), phoneRegisterFragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public String getPhoneNumber() {
        // Trimmed so that leading or trailing spaces do not break the presenter's empty and format
        // checks.
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showShort(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreate because phoneEditText only exists after onCreateView
        // has run.
        if (!TextUtils.isEmpty(phoneNumArg)) {
            phoneEditText.setText(phoneNumArg);
        }
    }

    @Override
    public void onClick(View view) {
        // The ids are resolved at runtime through AppContext, so they are not constants and must
        // be compared with if/else rather than a switch.
        if (view.getId() == AppContext.getResourceId("next_step_btn", "id")) {
            presenter.onNextClick();
        } else if (view.getId() == AppContext.getResourceId("jq_account_login_way_iv", "id")) {
            showAccountLogin();
        }
    }

    private void showAccountLogin() {
        JqAccountRegisterOrLoginFragment jqAccountRegisterOrLoginFragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle data = new Bundle();
        // The boolean under key_is_login_view is set to true for the account fragment to read from
        // its arguments.
        data.putBoolean(AppContext.getStringRes(AppContext.getResourceId("key_is_login_view", "string")), true);
        jqAccountRegisterOrLoginFragment.setArguments(data);
        JqAccountModelImpl model = new JqAccountModelImpl();
        new JqAccountPresenterImpl(jqAccountRegisterOrLoginFragment, model);
        FragmentUtils.replaceFragment(getFragmentManager(), jqAccountRegisterOrLoginFragment, AppContext.getResourceId("content_fl", "id"));
    }

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumArg = bundle.getString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")));
        }
    }
}
