/*
 * Shows a newly generated visitor account and password, saves a screenshot of them, then counts
 * down before completing login. onActivityCreated starts registration. When the presenter calls
 * showRegisterResult, the uid and token are kept, the layout is captured if storage permission
 * allows, and the countdown starts. When the countdown finishes, the game's login callback
 * receives the uid and token and the presenter checks real-name status. That check either swaps in
 * the real-name screen or finishes the activity.
 */
package com.belvenor.jqgamesdk.login.visitor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.utils.ScreenshotSaver;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;

/**
 * 游客账号注册
 */

public class VisitorRegisterFragment extends BaseFragment implements VisitorView {

    private TextView accountView;
    private TextView pwdView;
    private TextView qqTipsView;
    private TextView tipsView;
    private TextView countDownView;
    private LinearLayout rootLayout;

    private VisitorPresenter presenter;
    /**
     * uid and token are set in showRegisterResult and read when the countdown finishes; they stay
     * null if registration never succeeded.
     */
    private String uid;
    private String token;

    /**
     * Resource ids are looked up by name at runtime through AppContext.getResourceId. The contact
     * text is made visible as soon as the views are bound.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(AppContext.getResourceId("root_ll", "id"));
        accountView = view.findViewById(AppContext.getResourceId("account_tv", "id"));
        pwdView = view.findViewById(AppContext.getResourceId("pwd_tv", "id"));
        qqTipsView = view.findViewById(AppContext.getResourceId("tips_qq_tv", "id"));
        tipsView = view.findViewById(AppContext.getResourceId("tips_tv", "id"));
        countDownView = view.findViewById(AppContext.getResourceId("count_down_tv", "id"));
        qqTipsView.setVisibility(View.VISIBLE);
        qqTipsView.setText(GameConfig.linkQq);
    }

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    /**
     * The Bitmap is copied from the drawing cache before the cache is disabled, because disabling
     * it destroys the cached image. The saved-capture tip appears only when ScreenshotSaver
     * reports success.
     */
    private void captureAndSave() {
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
        rootLayout.setDrawingCacheEnabled(false);
        if (ScreenshotSaver.saveBitmap(bitmap)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(AppContext.getStringRes(AppContext.getResourceId("capture_saved", "string")));
        }
    }

    @Override
    public void goBack() {
        //执行Activity的finish
        this.getActivity().finish();
    }

    @Override
    public void showRegisterResult(ResultRegisterBody body) {
        uid = body.getUid();
        token = body.getToken();
        // Without write permission, a request with code 1 is made and onRequestPermissionsResult
        // continues the flow. With permission, capture and countdown run 500 ms later on a new
        // Handler, then through the activity's UI thread.
        if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            //延迟500 毫秒
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            captureAndSave();
                            startCountDown();
                        }
                    });
                }
            }, 500);
        }
    }

    @Override
    public void setPresenter(VisitorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        ToastHelper.showShort(message);
    }

    @Override
    public void showRealNameAuth() {
        RealNameAuthenticationFragment realNameAuthenticationFragment = RealNameAuthenticationFragment.newInstance();
        new RealNameAuthPresenterImpl(realNameAuthenticationFragment, new RealNameAuthRequestImpl());
        FragmentUtils.replaceFragment(getFragmentManager(), realNameAuthenticationFragment, AppContext.getResourceId("content_fl", "id"));
    }

    public void reset() {

    }

    @Override
    public void showPassword(String password) {
        pwdView.setVisibility(View.VISIBLE);
        pwdView.setText(password);
    }

    @Override
    public void showAccount(String account) {
        accountView.setVisibility(View.VISIBLE);
        accountView.setText(account);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views that the presenter's callbacks write to. The
        // presenter must already have been attached by a VisitorPresenterImpl constructor.
        presenter.register();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResourceId("fragment_visitor_register", "layout"), container, false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Capture happens only when the first result is granted, but the countdown starts either
        // way, so login still completes without a screenshot. On denial the tip is set through the
        // string resource id overload of setText.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureAndSave();
            } else {
                tipsView.setText(AppContext.getResourceId("insufficient_permissions", "string"));
            }
            startCountDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so its key listener gets key events. Returning true consumes
        // only the back key's release; the key-down and all other keys pass through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //表示按返回键 时的操作
                return event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    public void startCountDown() {
        // Duration is the visitor_count_down integer resource in seconds, ticking once a second.
        // For example, a value of 10 gives 10000 ms, and a tick with 4999 ms left shows 4, because
        // integer division drops the fraction.
        new CountDownTimer(AppContext.getIntegerRes(AppContext.getResourceId("visitor_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String value = millisUntilFinished / 1000 + "";
                countDownView.setText(value);
            }

            @Override
            public void onFinish() {
                // Builds LoginInfo from the uid and token saved in showRegisterResult. It reports
                // the login to the tracker, then hands off to the presenter's real-name check.
                LoginInfo loginInfo = new LoginInfo(uid, token);
                ByteDanceTracker.trackLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_visitor", "string")));
                // GameConfig.userName is set only when a login callback exists, but the real-name
                // check below runs either way.
                if (null != JqGameHandler.loginCallback) {
                    GameConfig.userName = accountView.getText().toString().trim();
                    JqGameHandler.loginCallback.onSuccess(loginInfo);
                }
                presenter.checkRealNameAuth(uid);
            }
        }.start();
    }
}
