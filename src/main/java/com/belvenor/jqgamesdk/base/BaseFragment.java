/*
 * Base for support-library fragments that adds to the back, phone-view and keyboard-tracking setup
 * a logging-in dialog, content show/hide, keyboard helpers and toasts. The keyboard check runs
 * through onGlobalLayout only between onResume and onPause. showLoggingIn hides the content and
 * posts a login task on the shared handler. The dialog's switch-account click removes that task,
 * and hideLoggingIn dismisses the dialog and shows the content again. onDestroy cancels any
 * countdown a subclass started.
 */
package com.belvenor.jqgamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.KeyboardUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

public class BaseFragment extends Fragment implements View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    public ImageView backImage;
    public TextView customerServicePhoneText;

    private int previousBottom = 0, currentBottom = 0;

    /**
     * Sentinel for previousBottom, meaning no window bottom has been recorded yet.
     */
    public static final int INITIAL_HEIGHT = 0;

    /**
     * Created with the fragment and bound to the Looper of the constructing thread; showLoggingIn
     * posts to it and the switch-account click removes from it.
     */
    protected Handler handler = new Handler();

    protected Activity activity;

    private LoggingInDialog loggingInDialog;

    /**
     * The verification-code countdown of a page that started one; it ends with the page.
     */
    protected CountDownTimer countDownTimer;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 返回
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * 返回键，由宿主Activity转交；默认与goBack相同
     */
    public void onBackPressed() {
        goBack();
    }

    public void showContentView() {
        // getView() is null before the view is created or after it is destroyed, so calling this
        // outside that span throws NullPointerException.
        getView().setVisibility(View.VISIBLE);
    }

    public void hideContentView() {
        // INVISIBLE keeps the content's layout space, unlike GONE, so nothing shifts while the
        // dialog is up.
        getView().setVisibility(View.INVISIBLE);
    }

    /**
     * 为当前获得焦点的输入框弹出软键盘
     */
    public void showKeyboard() {
        // With no focused view nothing is shown; SHOW_IMPLICIT asks the IME softly rather than
        // forcing it.
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Shows the logging-in dialog over the hidden content and runs the login task after
     * delayed_login_duration. A new dialog is made for each attempt; the field holds only the
     * latest one.
     */
    protected void showLoggingIn(final Runnable loginTask) {
        // The switch-account click cancels the pending login task and brings the content back; the
        // same loginTask instance must be passed for removeCallbacks to match it.
        loggingInDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(loginTask);
                showContentView();
            }
        });
        loggingInDialog.show();
        hideContentView();
        // postDelayed takes milliseconds, so the integer resource is read as a delay in ms.
        handler.postDelayed(loginTask, AppContext.getIntegerRes(AppContext.getResourceId("delayed_login_duration", "integer")));
    }

    /**
     * Closes the logging-in dialog if one is open and restores the content, so it is harmless
     * when no dialog exists.
     */
    protected void hideLoggingIn() {
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        showContentView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backImage = (ImageView) getView().findViewById(
                AppContext.getResourceId("back_iv", "id"));
        customerServicePhoneText = (TextView) getView().findViewById(
                AppContext.getResourceId("customer_service_phone_tv", "id"));

        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (customerServicePhoneText != null) {
            if (TextUtils.isEmpty(GameConfig.linkTel)) {
                customerServicePhoneText.setText("");
            } else {
                String customerServicePhone = AppContext.getFormattedString(AppContext.getResourceId("customer_service_phone", "string"), new Object[]{GameConfig.linkTel});
                customerServicePhoneText.setText(customerServicePhone);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks after the page is gone; a null timer means this page
        // never started one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity)context;
    }

    @Override
    public void onGlobalLayout() {
        // Example: first pass stores 1920; a pass at 1100 calls onKeyboardShown and stores 1100; a
        // later 1920 fires nothing.
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;
        if (previousBottom == INITIAL_HEIGHT) {
            previousBottom = currentBottom;
            return;
        }
        if (currentBottom <= previousBottom && currentBottom < previousBottom) {
            onKeyboardShown();
        }
        previousBottom = currentBottom;
    }

    /**
     * keyboard is show
     */
    protected void onKeyboardShown() {
        // to Override
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal uses the pre-API-16 method name below JELLY_BEAN and the newer name from then
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onPause so the listener is added at most once per resume.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 显示Toast
     *
     * @param msg 需要显示的message
     */
    public void showToast(String msg) {
        // ToastUtils.showShort shows the message for the short toast duration.
        ToastUtils.showShort(msg);
    }

}
