package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * Stand-in for the channel SDK (sign-in and billing service): one purchase handed to the cashier.
 */
public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public float mItemOrigPrice;
    public String mItemId;
    public String mSerialNumber;
    public Activity mCurrentActivity;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public int mRate;
}
