/*
 * Click listener for the optional update dialog's positive button: it opens the stored URL through
 * the activity, then reports init success.
 */
package com.belvenor.jqgamesdk.init;

import android.content.DialogInterface;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final InitActivity activity;
    final String url;

    OpenUrlClickListener(InitActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openUrl(this.url);
        activity.notifySuccess();
    }
}
