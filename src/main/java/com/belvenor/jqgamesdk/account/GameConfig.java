package com.belvenor.jqgamesdk.account;

import com.belvenor.jqgamesdk.utils.ConfigProvider;

import java.util.List;

/**
 * 内部使用的参数信息变量
 */

public class GameConfig {
    /**
     * These values are read from ConfigProvider once, when this class is first loaded. Later
     * changes in the provider are not seen here.
     */
    public static final String appKey = ConfigProvider.getInstance().getAppKey();
    public static final String channelId = ConfigProvider.getInstance().getChannelId();
    public static final String deviceType = ConfigProvider.getInstance().getDeviceType();
    public static final String platformId = ConfigProvider.getInstance().getPlatformId();
    public static final String sdkVersion = ConfigProvider.getInstance().getSdkVersion();
    /**
     * Joins the prefix and suffix with '_', so "ab" and "cd" give "ab_cd".
     */
    public static final String packageKey = ConfigProvider.getInstance().getKeyPrefix() + "_" + ConfigProvider.getInstance().getKeySuffix();

    public static String serverUrl;
    public static String gameName;
    /**
     * The token and id start as empty strings, not null.
     */
    public static String userToken = "";
    public static String userId = "";
    public static boolean debugMode = false; // 默认关闭调试
    public static List<String> permissionList = null;
    public static String extraData = "";
    public static String loginUrl;
    public static String payUrl;
    public static String extraInfo = "";
}
