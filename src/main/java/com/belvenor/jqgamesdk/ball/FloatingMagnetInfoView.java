/*
 * Full-size overlay panel with four tab icons, each backed by a fragment that lives in the host
 * activity's FragmentManager and is placed in content_fl. Each fragment is tagged with its class
 * name. The first visit to a tab creates and adds the fragment; later visits show the existing one
 * after resetTabIcons hides all of them. setActivity must be called before any tab opens, and it
 * opens the first tab at once. A touch that reaches the panel itself, outside a tab icon, closes
 * the panel and brings the ball back.
 */
package com.belvenor.jqgamesdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.ball.gift.FloatGiftFragment;
import com.belvenor.jqgamesdk.ball.informatoin.FloatInformationFragment;
import com.belvenor.jqgamesdk.ball.message.FloatMessageFragment;
import com.belvenor.jqgamesdk.ball.service.FloatServiceFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatingMagnetInfoView extends FrameLayout implements View.OnClickListener {

    private ImageView informationIv;
    private ImageView giftIv;
    private ImageView messageIv;
    private ImageView serviceIv;

    /**
     * Tags of the four tab fragments, read only by resetTabIcons to hide whichever ones exist.
     */
    private List<String> fragmentTags = new ArrayList<>();

    /**
     * Null until setActivity; every show*Tab method dereferences it, so setActivity must come
     * first.
     */
    private Activity hostActivity;

    @SuppressLint("ClickableViewAccessibility")
    public FloatingMagnetInfoView(Context context) {
        // Only this constructor inflates the layout and wires the tabs; a view built with the
        // other two has no tab views.
        this(context, null);
        inflate(context, AppContext.getResourceId("floating_info_view", "layout"), this);

        informationIv = (ImageView) findViewById(AppContext.getResourceId("information_iv", "id"));
        giftIv = (ImageView) findViewById(AppContext.getResourceId("gift_iv", "id"));
        messageIv = (ImageView) findViewById(AppContext.getResourceId("message_iv", "id"));
        serviceIv = (ImageView) findViewById(AppContext.getResourceId("service_iv", "id"));

        informationIv.setOnClickListener(this);
        giftIv.setOnClickListener(this);
        messageIv.setOnClickListener(this);
        serviceIv.setOnClickListener(this);

        fragmentTags.add(FloatInformationFragment.class.getName());
        fragmentTags.add(FloatGiftFragment.class.getName());
        fragmentTags.add(FloatMessageFragment.class.getName());
        fragmentTags.add(FloatServiceFragment.class.getName());
    }

    public FloatingMagnetInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts all four icons in their unselected state and hides every tab fragment already added, so
     * the caller can then select exactly one. It does nothing while hostActivity is null.
     */
    private void resetTabIcons() {
        if (hostActivity != null) {
            informationIv.setImageResource(AppContext.getResourceId("iv_float_information_unselect", "drawable"));
            giftIv.setImageResource(AppContext.getResourceId("iv_float_gift_unselect", "drawable"));
            messageIv.setImageResource(AppContext.getResourceId("iv_float_message_unselect", "drawable"));
            serviceIv.setImageResource(AppContext.getResourceId("iv_float_service_unselect", "drawable"));

            for (String tag : fragmentTags) {
                Fragment fragment = hostActivity.getFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    FragmentUtils.hideFragment(hostActivity.getFragmentManager(), fragment);
                }
            }
        }
    }

    private void showGiftTab() {
        resetTabIcons();
        giftIv.setImageResource(AppContext.getResourceId("iv_float_gift_selected", "drawable"));

        // The tag equals the class name passed to addFragment below, so the first visit creates
        // the fragment and later visits reuse it.
        FloatGiftFragment fragment = (FloatGiftFragment) hostActivity.getFragmentManager().findFragmentByTag(FloatGiftFragment.class.getName());
        if (fragment == null) {
            fragment = FloatGiftFragment.newInstance();
            FragmentUtils.addFragment(hostActivity.getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"), FloatGiftFragment.class.getName());
        } else {
            FragmentUtils.showFragment(hostActivity.getFragmentManager(), fragment);
        }
    }

    private void showInformationTab() {
        resetTabIcons();
        informationIv.setImageResource(AppContext.getResourceId("iv_float_information_selected", "drawable"));

        FloatInformationFragment fragment = (FloatInformationFragment) hostActivity.getFragmentManager().findFragmentByTag(FloatInformationFragment.class.getName());
        if (fragment == null) {
            fragment = FloatInformationFragment.newInstance();
            FragmentUtils.addFragment(hostActivity.getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"), FloatInformationFragment.class.getName());
        } else {
            FragmentUtils.showFragment(hostActivity.getFragmentManager(), fragment);
        }
    }

    private void showMessageTab() {
        resetTabIcons();
        messageIv.setImageResource(AppContext.getResourceId("iv_float_message_selected", "drawable"));

        FloatMessageFragment fragment = (FloatMessageFragment) hostActivity.getFragmentManager().findFragmentByTag(FloatMessageFragment.class.getName());
        if (fragment == null) {
            fragment = FloatMessageFragment.newInstance();
            FragmentUtils.addFragment(hostActivity.getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"), FloatMessageFragment.class.getName());
        } else {
            FragmentUtils.showFragment(hostActivity.getFragmentManager(), fragment);
        }
    }

    private void showServiceTab() {
        resetTabIcons();
        serviceIv.setImageResource(AppContext.getResourceId("iv_float_service_selected", "drawable"));

        FloatServiceFragment fragment = (FloatServiceFragment) hostActivity.getFragmentManager().findFragmentByTag(FloatServiceFragment.class.getName());
        if (fragment == null) {
            fragment = FloatServiceFragment.newInstance();
            FragmentUtils.addFragment(hostActivity.getFragmentManager(), fragment, AppContext.getResourceId("content_fl", "id"), FloatServiceFragment.class.getName());
        } else {
            FragmentUtils.showFragment(hostActivity.getFragmentManager(), fragment);
        }
    }

    /**
     * popBackStack is asynchronous, so the count read on each pass does not change and one pop is
     * queued per entry. On the main thread the pops then run at once, so a panel shown next adds
     * its tabs anew.
     */
    public void clearBackStack() {
        for (int i = 0; i < hostActivity.getFragmentManager().getBackStackEntryCount(); i++) {
            hostActivity.getFragmentManager().popBackStack();
        }
        // executePendingTransactions is only run on the main thread; otherwise the queued pops run
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hostActivity.getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared with the clicked view.
        if (v.getId() == AppContext.getResourceId("information_iv", "id")) {
            showInformationTab();
        } else if (v.getId() == AppContext.getResourceId("gift_iv", "id")) {
            showGiftTab();
        } else if (v.getId() == AppContext.getResourceId("message_iv", "id")) {
            showMessageTab();
        } else if (v.getId() == AppContext.getResourceId("service_iv", "id")) {
            showServiceTab();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Closes this panel, queuing its removal, and shows the ball again; returning false leaves
        // the event unconsumed.
        MagnetInfoManager.getInstance().dismiss();
        MagnetBallManager.getInstance().setBallVisible(true);
        return false;
    }

    /**
     * Opens the service tab when isService is true and the information tab otherwise.
     * MagnetInfoManager calls it once, when the panel is created.
     */
    public void setActivity(Activity activity, boolean isService) {
        hostActivity = activity;

        if (isService) {
            showServiceTab();
        } else {
            showInformationTab();
        }
    }

}
