/*
 * Serves fixed SDK settings, read by resource name from string resources through one eagerly built
 * instance. Every getter looks its resource up again at each call, so nothing is cached and
 * AppContext must be ready before the first read.
 */
package com.belvenor.jqgamesdk.utils;

/**
 * The SDK's fixed settings, taken from string resources. Read through AppContext, so it must be
 * initialised first.
 */
public class ConfigProvider {

    private static final ConfigProvider instance = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return instance;
    }

    private ConfigProvider() {

    }

    /**
     * Shared lookup for every getter: resolves the name to a "string" resource id, then reads its
     * text.
     */
    private String string(String name) {
        return AppContext.getStringRes(AppContext.getResourceId(name, "string"));
    }

    public String getAppKey() {
        return string("config_app_key");
    }

    public String getChannelId() {
        return string("config_channel_id");
    }

    public String getDeviceType() {
        return string("config_device_type");
    }

    public String getPlatformId() {
        return string("config_platform_id");
    }

    public String getSdkVersion() {
        return string("config_sdk_version");
    }

    public String getKeyPrefix() {
        return string("config_key_prefix");
    }

    public String getKeySuffix() {
        return string("config_key_suffix");
    }
}
