package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): result code of one api call.
 */
public class GPUserResult {
    public int mErrCode;

    GPUserResult(int code) {
        mErrCode = code;
    }
}
