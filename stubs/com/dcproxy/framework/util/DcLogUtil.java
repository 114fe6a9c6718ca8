package com.dcproxy.framework.util;

import android.util.Log;

/**
 * Stand-in for the framework's logger.
 */
public class DcLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
