package com.dcproxy.framework.httpcontroller;

import org.json.JSONObject;

/**
 * Stand-in for the framework's partner controller: only its callback type is used.
 */
public class PartnerController {
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }
}
