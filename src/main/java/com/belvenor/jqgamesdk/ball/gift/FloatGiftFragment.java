/*
 * Gift tab of the float panel: inflates a fixed layout found by resource name, binds no data and
 * no clicks, and sets the fragment itself as the root view's touch listener, as the other float
 * tabs do.
 */
package com.belvenor.jqgamesdk.ball.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvenor.jqgamesdk.base.BaseFloatFragment;
import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * Gift tab of the float panel: a static page.
 */
public class FloatGiftFragment extends BaseFloatFragment {

    public static FloatGiftFragment newInstance() {
        return new FloatGiftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppContext.getResourceId("fragment_float_gift", "layout"),
                container, false);

        view.setOnTouchListener(this);

        return view;
    }
}
