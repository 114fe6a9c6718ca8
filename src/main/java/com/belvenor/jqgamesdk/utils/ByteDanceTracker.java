package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

/**
 * Wraps the ByteDance AppLog for register, login, user and role-level tracking. Every call is a
 * no-op unless the library is present and init has read a non-empty app id.
 */
public class ByteDanceTracker {
    private static String appId;

    private static boolean available;

    static {
        try {
            Class.forName("com.bytedance.applog.AppLog");
            available = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("$isByteDanceAvailable", "" + available);
    }

    /**
     * Must run before the other methods. The channel is not checked and may be empty.
     */
    public static void init(Context context) {
        appId = AppContext.getStringRes(AppContext.getResourceId("byte_dance_app_id", "string"));
        if (isEnabled()) {
            AppLog.init(context, new InitConfig(appId,
                    AppContext.getStringRes(AppContext.getResourceId("byte_dance_app_channel", "string"))));
        }
    }

    public static boolean isEnabled() {
        return available && !TextUtils.isEmpty(appId);
    }

    /**
     * Reports a login of the given type.
     */
    public static void trackLogin(String type) {
        if (isEnabled()) {
            GameReportHelper.onEventLogin(type, true);
        }
    }

    /**
     * Reports a new account of the given type.
     */
    public static void trackRegister(String type) {
        if (isEnabled()) {
            GameReportHelper.onEventRegister(type, true);
        }
    }

    /**
     * Tells the library which user the following events belong to.
     */
    public static void trackUser(String uid) {
        if (isEnabled()) {
            AppLog.setUserUniqueID(uid);
        }
    }

    public static void trackRoleLevel(int level) {
        if (isEnabled()) {
            GameReportHelper.onEventUpdateLevel(level);
        }
    }

    /**
     * Forgets the user after logout or an account switch.
     */
    public static void reset() {
        if (isEnabled()) {
            AppLog.setUserUniqueID(null);
        }
    }
}
