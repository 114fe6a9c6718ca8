/*
 * Shows the real-name verification form and passes the trimmed name and ID number to its
 * RealNameAuthPresenter. Once the check succeeds, it records the result in GameConfig and uses
 * showType to decide where to go next. showType comes from the fragment arguments in onCreate and
 * selects one of five follow-ups: start the game timer, phone binding for minors, payment,
 * reporting to the JqGame real-name callback, or offline login. Most paths end by finishing the
 * host activity, but the payment path and the minor path under showType 1 leave through their own
 * helpers instead.
 */
package com.belvenor.jqgamesdk.login.authentication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhoneFragment;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhonePresenterImpl;
import com.belvenor.jqgamesdk.login.phone.bind.RetrofitBindPhoneApi;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.pay.local.LocalPayPresenter;
import com.belvenor.jqgamesdk.pay.local.LocalPayRequest;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;

/**
 * 实名认证页面
 */
public class RealNameAuthenticationFragment extends BaseFragment implements RealNameAuthView, View.OnClickListener{

    // 页面展示类型，由参数传入，决定认证成功或跳过后的处理
    private int showType = 0;
    private EditText realNameEditText,//真实姓名编辑框
                     identityNumberEditText;//身份证号编辑框
    private Button authenticationButton;//实名认证按钮
    private ImageView jumpOverImageView;//跳过按钮
    /**
     * Must be set through setPresenter, which RealNameAuthPresenterImpl's constructor calls,
     * before the verify button is tapped.
     */
    private RealNameAuthPresenter presenter;//实名认证Presenter
    /**
     * The identity number as submitted; its birth date marks a minor once the answer arrives.
     */
    private String submittedIdentityNumber;

    /**
     * jqAccount and jqPhone are read only when showType is 1 and feed checkPhoneBinding and
     * openBindPhone; for other types they stay null.
     */
    private String jqAccount;//游戏账号
    private String jqPhone;//绑定手机号
    /**
     * payUrl and paymentInfo are read only when showType is 2. An empty payUrl selects local
     * payment and any other value selects web payment.
     */
    private String payUrl;//支付地址
    private PaymentInfo paymentInfo;//支付参数

    public RealNameAuthenticationFragment() {
    }

    public static RealNameAuthenticationFragment newInstance() {
        return new RealNameAuthenticationFragment();
    }

    /**
     * 调起本地支付
     */
    private void openLocalPay() {
        // The payment page goes into content_fl with LocalPayFragment's class name as its tag, and
        // paymentInfo travels under the key paymentInfo.
        LocalPayFragment payFragment = LocalPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", paymentInfo);
        payFragment.setArguments(bundle);
        LocalPayRequest payRequest = new LocalPayRequest();
        LocalPayPresenter presenter = new LocalPayPresenter(payRequest, payFragment);
        FragmentUtils.showFragmentWithTag(this.getFragmentManager(), payFragment, AppContext.getResourceId("content_fl", "id"), LocalPayFragment.class.getName());
    }

    /**
     * 调起Web支付
     */
    private void openWebPay() {
        Fragment webPayFragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        // The web page is told this is not a bank-card payment and gets the pay URL read in
        // onCreate. Both keys are looked up as string resources, like the other argument keys
        // here.
        bundle.putBoolean(AppContext.getStringRes(AppContext.getResourceId("key_is_bank_card_web_pay", "string")), false);
        bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_pay_url", "string")), payUrl);
        bundle.putParcelable("paymentInfo", paymentInfo);
        webPayFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), webPayFragment, AppContext.getResourceId("content_fl", "id"));
    }

    /**
     * 未绑定手机号且账号符合条件时跳转到绑定手机页面，否则关闭页面
     **/
    private void checkPhoneBinding() {
        // Binding is offered only when no phone was passed in and AppContext.matchesRegex accepts
        // the account. For example, an account whose phone is already bound simply closes the
        // activity.
        if (TextUtils.isEmpty(jqPhone) && AppContext.matchesRegex(jqAccount)) {
            openBindPhone();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 初始化UI
     */
    private void initViews(View view) {
        jumpOverImageView = (ImageView) view.findViewById(AppContext.getResourceId("jump_over_iv", "id"));
        realNameEditText = (EditText) view.findViewById(AppContext.getResourceId("real_name_et", "id"));
        identityNumberEditText = (EditText) view.findViewById(AppContext.getResourceId("identity_number_et", "id"));
        authenticationButton = (Button) view.findViewById(AppContext.getResourceId("authentication_btn", "id"));

        // 跳过按钮始终隐藏
        jumpOverImageView.setVisibility(View.GONE);

        jumpOverImageView.setOnClickListener(this);
        authenticationButton.setOnClickListener(this);
    }

    @Override
    public void setPresenter(RealNameAuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showShort(msg);
    }

    @Override
    public void onRealNameSuccess() {
        // Both flags are set before branching so every showType sees the new values. The ID number
        // is the one submitted, whatever the input field holds when the result arrives.
        GameConfig.realNameAuthenticated = true;
        // 根据身份证号中的出生日期标记用户
        String idCard = submittedIdentityNumber;
        // Characters 6 to 13 of an 18-character ID number hold the birth date as yyyyMMdd. For
        // example, an ID whose 7th to 14th characters are 20100315 gives birthday 20100315, which
        // AppContext.isMinor then judges. The number must have at least 14 characters or substring
        // throws.
        String birthday = idCard.substring(6, 14);
        GameConfig.isMinor = AppContext.isMinor(birthday);

        // showType 0 and 4 only act for adults, so a minor in these cases just has the activity
        // finished below. Any showType outside 0 to 4 skips every branch and only finishes the
        // activity.
        if(showType == 0){
            if(!GameConfig.isMinor){
                JqGameHandler.startGameTimer();
            }
        }else if(showType == 1){
            if(GameConfig.isMinor){
                // Minors leave through checkPhoneBinding, which may open phone binding instead of
                // closing, so finish() must be skipped here.
                checkPhoneBinding();
                return;
            }else{
                JqGameHandler.startGameTimer();
            }
        }else if(showType == 2){
            // 支付
            if(TextUtils.isEmpty(payUrl)){
                // Payment returns before finish() so the activity stays open to host the payment
                // page.
                openLocalPay();
            }else {
                openWebPay();
            }
            return;

        }else if(showType ==3){
            // 回调实名认证结果
            String tips = AppContext.getStringRes(AppContext.getResourceId("real_name_authentication_success", "string"));
            // The success text is passed to the game through the static JqGame.sIResultRealName
            // callback before the activity closes.
            JqGame.sIResultRealName.onSuccess(tips);

        }else if(showType ==4){
            if (!GameConfig.isMinor) {
                JqGameHandler.openOfflineLogin();
            }
        }

        getActivity().finish();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Skipping clears realNameAuthenticated and then acts by showType: it starts the game
        // timer (0 or 1), shows a payment-refused toast (2) or reports cancellation through
        // JqGame.sIResultRealName (3). Every skip ends by finishing the activity, and type 4 does
        // nothing else.
        if (view.getId() == AppContext.getResourceId("jump_over_iv", "id")) {
            // 跳过实名认证
            GameConfig.realNameAuthenticated = false;
            if(showType ==0 || showType ==1){
                JqGameHandler.startGameTimer();
            }else if(showType ==2){
                showToast(AppContext.getStringRes(AppContext.getResourceId("pay_request_fail_without_real_name_auth", "string")));
            }else if(showType ==3){
                String tips = AppContext.getStringRes(AppContext.getResourceId("real_name_authentication_cancel", "string"));
                JqGame.sIResultRealName.onFail(tips);
            }
            getActivity().finish();
        } else if (view.getId() == AppContext.getResourceId("authentication_btn", "id")) {
            String realName = realNameEditText.getText().toString().trim();
            String identityNumber = identityNumberEditText.getText().toString().trim();
            // Recorded on every tap, even when validation then fails, so onRealNameSuccess reads
            // the number from the latest attempt.
            submittedIdentityNumber = identityNumber;
            presenter.authenticate(realName, identityNumber);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // A missing argument bundle or key leaves showType at 0.
            showType = getArguments().getInt(AppContext.getStringRes(AppContext.getResourceId("key_real_name_show_type", "string")), 0);
            if(showType ==1){
                // 读取账号和手机号
                jqAccount = getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account", "string")));
                jqPhone = getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_jq_phone", "string")));
            }else if(showType ==2){
                // 调起支付,需要获取支付参数
                paymentInfo = getArguments().getParcelable("paymentInfo");
                payUrl =  getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_pay_url", "string")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View realNameAuthenticationView = inflater.inflate(AppContext.getResourceId("fragment_real_name_authentication", "layout"), container, false);
        // Passing this as a touch listener works only because BaseFragment implements
        // View.OnTouchListener.
        realNameAuthenticationView.setOnTouchListener(this);
        // init component views
        initViews(realNameAuthenticationView);
        return realNameAuthenticationView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or its OnKeyListener never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // 拦截返回键
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key's release keeps this page from being dismissed with
                // back.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                // Every other key, and the back key's press-down, passes on unhandled.
                return false;
            }
        });
    }


    /**
     * 绑定手机号
     */
    public void openBindPhone() {
        // Only the account is handed to the binding page, which is shown in content_fl without a
        // tag, unlike local payment.
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle args = new Bundle();
        args.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account", "string")), jqAccount);
        bindPhoneFragment.setArguments(args);

        RetrofitBindPhoneApi request = new RetrofitBindPhoneApi();
        BindPhonePresenterImpl bindPhonePresenter = new BindPhonePresenterImpl(bindPhoneFragment, request);
        FragmentUtils.showFragment(getFragmentManager(), bindPhoneFragment, AppContext.getResourceId("content_fl", "id"));
    }
}
