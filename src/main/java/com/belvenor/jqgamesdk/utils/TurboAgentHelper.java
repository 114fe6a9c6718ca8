/*
 * Wraps the TurboAgent tracking library. Page, registration and payment events are reported only
 * when the library is on the classpath and init has found a non-empty app id and app name in
 * string resources; otherwise every call does nothing. After a payment, queryOrderStatus polls the
 * order status with a delay, and ResponseObserver reports the payment once the server answers with
 * success, within a two-query limit. The OAID is read from GameConfig each time the library asks
 * for it.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.TurboAgentPayInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class TurboAgentHelper {
    private static String appId;

    private static String appName;

    private static String appChannel;

    private static boolean available;

    static {
        try {
            // Checked once at class load. If the class is missing, the flag stays false and every
            // reporting method becomes a no-op.
            Class.forName("com.kwai.monitor.log.TurboAgent");
            available = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("$isTurboAgentAvailable", "" + available);
    }

    public static void pausePage(Activity activity) {
        // appName and appId stay null until init runs, so calls made before init are skipped as
        // well.
        if (available && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId)) {
            TurboAgent.onPagePause(activity);
        }
    }

    public static void init(Context context) {
        // All three values come from string resources looked up by name; only appId and appName
        // are checked for emptiness.
        appId = AppContext.getStringRes(AppContext.getResourceId("turbo_agent_app_id", "string"));
        appName = AppContext.getStringRes(AppContext.getResourceId("turbo_agent_app_name", "string"));
        appChannel = AppContext.getStringRes(AppContext.getResourceId("turbo_agent_app_channel", "string"));
        if (available && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId)) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(appChannel)
                    .setOAIDProxy(new OAIDProxy() {
                        // Returns GameConfig.oaid at the moment the library calls, so an OAID that
                        // OaidListener stores later is still used.
                        @Override
                        public String getOAID() {
                            return GameConfig.oaid;
                        }
                    }).setEnableDebug(true).build());
        }
    }

    public static void queryOrderStatus(final TurboAgentPayInfo info) {
        // Allows at most two queries per order. queryTimes 0 and 1 pass the check, and the count
        // rises only when the delayed query runs, so after the second failure it is 2 and polling
        // stops. Nothing happens if trackerHandler is null.
        if (available && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId) && null != JqGameHandler.trackerHandler && info.getQueryTimes() < 2) {
            // The delay is the integer resource order_status_query_interval, in milliseconds, as
            // postDelayed expects.
            JqGameHandler.trackerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    info.setQueryTimes(info.getQueryTimes() + 1);
                    // Each run sends a newly signed status request. ResponseObserver then either
                    // reports the payment or calls back into this method with the same info.
                    RetrofitUtils.getInstance().getOrderStatus(RequestFactory.getInstance()
                            .buildPayCheckRequest(info.getCpBillNo()), new ResponseObserver(info));
                }
            }, AppContext.getIntegerRes(AppContext.getResourceId("order_status_query_interval", "integer")));
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void reportRegister() {
        if (available && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId)) {
            TurboAgent.onRegister();
        }
    }

    public static void resumePage(Activity activity) {
        if (available && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId)) {
            TurboAgent.onPageResume(activity);
        }
    }

    public static void reportPay(TurboAgentPayInfo info) {
        if (available && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId)) {
            // Only the order amount is passed to the library.
            TurboAgent.onPay(info.getOrderAmount());
        }
    }
}
