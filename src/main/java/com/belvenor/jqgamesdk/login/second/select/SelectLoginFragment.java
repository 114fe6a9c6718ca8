/*
 * Lists the accounts saved on the device and logs in with the chosen one through the
 * SelectLoginPresenter given by setPresenter. onActivityCreated asks the presenter to load the
 * accounts, which come back through showAccounts as one row each. A tap stores the row's account
 * in selectedAccount, and delayedLoginTask passes it to presenter.login behind the logging-in
 * dialog. The presenter's outcome picks the next page in content_fl, or goToMainPage ends the
 * flow.
 */
package com.belvenor.jqgamesdk.login.second.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountPresenterImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginApiImpl;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.belvenor.jqgamesdk.login.second.other.OtherLoginMethodFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

import java.util.List;

/**
 * 已保存账号登录页面. Tapping an account logs in with it after the logging-in delay, its delete
 * text removes it from the device, and the other-methods text opens OtherLoginMethodFragment.
 */
public class SelectLoginFragment extends BaseFragment implements LoginSelectView, View.OnClickListener {

    /**
     * Emptied and refilled on every showAccounts call.
     */
    private LinearLayout accountListLayout;
    private TextView otherLoginMethodText;
    private SelectLoginPresenter presenter;

    /**
     * The account most recently tapped. delayedLoginTask reads it when it runs, so a second tap
     * before then changes which account logs in.
     */
    private AccountInfo selectedAccount;
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.login(selectedAccount);
        }
    };

    public static SelectLoginFragment newInstance() {
        return new SelectLoginFragment();
    }

    @Override
    public void setPresenter(SelectLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResourceId("fragment_select_login", "layout"), container, false);
        view.setOnTouchListener(this);
        accountListLayout = (LinearLayout) view.findViewById(AppContext.getResourceId("account_list_ll", "id"));
        otherLoginMethodText = (TextView) view.findViewById(AppContext.getResourceId("other_login_method_tv", "id"));
        otherLoginMethodText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading happens here, after onCreateView has set accountListLayout, so showAccounts
        // always has a layout to fill.
        presenter.loadAccount();
    }

    @Override
    public void showAccounts(List<AccountInfo> accounts) {
        // Clears the old rows, so a reload after a delete does not list any account twice; an
        // empty list leaves the layout empty.
        accountListLayout.removeAllViews();
        for (final AccountInfo info : accounts) {
            // The list is passed as parent only for layout parameters. attachToRoot is false, so
            // the item is attached just once, by addView below.
            View item = LayoutInflater.from(getActivity()).inflate(AppContext.getResourceId("item_select_login_account", "layout"), accountListLayout, false);
            TextView accountText = (TextView) item.findViewById(AppContext.getResourceId("account_tv", "id"));
            accountText.setText(info.getAccount());
            accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLogin(info);
                }
            });
            item.findViewById(AppContext.getResourceId("delete_tv", "id")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.deleteAccount(info.getUid());
                    // Reloads straight after the delete so the rows are rebuilt from the store
                    // without the removed account.
                    presenter.loadAccount();
                }
            });
            accountListLayout.addView(item);
        }
    }

    private void startLogin(AccountInfo info) {
        // Must be set before showLoggingIn, because the delayed task reads this field rather than
        // a parameter.
        selectedAccount = info;
        showLoggingIn(delayedLoginTask);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppContext.getResourceId("other_login_method_tv", "id")) {
            // Uses FragmentUtils.showFragment, as showPhone and showAccount do; the real-name and
            // bind-phone pages use replaceFragment instead.
            FragmentUtils.showFragment(getFragmentManager(), new OtherLoginMethodFragment(), AppContext.getResourceId("content_fl", "id"));
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void hideLoading() {
        hideLoggingIn();
    }

    @Override
    public void showPhone(String phone) {
        PhoneLoginAgainFragment fragment = PhoneLoginAgainFragment.newInstance();
        Bundle bundle = new Bundle();
        // Passes the saved phone under key_phone_num for PhoneLoginAgainFragment to read.
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")), phone);
        fragment.setArguments(bundle);
        // The presenter is paired with the page through its constructor and is not kept here.
        new PhoneLoginPresenterImpl(new PhoneLoginApiImpl(), fragment);
        FragmentUtils.showFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void showAccount(String account) {
        JqAccountRegisterOrLoginFragment fragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // Forces the login view, since JqAccountRegisterOrLoginFragment.onCreate reads this key.
        // Its onCreateView fills the account field from key_jq_account.
        bundle.putBoolean(AppContext.getStringRes(AppContext.getResourceId("key_is_login_view", "string")), true);
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account", "string")), account);
        fragment.setArguments(bundle);
        // Gives the page's presenter a JqAccountModelImpl, so this login goes through the jq
        // account login type.
        new JqAccountPresenterImpl(fragment, new JqAccountModelImpl());
        FragmentUtils.showFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void showRealNameAuth(AccountInfo info) {
        RealNameAuthenticationFragment fragment = RealNameAuthenticationFragment.newInstance();
        Bundle bundle = new Bundle();
        // Same bundle as JqAccountRegisterOrLoginFragment.showRealNameAuth, but filled from the
        // saved AccountInfo instead of typed input.
        bundle.putInt(AppContext.getStringRes(AppContext.getResourceId("key_real_name_show_type", "string")), 1);
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account", "string")), info.getAccount());
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_phone", "string")), info.getPhone());
        fragment.setArguments(bundle);
        new RealNameAuthPresenterImpl(fragment, new RealNameAuthRequestImpl());
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void showBindPhone(AccountInfo info) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // Hands over the whole saved AccountInfo, whereas the jq account page builds one from
        // GameConfig with empty fields.
        bundle.putParcelable(AppContext.getStringRes(AppContext.getResourceId("key_account_info", "string")), info);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void goToMainPage() {
        getActivity().finish();
    }
}
