package com.dcproxy.framework.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the framework's toast helper.
 */
public class DcToast {
    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
