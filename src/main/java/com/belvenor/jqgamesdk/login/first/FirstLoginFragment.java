/*
 * Shows the first-login page and routes each tap. The two agreement links open protocol pages, and
 * every other action is refused with a toast until the agreement box is checked. Guest login and
 * phone start go through FirstLoginPresenter, which validates and queries the server and then
 * calls back openVisitorRegister, openPhoneLoginAgain or openPhoneRegister; account login opens
 * its page directly. Each next page is built with its own arguments and presenter and put into the
 * content_fl container, and the back key is swallowed so this page cannot be left that way.
 */
package com.belvenor.jqgamesdk.login.first;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountPresenterImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginApiImpl;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterPresenter;
import com.belvenor.jqgamesdk.login.phone.register.RegisterModelImpl;
import com.belvenor.jqgamesdk.login.protocol.ProtocolFragment;
import com.belvenor.jqgamesdk.login.visitor.VisitorPresenterImpl;
import com.belvenor.jqgamesdk.login.visitor.VisitorRegisterFragment;
import com.belvenor.jqgamesdk.login.visitor.VisitorRemoteDataSourceImpl;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;

/**
 * 首次登录Fragment
 */
public class FirstLoginFragment extends BaseFragment implements FirstLoginView, View.OnClickListener{

    private Button   startGameButton;//开始游戏按钮
    private EditText phoneEditText;//输入手机号码
    private LinearLayout visitorLoginLayout;//游客登录Layout
    private LinearLayout jqAccountLoginLayout;//账号登录Layout
    private CheckBox agreeCheckBox;//同意协议复选框
    private TextView agreeTextView;//同意协议文本
    private TextView privacyTextView;//第二个协议文本
    /**
     * Set by FirstLoginPresenterImpl's constructor through setPresenter, and must be in place
     * before the guest or start-game actions are tapped.
     */
    private FirstLoginPresenter presenter;//登录逻辑处理

    public FirstLoginFragment() {
    }

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    private void openProtocol(int agreement) {
        // The number goes unchanged to ProtocolFragment.newInstance: 0 comes from the
        // common_agree_tv link and 1 from common_agree_tv1.
        ProtocolFragment protocolFragment = ProtocolFragment.newInstance(agreement);
        FragmentUtils.showFragment(getFragmentManager(), protocolFragment, AppContext.getResourceId("content_fl", "id"));
    }

    private void initViews(View view) {
        // Every view and the layout are found by resource name through AppContext.getResourceId,
        // and onClick compares ids the same way.
        phoneEditText = (EditText)view.findViewById(AppContext.getResourceId("phone_edt", "id"));
        startGameButton = (Button) view.findViewById(AppContext.getResourceId("start_game_bt", "id"));
        visitorLoginLayout = (LinearLayout) view.findViewById(AppContext.getResourceId("visitor_login_ll", "id"));
        jqAccountLoginLayout =(LinearLayout) view.findViewById(AppContext.getResourceId("jq_account_login_ll", "id"));
        ProgressBar progressBar = (ProgressBar) view.findViewById(AppContext.getResourceId("pb", "id"));
        agreeCheckBox = (CheckBox) view.findViewById(AppContext.getResourceId("common_agree_cb", "id"));
        agreeTextView = (TextView) view.findViewById(AppContext.getResourceId("common_agree_tv", "id"));
        privacyTextView = (TextView) view.findViewById(AppContext.getResourceId("common_agree_tv1", "id"));

        // Only these five views get this click listener; the phone field and the check box are
        // read at click time, not listened to.
        startGameButton.setOnClickListener(this);
        visitorLoginLayout.setOnClickListener(this);
        jqAccountLoginLayout.setOnClickListener(this);
        // 协议文本
        agreeTextView.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
    }

    private boolean isAgreementUnchecked() {
        // Read at click time, so checking the box after a refused tap lets the next tap through.
        return !agreeCheckBox.isChecked();
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String msg) {
        // Used by the presenter for validation, server and network messages.
        ToastHelper.showShort(msg);
    }

    /**
     * 跳转到账号登录或注册
     * @param hasAccount 是否显示登录界面
     */
    public void openJqAccountLogin(boolean hasAccount) {
        JqAccountRegisterOrLoginFragment accountRegisterOrLoginFragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // hasAccount true asks for the login form and false for registration; onClick only ever
        // passes true.
        bundle.putBoolean(AppContext.getStringRes(AppContext.getResourceId("key_is_login_view", "string")), hasAccount);
        accountRegisterOrLoginFragment.setArguments(bundle);
        JqAccountModelImpl model = new JqAccountModelImpl();
        JqAccountPresenterImpl presenter = new JqAccountPresenterImpl(accountRegisterOrLoginFragment, model);
        FragmentUtils.showFragment(this.getFragmentManager(), accountRegisterOrLoginFragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void openPhoneLoginAgain(String account) {
        // 手机号登录界面
        PhoneLoginAgainFragment phoneLoginAgainFragment = PhoneLoginAgainFragment.newInstance();
        Bundle bundle = new Bundle();
        // The phone number goes under key_phone_num, the same key openPhoneRegister uses.
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")), account);
        phoneLoginAgainFragment.setArguments(bundle);
        PhoneLoginApiImpl phoneLoginApi = new PhoneLoginApiImpl();
        // Like the other openers, this builds a new page, a new API object and a presenter for
        // them, then shows the page in content_fl.
        PhoneLoginPresenterImpl presenter = new PhoneLoginPresenterImpl(phoneLoginApi, phoneLoginAgainFragment);
        FragmentUtils.showFragment(this.getFragmentManager(), phoneLoginAgainFragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void openPhoneRegister(String account) {
        PhoneRegisterFragment phoneRegisterFragment = PhoneRegisterFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_phone_num", "string")), account);
        phoneRegisterFragment.setArguments(bundle);
        RegisterModelImpl registerModel = new RegisterModelImpl();
        PhoneRegisterPresenter presenter = new PhoneRegisterPresenter(phoneRegisterFragment, registerModel);

        FragmentUtils.showFragment(this.getFragmentManager(), phoneRegisterFragment, AppContext.getResourceId("content_fl", "id"));
    }

    /**
     * 进入游客注册View
     */
    @Override
    public void openVisitorRegister() {
        VisitorRegisterFragment visitorRegisterFragment = VisitorRegisterFragment.newInstance();
        // The guest page gets no arguments, only a presenter with its own remote data source.
        VisitorRemoteDataSourceImpl visitorApi = new VisitorRemoteDataSourceImpl();
        VisitorPresenterImpl visitorPresenter = new VisitorPresenterImpl(visitorRegisterFragment, visitorApi);
        FragmentUtils.showFragment(this.getFragmentManager(), visitorRegisterFragment, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void onClick(View view) {
        // The two protocol links are checked first, so they open even while the agreement box is
        // unchecked. Guest login, phone start and account login all come after the agreement check
        // and are refused with the same toast until it passes.
        if (view.getId() == AppContext.getResourceId("common_agree_tv", "id")) {
            // 打开协议页面
            openProtocol(0);
        }else if(view.getId() == AppContext.getResourceId("common_agree_tv1", "id")){
            openProtocol(1);
        }
        else if (isAgreementUnchecked()) {
            // 检查用户的同意协议有没有勾选
            ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("common_agree_toast", "string")));
        }else if (view.getId() == AppContext.getResourceId("visitor_login_ll", "id")) {
            // 游客登录
            presenter.onVisitorLogin();
        }else if (view.getId() == AppContext.getResourceId("start_game_bt", "id")) {
            // 手机号开始游戏
            String phoneNumber = phoneEditText.getText().toString().trim();
            // The number is only trimmed here; emptiness and format are judged by the presenter.
            presenter.onStartGame(phoneNumber);
        }else if (view.getId() == AppContext.getResourceId("jq_account_login_ll", "id")) {
            // 账号登录
            openJqAccountLogin(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View firstLoginView = inflater.inflate(AppContext.getResourceId("fragment_first_login", "layout"), container,false);
        // Passing this as a touch listener works only because BaseFragment implements
        // View.OnTouchListener.
        firstLoginView.setOnTouchListener(this);
        // init component views
        initViews(firstLoginView);
        return firstLoginView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode is needed for the OnKeyListener below to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // 拦截返回键
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key's release keeps the first login page from being left
                // with back.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                // Other keys and the back key's press-down are left unhandled.
                return false;
            }
        });
    }

}
