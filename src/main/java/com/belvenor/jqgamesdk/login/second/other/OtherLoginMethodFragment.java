/*
 * Lets the player choose phone login or account login from two image buttons. Each click builds
 * the chosen fragment, its model and its presenter. It then shows that fragment in the content_fl
 * container through FragmentUtils.showFragment. The title text is set once the activity is
 * created.
 */
package com.belvenor.jqgamesdk.login.second.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginModelImpl;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;

public class OtherLoginMethodFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private ImageView phoneLoginView;
    private ImageView accountLoginView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppContext.getResourceId("fragment_other_login_method", "layout"), container, false);

        initViews(view);

        // The fragment itself is the root's touch listener; that listener type comes from
        // BaseFragment.
        view.setOnTouchListener(this);

        return view;
    }

    private void initViews(View view){

        titleView = (TextView) view.findViewById(AppContext.getResourceId("title_tv", "id"));
        phoneLoginView = (ImageView) view.findViewById(AppContext.getResourceId("phone_login_iv", "id"));
        accountLoginView = (ImageView) view.findViewById(AppContext.getResourceId("jq_account_login_iv", "id"));

        phoneLoginView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
    }

    private void openAccountLogin(){
        JqAccountRegisterOrLoginFragment registerView = JqAccountRegisterOrLoginFragment.newInstance();

        Bundle bundle = new Bundle();
        // Passes true under a key that is itself read from string resources, so the receiving
        // fragment has to look it up by the same resource name.
        bundle.putBoolean(AppContext.getStringRes(AppContext.getResourceId("key_is_login_view", "string")), true);
        registerView.setArguments(bundle);

        // Create the presenter
        JqAccountModelImpl registerModel = new JqAccountModelImpl();
        // The presenter is not stored here, so it stays reachable only through whatever its
        // constructor passes to the fragment.
        new JqAccountPresenterImpl(registerView,registerModel);

        FragmentUtils.showFragment(getFragmentManager(), registerView, AppContext.getResourceId("content_fl", "id"));
    }

    private void openPhoneLogin(){

        PhoneLoginFragment phoneLoginView = PhoneLoginFragment.newInstance();
        PhoneLoginModelImpl model = new PhoneLoginModelImpl();
        new PhoneLoginPresenterImpl(phoneLoginView, model);
        // Both choices go into the same content_fl container that this screen is shown in.
        FragmentUtils.showFragment(getFragmentManager(), phoneLoginView, AppContext.getResourceId("content_fl", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With an int argument, setText treats it as a string resource id, here resolved by name
        // at runtime. titleView is already set, because onCreateView runs before
        // onActivityCreated.
        titleView.setText(AppContext.getResourceId("please_select_the_login_method", "string"));
    }

    @Override
    public void onClick(View view) {

        // Clicks on any other view are ignored.
        if( view.getId() == AppContext.getResourceId("phone_login_iv", "id")){
            //打开手机登录
            openPhoneLogin();

        } else if( view.getId() == AppContext.getResourceId("jq_account_login_iv", "id")){
            //打开JQ账号登录
            openAccountLogin();
        }
    }
}
