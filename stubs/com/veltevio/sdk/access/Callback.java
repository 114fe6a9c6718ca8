package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): receives the api object once the
 * factory has it ready.
 */
public interface Callback {
    void onCallBack(IGPApi api);
}
