package com.veltevio.sdk.access;

/**
 * Stand-in for the channel SDK (sign-in and billing service): the player's real-name certificate.
 */
public class GPQueryCertInfo {
    public boolean mHasCertified;
    public int mAge;

    GPQueryCertInfo(boolean hasCertified, int age) {
        mHasCertified = hasCertified;
        mAge = age;
    }
}
