package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): observer of one api call.
 */
public interface IGPOpenCertWindowObsv {
    void onOpenCertWindowFinish(GPOpenCertWindowResult result);
}
