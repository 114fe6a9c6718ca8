/*
 * At application start, initialises the SDK's helpers, copies the server and login URLs from
 * string resources into GameConfig, and registers lifecycle callbacks that track each activity
 * from creation to destruction. finishAllActivity walks that tracked list to close whatever is
 * still open. AppContext is initialised first because the resource lookups below go through it.
 */
package com.belvenor.jqgamesdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.OaidHelper;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the SDK's helpers and keeps the open activities, so that finishAllActivity can close
 * them all.
 */
public class JqApplication extends Application {

    /**
     * Activities between onActivityCreated and onActivityDestroyed, in creation order; changed
     * only by the lifecycle callbacks below and read by finishAllActivity.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        OaidHelper.init(this);
        TurboAgentHelper.init(this);
        ByteDanceTracker.init(this);
        // Both URLs come from the string resources server_url and login_url, so each build's
        // resources decide which servers GameConfig points at.
        GameConfig.serverUrl = AppContext.getStringRes(AppContext.getResourceId("server_url", "string"));
        GameConfig.loginUrl = AppContext.getStringRes(AppContext.getResourceId("login_url", "string"));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public void finishAllActivity() {
        // Iterates over a copy so that onActivityDestroyed, which removes entries from the list,
        // cannot change the list while this loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities that are already finishing are skipped, so finish is not called on them a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
