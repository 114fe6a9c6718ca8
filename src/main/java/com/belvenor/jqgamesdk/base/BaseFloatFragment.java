/*
 * Base for framework android.app fragments that wires the optional back image, back text and
 * customer-service phone views, and watches the visible window bottom to notice the soft keyboard
 * opening. onAttach stores the host as an Activity. onActivityCreated looks the views up by
 * resource name. The class registers itself as a global layout listener in onResume and removes
 * itself in onPause, so onGlobalLayout runs only while the page is resumed and calls the
 * onKeyboardShown hook for subclasses.
 */
package com.belvenor.jqgamesdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.utils.AppContext;

public class  BaseFloatFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener{

    public ImageView backImage;
    public TextView backText;
    public TextView customerServicePhoneText;

    /**
     * A previousBottom of 0 means no frame has been measured yet, so the first layout pass only
     * records the bottom.
     */
    private int previousBottom = 0, currentBottom = 0;

    protected Activity activity;

    public BaseFloatFragment() {
        new Handler();
    }

    /**
     * Returning true marks every touch given to this listener as handled, so that view does not
     * run its own touch handling.
     */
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found by resource name through AppContext, and a layout without one of these
        // ids yields null, hence the null checks below.
        backImage = (ImageView) getView().findViewById(AppContext.getResourceId("back_iv", "id"));
        backText = (TextView) getView().findViewById(AppContext.getResourceId("back_tv", "id"));
        customerServicePhoneText =  (TextView) getView().findViewById(AppContext.getResourceId("customer_service_phone_tv", "id"));

        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (backText != null) {
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if(customerServicePhoneText != null){
            // With no GameConfig.linkTel the phone view is blanked instead of showing a format string
            // with an empty value.
            if(TextUtils.isEmpty(GameConfig.linkTel)){
                customerServicePhoneText.setText("");
            }else{
                String customerServicePhone = AppContext.getFormattedString(AppContext.getResourceId("customer_service_phone", "string"), new Object[]{GameConfig.linkTel});
                customerServicePhoneText.setText(customerServicePhone);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity makes this cast throw ClassCastException.
        activity = (Activity)context;
    }

    @Override
    public void onGlobalLayout() {
        // Example: the first pass records bottom 1920; a later pass with bottom 1100 is smaller,
        // so onKeyboardShown runs and 1100 is stored; a return to 1920 fires nothing.
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;
        if (previousBottom == 0) {
            previousBottom = currentBottom;
        } else {
            if (currentBottom <= previousBottom && currentBottom < previousBottom) {
                onKeyboardShown();
            }
            previousBottom = currentBottom;
        }
    }

    /**
     * keyboard is show
     */
    protected void onKeyboardShown() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeGlobalOnLayoutListener is the name before API 16; removeOnGlobalLayoutListener
        // exists from JELLY_BEAN on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the listener is registered at most once per
        // resume.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

}
