/*
 * Holds SDK-wide settings and session state as static fields shared by all callers. The final
 * fields are read once from the ConfigProvider singleton when this class is first initialized.
 * They cannot change after that, even if the provider's values do. The remaining fields are
 * mutable globals with no locking. They start as null, false or the empty string, depending on
 * their initializer, until other code assigns them.
 */
package com.belvenor.jqgamesdk.account;

import com.belvenor.jqgamesdk.utils.ConfigProvider;

import java.util.List;

/**
 * 内部使用的参数信息变量
 */

public class GameConfig {
    public static final String appKey = ConfigProvider.getInstance().getAppKey();
    public static final String channelId = ConfigProvider.getInstance().getChannelId();
    public static final String deviceType = ConfigProvider.getInstance().getDeviceType();
    public static final String platformId = ConfigProvider.getInstance().getPlatformId();
    public static final String sdkVersion = ConfigProvider.getInstance().getSdkVersion();
    /**
     * Joins the provider's prefix and suffix with an underscore; a prefix "ab" and a suffix "cd"
     * give "ab_cd".
     */
    public static final String packageKey = ConfigProvider.getInstance().getKeyPrefix() + "_" + ConfigProvider.getInstance().getKeySuffix();

    /**
     * Null until assigned, unlike userToken, userId, extraData and extraInfo, which start as empty
     * strings.
     */
    public static String serverUrl;
    public static String gameName;
    public static String userToken = "";
    public static String userId = "";
    public static boolean debugMode = false; // 默认关闭调试
    /**
     * Null rather than an empty list, so readers must check for null before iterating.
     */
    public static List<String> permissionList = null;
    public static String extraData = "";
    public static String loginUrl;
    public static String payUrl;
    public static String extraInfo = "";

    // 会话信息
    public static String token;
    public static String uid;
    public static String userName;
    public static String phone;
    public static String currentRole;
    public static String sessionId;
    public static String sessionUid;

    // 设备及请求头信息
    public static String androidId;
    public static String deviceId;
    public static String imei;
    public static String oaid;
    public static String oaidFromSdk;
    public static String appId;
    public static String adId;
    public static String adFlag;
    public static String gameVersion;

    // 初始化返回的悬浮球开关与客服信息
    public static boolean floatDisabled;
    public static String linkQq;
    public static String linkTel;
    public static String serviceTime;
    public static String qrCodeUrl;

    // 防沉迷及实名信息
    public static boolean fcmEnabled;
    public static boolean skipRealNameAuth;
    public static boolean skipRealNameCheck;
    public static boolean realNameCheckSkipped;
    public static boolean realNameVerified;
    public static boolean realNameAuthenticated;
    public static boolean realNameStatus;
    public static boolean isRealName;
    public static boolean isRealNameAuth;
    public static boolean isRealNameAuthenticated;
    public static boolean isMinor;
    public static boolean isAdult;
    public static boolean ageAdult;
    public static boolean isAgeLimited;
    public static boolean isVisitor;
}
