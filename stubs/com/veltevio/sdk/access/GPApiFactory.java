package com.veltevio.sdk.access;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel SDK (sign-in and billing service): hands out its one api object, which
 * signs players in with a channel uin and token, takes role reports, runs the cashier and the
 * real-name certificate window, and confirms exit. What the player does in the channel's own
 * windows is state a test sets: the init and sign-in answers, paying the next purchase (a purchase
 * stays unpaid otherwise), and the player's certificate.
 */
public class GPApiFactory {
    private static final Api API = new Api();

    private static int initErrCode;
    private static int loginErrCode;
    private static boolean nextPaymentConfirmed;
    private static boolean certified;
    private static int certifiedAge;
    private static final List<GPSDKPlayerInfo> uploadedPlayerInfos = new ArrayList<>();

    public static IGPApi getGPApi() {
        return API;
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(API);
    }

    /** The channel's answer to the next init (0 success). */
    public static void setInitErrCode(int code) {
        initErrCode = code;
    }

    /** The sign-in window's answer to the next logins (0 signs the player in). */
    public static void setLoginErrCode(int code) {
        loginErrCode = code;
    }

    /** The player pays the next purchase in the cashier. */
    public static void confirmNextPayment() {
        nextPaymentConfirmed = true;
    }

    /** The player's real-name certificate as the channel holds it. */
    public static void setCertInfo(boolean hasCertified, int age) {
        certified = hasCertified;
        certifiedAge = age;
    }

    /** Role reports received so far, oldest first. */
    public static List<GPSDKPlayerInfo> getUploadedPlayerInfos() {
        return uploadedPlayerInfos;
    }

    private static class Api implements IGPApi {
        private boolean logOpen;
        private boolean initialized;
        private IGPSDKInnerEventObserver innerEventObserver;
        private int uinSeq;
        private String loginUin;
        private String loginToken;

        private void log(String msg) {
            if (logOpen) {
                Log.d("GPApi", msg);
            }
        }

        @Override
        public void setLogOpen(boolean open) {
            logOpen = open;
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            initialized = initErrCode == 0;
            log("initSdk " + appId + " -> " + initErrCode);
            obsv.onInitFinish(new GPSDKInitResult(initErrCode));
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            innerEventObserver = observer;
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
            int code = initialized ? loginErrCode : 1;
            if (code == 0) {
                uinSeq++;
                loginUin = String.valueOf(100000 + uinSeq);
                loginToken = UUID.randomUUID().toString();
            }
            log("login -> " + code);
            obsv.onFinish(new GPUserResult(code));
        }

        @Override
        public String getLoginUin() {
            return loginUin;
        }

        @Override
        public String getLoginToken() {
            return loginToken;
        }

        @Override
        public void logout() {
            loginUin = null;
            loginToken = null;
            if (innerEventObserver != null) {
                innerEventObserver.onSdkLogout();
            }
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            int code = loginUin != null ? 0 : 1;
            if (code == 0) {
                uploadedPlayerInfos.add(info);
            }
            obsv.onUploadFinish(new GPUploadPlayerInfoResult(code));
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            int code;
            if (loginUin == null) {
                code = 1000;
            } else if (nextPaymentConfirmed) {
                nextPaymentConfirmed = false;
                code = 0;
            } else {
                code = 4;
            }
            log("buy " + payment.mSerialNumber + " -> " + code);
            obsv.onPayFinish(new GPPayResult(code));
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            obsv.onExitFinish(new GPExitResult(1));
        }

        @Override
        public void openCertWindow(IGPOpenCertWindowObsv obsv) {
            obsv.onOpenCertWindowFinish(new GPOpenCertWindowResult(certified ? 2 : 1));
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            int code = loginUin != null ? 0 : 1;
            obsv.onQueryCertInfoFinish(new GPQueryCertResult(code), new GPQueryCertInfo(certified, certifiedAge));
        }
    }
}
