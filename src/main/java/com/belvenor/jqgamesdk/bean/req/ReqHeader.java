/*
 * Holds the device, network, app, channel, ad and version details that go with every request, plus
 * the session token, the timestamp and the verification code. It has only setters, so it is filled
 * field by field and nothing here reads the values back. Every field is a String and stays null
 * until its setter runs.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * Common request header. verificationCode is the signature of the body and timestamp.
 */
public class ReqHeader {
    private String osInfo;
    private String model;
    private String networkType;
    private String requestIp;
    private String imei;
    private String idfa;
    private String osType;
    private String appId;
    private String channelId;
    private String adId;
    private String adFlag;
    private String sdkVersion;
    private String gameVersion;
    private String token;
    /**
     * Set before verificationCode is computed, because the signature covers this timestamp;
     * changing it afterwards leaves the code matching a different timestamp.
     */
    private String timestamp;
    /**
     * Set last: its value depends on the body and the timestamp, so a later change to either makes
     * it stale.
     */
    private String verificationCode;

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
