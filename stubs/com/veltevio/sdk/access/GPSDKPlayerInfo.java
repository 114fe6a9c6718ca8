package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): a role report
 * (mType 100 enter, 101 level up, 102 create, 103 exit).
 */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
