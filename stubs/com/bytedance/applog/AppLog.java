// Stand-in for the ad-tracking library's entry (com.bytedance.applog.AppLog): a plain stand-in that
// keeps the configuration it was started with, the user id it was given and every event that
// GameReportHelper hands it, in order, for tests to read ("register visitor", "level 30", ...).
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;
    private static final List<String> events = new ArrayList<>();

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    static synchronized void onEvent(String event) {
        events.add(event);
    }

    /** The configuration of the last init, or null before any. */
    public static synchronized InitConfig getConfig() {
        return config;
    }

    /** The user id last set, or null once cleared. */
    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    /** The events recorded since the start, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
