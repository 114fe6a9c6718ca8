package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): result code of one api call.
 */
public class GPUploadPlayerInfoResult {
    public int mResultCode;

    GPUploadPlayerInfoResult(int code) {
        mResultCode = code;
    }
}
