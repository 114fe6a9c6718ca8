/*
 * Forwards every click on its view to the given fragment's goBack.
 */
package com.belvenor.jqgamesdk.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    BackClickListener(BaseFragment basefragment) {
        this.fragment = basefragment;
    }

    @Override
    public void onClick(View view) {
        fragment.goBack();
    }
}
