package com.dcproxy.framework.plugin;

import org.json.JSONObject;

/**
 * Stand-in for the framework's hand-off to the game: it keeps the last login it was given.
 */
public class DcPublicPlugin {
    private static final DcPublicPlugin instance = new DcPublicPlugin();
    public JSONObject loginData;

    public static DcPublicPlugin getInstance() {
        return instance;
    }

    public void loginSuccessData(JSONObject data) {
        loginData = data;
    }
}
