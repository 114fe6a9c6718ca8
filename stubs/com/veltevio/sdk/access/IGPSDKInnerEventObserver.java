package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): observer of the channel's own
 * account events.
 */
public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
