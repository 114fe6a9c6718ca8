// Stand-in for the ad-tracking library's tracker (com.kwai.monitor.log.TurboAgent): a plain
// stand-in that keeps the configuration it was started with and records every event it is given,
// in order, for tests to read ("pageResume MainActivity", "register", "pay 6.0", ...).
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    private static TurboConfig config;
    private static final List<String> events = new ArrayList<>();

    public static synchronized void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static synchronized void onPageResume(Activity activity) {
        events.add("pageResume " + activity.getClass().getSimpleName());
    }

    public static synchronized void onPagePause(Activity activity) {
        events.add("pagePause " + activity.getClass().getSimpleName());
    }

    public static synchronized void onRegister() {
        events.add("register");
    }

    public static synchronized void onPay(double amount) {
        events.add("pay " + amount);
    }

    /** The configuration of the last init, or null before any. */
    public static synchronized TurboConfig getConfig() {
        return config;
    }

    /** The events recorded since the last reset, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** Forgets the configuration and the events. */
    public static synchronized void reset() {
        config = null;
        events.clear();
    }
}
