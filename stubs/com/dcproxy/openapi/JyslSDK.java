package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the aggregation framework's entry object that loads the plug-in: the host sets the
 * game activity and the result callback; the plug-in reads them.
 */
public class JyslSDK {
    private static final JyslSDK instance = new JyslSDK();
    private Activity activity;
    private ResultCallback resultCallback;

    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    public static JyslSDK getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
