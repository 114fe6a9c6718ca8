/*
 * In GPApiFactory, login fails until initSdk succeeds and buy fails until login.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * Stand-in for the channel SDK (sign-in and billing service): the api a game drives.
 */
public interface IGPApi {
    void setLogOpen(boolean open);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void login(Activity activity, IGPUserObsv obsv);

    String getLoginUin();

    String getLoginToken();

    void logout();

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void exit(IGPExitObsv obsv);

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void queryCertInfo(IGPQueryCertInfoObsv obsv);
}
