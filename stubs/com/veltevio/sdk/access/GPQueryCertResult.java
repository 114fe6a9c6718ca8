package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): result code of one api call.
 */
public class GPQueryCertResult {
    public int mErrCode;

    GPQueryCertResult(int code) {
        mErrCode = code;
    }
}
