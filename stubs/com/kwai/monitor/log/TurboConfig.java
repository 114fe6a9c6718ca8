// Stand-in for the ad-tracking library's configuration (com.kwai.monitor.log.TurboConfig): a plain
// stand-in holding what the builder was given.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    private Context context;
    private String appId;
    private String appName;
    private String appChannel;
    private OAIDProxy oaidProxy;
    private boolean enableDebug;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public OAIDProxy getOAIDProxy() {
        return oaidProxy;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.config.context = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            config.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
