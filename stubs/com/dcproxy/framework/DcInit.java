package com.dcproxy.framework;

import com.prilelor.jq2.ProxyPluginSDK;

/**
 * Stand-in for the framework's init flow: once the plug-in's SDK is up, the framework starts the
 * channel init of the plug-in.
 */
public class DcInit {
    private static final DcInit instance = new DcInit();

    public static DcInit getInstance() {
        return instance;
    }

    public void beginInit() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
