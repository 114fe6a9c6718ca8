package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the framework's HTTP answer callback.
 */
public abstract class BaseJsonResponse {
    public abstract void onSuccess(JSONObject data);

    public abstract void onSuccess(JSONArray data);

    public abstract void onFail(JSONObject data);

    public abstract void onMessage(String info);

    public abstract void onComplete();
}
