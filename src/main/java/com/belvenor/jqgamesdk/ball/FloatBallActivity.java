/*
 * Full-screen activity that shows the four float tabs (information, gift, message, service) and a
 * pack-up icon. initViews looks up the icons by resource name and fills fragmentNames in the same
 * order as the tab and drawable arrays in onClick, so index i links an icon, its two drawables and
 * its fragment tag. No tab is selected when the activity opens; a fragment is created only when
 * its icon is first clicked. The back key is swallowed, so only the pack-up icon closes the
 * activity.
 */
package com.belvenor.jqgamesdk.ball;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.ball.gift.FloatGiftFragment;
import com.belvenor.jqgamesdk.ball.informatoin.FloatInformationFragment;
import com.belvenor.jqgamesdk.ball.message.FloatMessageFragment;
import com.belvenor.jqgamesdk.ball.service.FloatServiceFragment;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatBallActivity extends BaseActivity implements View.OnClickListener {

    private ImageView informationIv;
    private ImageView giftIv;
    private ImageView messageIv;
    private ImageView serviceIv;
    private ImageView packUpIv;

    /**
     * Fragment class names, used both to instantiate each tab's fragment and as its tag; the order
     * must match the tabs array in onClick.
     */
    private List<String> fragmentNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(AppContext.getResourceId("FloatTheme", "style"));
        setContentView(AppContext.getResourceId("activity_float_ball", "layout"));

        getIntent().getBooleanExtra("is_service", false);

        initViews();
    }

    private void initViews() {
        // Ids are looked up by name through AppContext, so these names must match the layout
        // resources.
        informationIv = (ImageView) findViewById(AppContext.getResourceId("information_iv", "id"));
        giftIv = (ImageView) findViewById(AppContext.getResourceId("gift_iv", "id"));
        messageIv = (ImageView) findViewById(AppContext.getResourceId("message_iv", "id"));
        serviceIv = (ImageView) findViewById(AppContext.getResourceId("service_iv", "id"));
        packUpIv = (ImageView) findViewById(AppContext.getResourceId("pack_up_iv", "id"));
        informationIv.setOnClickListener(this);
        giftIv.setOnClickListener(this);
        messageIv.setOnClickListener(this);
        serviceIv.setOnClickListener(this);
        packUpIv.setOnClickListener(this);

        fragmentNames.add(FloatInformationFragment.class.getName());
        fragmentNames.add(FloatGiftFragment.class.getName());
        fragmentNames.add(FloatMessageFragment.class.getName());
        fragmentNames.add(FloatServiceFragment.class.getName());
    }

    /**
     * As the float panel does: every tab icon unselected and every tab fragment hidden, then the
     * clicked tab selected and its fragment added into content_fl once or shown again.
     */
    @Override
    public void onClick(View v) {
        // Pack-up closes the activity and leaves the tab state alone.
        if (v.getId() == AppContext.getResourceId("pack_up_iv", "id")) {
            finish();
            return;
        }
        // These three arrays and fragmentNames are read with the same index, so reordering one
        // without the others pairs an icon with the wrong drawable or fragment.
        ImageView[] tabs = {informationIv, giftIv, messageIv, serviceIv};
        String[] unselected = {"iv_float_information_unselect", "iv_float_gift_unselect", "iv_float_message_unselect", "iv_float_service_unselect"};
        String[] selected = {"iv_float_information_selected", "iv_float_gift_selected", "iv_float_message_selected", "iv_float_service_selected"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setImageResource(AppContext.getResourceId(unselected[i], "drawable"));
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentNames.get(i));
            if (fragment != null) {
                FragmentUtils.hideFragment(getFragmentManager(), fragment);
            }
        }
        for (int i = 0; i < tabs.length; i++) {
            // Clicking the tab that is already selected hides its fragment in the first loop and
            // shows it again here.
            if (v == tabs[i]) {
                tabs[i].setImageResource(AppContext.getResourceId(selected[i], "drawable"));
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentNames.get(i));
                if (fragment == null) {
                    // The tag is the class name, which is the same string findFragmentByTag uses,
                    // so a second click finds this instance instead of adding another.
                    FragmentUtils.addFragment(getFragmentManager(), Fragment.instantiate(this, fragmentNames.get(i)),
                            AppContext.getResourceId("content_fl", "id"), fragmentNames.get(i));
                } else {
                    FragmentUtils.showFragment(getFragmentManager(), fragment);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open; every other key goes
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
