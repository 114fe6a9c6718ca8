package com.belvenor.jqgamesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts for the request header and the floating ball.
 */
public class DeviceInfo {

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The IMEI, asked for after the phone-state permission was granted. Newer systems refuse it to
     * ordinary apps; then the id is null and the caller uses "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
