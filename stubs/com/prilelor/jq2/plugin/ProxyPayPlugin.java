/*
 * Posts uid and price for an order id; a JSON object answer reaches the callback on the UI thread,
 * a failure reaches onFaile directly, and other answers are dropped.
 */
package com.prilelor.jq2.plugin;

import android.app.Activity;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TreeMap;

/**
 * Stand-in for the framework's order plug-in: asks the framework's server (HttpContract.SDK_PAYORDER)
 * for an order id and hands the answer to the callback on the activity's UI thread.
 */
public class ProxyPayPlugin {
    public static void payOrderId(final Activity activity, String uid, DcPayParam param,
                                  final PartnerController.SuccessCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("price", String.valueOf(param.getPrice()));
        DcHttp.url(HttpContract.SDK_PAYORDER).param(params).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(final JSONObject data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFail(JSONObject data) {
                callback.onFaile(data == null ? "no answer" : data.optString("msg"));
            }

            @Override
            public void onMessage(String info) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
