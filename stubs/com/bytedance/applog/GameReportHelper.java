// Stand-in for the ad-tracking library's game events (com.bytedance.applog.GameReportHelper): a
// plain stand-in that hands each event, with its values, to AppLog's record.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register " + method + (isSuccess ? "" : " failed"));
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEvent("login " + method + (isSuccess ? "" : " failed"));
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.onEvent("level " + level);
    }
}
