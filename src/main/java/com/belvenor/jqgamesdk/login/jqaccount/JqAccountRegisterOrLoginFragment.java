/*
 * Runs the jq account page as the view half of a view-presenter pair: the page reads input and
 * shows results, and the JqAccountPresenter given through setPresenter does the checks and the
 * server calls. The submit button asks the presenter to check the input. startLogin then runs
 * delayedLoginTask behind the logging-in dialog, and that task sends loginOrRegister with the mode
 * that is current when it runs. The presenter's answers come back as hideLoading, goToMainPage,
 * showRealNameAuth or showBindPhone. The last two replace this page in the content_fl container.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

/**
 * 账号登录/注册页面. The argument key_is_login_view picks the view it opens with, and the switch
 * text toggles between the two. key_jq_account, when given, fills in the account.
 */
public class JqAccountRegisterOrLoginFragment extends BaseFragment implements JqAccountView, View.OnClickListener {

    private TextView titleText;
    private EditText accountEdit;
    private EditText pwdEdit;
    private Button submitButton;
    private TextView switchViewText;
    /**
     * Set through setPresenter; if it is still null, onClick and delayedLoginTask throw
     * NullPointerException.
     */
    private JqAccountPresenter presenter;

    /**
     * When true, the page shows the login texts and sends loginOrRegister(true). The switch text
     * flips it, and it is read again each time delayedLoginTask runs.
     */
    private boolean isLoginView = true;
    /**
     * Reads isLoginView when it runs, not when startLogin was called, so the mode in force at that
     * moment is the one sent.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.loginOrRegister(isLoginView);
        }
    };

    public static JqAccountRegisterOrLoginFragment newInstance() {
        return new JqAccountRegisterOrLoginFragment();
    }

    @Override
    public void setPresenter(JqAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key keeps the default true. SelectLoginFragment.showAccount always passes
            // true here.
            isLoginView = getArguments().getBoolean(AppContext.getStringRes(AppContext.getResourceId("key_is_login_view", "string")), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResourceId("fragment_jq_account_register_or_login", "layout"), container, false);
        view.setOnTouchListener(this);

        titleText = (TextView) view.findViewById(AppContext.getResourceId("title_tv", "id"));
        accountEdit = (EditText) view.findViewById(AppContext.getResourceId("account_et", "id"));
        pwdEdit = (EditText) view.findViewById(AppContext.getResourceId("pwd_et", "id"));
        submitButton = (Button) view.findViewById(AppContext.getResourceId("login_or_register_btn", "id"));
        switchViewText = (TextView) view.findViewById(AppContext.getResourceId("switch_view_tv", "id"));
        submitButton.setOnClickListener(this);
        switchViewText.setOnClickListener(this);

        if (getArguments() != null) {
            // Bundle.getString gives null when key_jq_account is absent, and
            // TextView.setText(null) leaves the account field empty.
            accountEdit.setText(getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account", "string"))));
        }
        // This must come after the findViewById calls above, because showView dereferences the
        // three text views.
        showView();
        return view;
    }

    private void showView() {
        // setText with a resource id. With isLoginView true, this gives jq_account_login, login
        // and go_to_register; otherwise jq_account_register, register and go_to_login.
        titleText.setText(AppContext.getResourceId(isLoginView ? "jq_account_login" : "jq_account_register", "string"));
        submitButton.setText(AppContext.getResourceId(isLoginView ? "login" : "register", "string"));
        switchViewText.setText(AppContext.getResourceId(isLoginView ? "go_to_register" : "go_to_login", "string"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppContext.getResourceId("login_or_register_btn", "id")) {
            presenter.checkLoginInput();
        } else if (v.getId() == AppContext.getResourceId("switch_view_tv", "id")) {
            // Only the texts change. Both fields keep their input, and the next submit uses the
            // new mode.
            isLoginView = !isLoginView;
            showView();
        }
    }

    @Override
    public String getAccount() {
        // trim drops leading and trailing whitespace, so " abc " is sent as "abc".
        return accountEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // The password is trimmed as well, so a password made only of spaces becomes the empty
        // string.
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public void startLogin() {
        showLoggingIn(delayedLoginTask);
    }

    @Override
    public void hideLoading() {
        hideLoggingIn();
    }

    @Override
    public void goToMainPage() {
        // Finishes the host activity, which closes the whole login flow rather than just popping
        // this fragment.
        getActivity().finish();
    }

    @Override
    public void showRealNameAuth(String userName, String phone) {
        RealNameAuthenticationFragment fragment = RealNameAuthenticationFragment.newInstance();
        Bundle bundle = new Bundle();
        // Both login pages open the real-name page with show type 1; PayActivity opens it with 2.
        bundle.putInt(AppContext.getStringRes(AppContext.getResourceId("key_real_name_show_type", "string")), 1);
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account", "string")), userName);
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_phone", "string")), phone);
        fragment.setArguments(bundle);
        // The new presenter is not stored here; the fragment is paired with it only through the
        // constructor arguments.
        new RealNameAuthPresenterImpl(fragment, new RealNameAuthRequestImpl());
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void showBindPhone(String userName) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppContext.getStringRes(AppContext.getResourceId("key_account_info", "string")),
                new AccountInfo(GameConfig.uid, userName, "", GameConfig.token, "", ""));
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }
}
