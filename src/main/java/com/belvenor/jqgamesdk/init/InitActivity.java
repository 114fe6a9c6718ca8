/*
 * Runs the SDK's startup init behind a splash screen. onCreate starts the network check and the
 * splash animation, and the activity finishes only after both initDone and splashDone are set,
 * whichever comes last. Without network it waits for a connectivity broadcast, and request errors
 * are retried through the handler. The server's answer selects shutdown, forced update, optional
 * update or plain success. Outcomes reach the JqGameManager init callback, and settings from the
 * answer go into static GameConfig fields.
 */
package com.belvenor.jqgamesdk.init;

import com.belvenor.jqgamesdk.account.GameConfig;
import config.SdkConfig;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import android.provider.Settings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.DeviceInfo;
import com.belvenor.jqgamesdk.utils.KeyboardUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class InitActivity extends BaseActivity {
    /**
     * retryCount is raised before the check, so three retries follow the first failed request: the
     * fourth onError makes the count 4 and reports failure.
     */
    private static final int MAX_INIT_RETRIES = 3;
    private static final int RETRY_DELAY_MS = 3000;
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Read once from SdkConfig when the class loads; when true, every answer with code 00000 runs
     * the package name check first.
     */
    private static final boolean THIRD_PARTY_CHECK_ENABLED = SdkConfig.checkPackageName;
    /**
     * Set by notifySuccess or notifyFailure; finishIfReady also needs splashDone before it closes
     * the activity.
     */
    private boolean initDone = false;
    private boolean splashDone = false;
    /**
     * Holds the delayed retries; onDestroy clears it, so no request starts after the activity is
     * gone.
     */
    private Handler handler = new Handler();
    private int retryCount = 0;
    /**
     * Non-null only while waiting for the network to return; it is set to null when it fires, so
     * onDestroy does not unregister it again.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * Optional update prompt: back and outside touches cannot dismiss it, and both buttons end in
     * notifySuccess, the positive one opening the URL first.
     */
    private void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this).setTitle(AppContext.getResourceId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(AppContext.getResourceId("update", "string"), new OpenUrlClickListener(this, url))
                .setNegativeButton(AppContext.getResourceId("cancel", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InitActivity.this.notifySuccess();
                    }
                })
                .create().show();
    }

    // Kills the app unless its package name is listed under a "pkgName" key
    private void verifyPackageName(String thirdPartyPrams) {
        // Matches any key that begins with the prefix, so pkgName, pkgName1 and pkgName2 all
        // count; one equal value is enough to return.
        HashMap<String, String> map = new Gson().fromJson(thirdPartyPrams, new TypeToken<HashMap<String, String>>(){}.getType());
        String packageName = AppContext.getContext().getPackageName();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().startsWith("pkgName")) {
                if (packageName.equals(entry.getValue())) {
                    return;
                }
            }
        }

        // Calls finishAllActivity on the application and then kills this process, so no init
        // callback follows.
        JqApplication application = (JqApplication) this.getApplication();
        application.finishAllActivity();
        Process.killProcess(Process.myPid());
    }

    private void playSplashAnimation() {
        final FrameLayout viewGroup = (FrameLayout) this.getWindow().getDecorView();
        final View view = LayoutInflater.from(this).inflate(AppContext.getResourceId("anim_splash", "layout"), viewGroup, false);
        // Consuming every touch keeps the screen below the splash overlay from reacting until the
        // animation ends.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewGroup.addView(view, layoutParams);
        Animator animator = AnimatorInflater.loadAnimator(this, AppContext.getResourceId("splash", "animator"));
        animator.setTarget(view);
        // At the end the overlay is removed and splashDone is set; if init has already finished,
        // finishIfReady closes the activity now.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewGroup.removeView(view);
                InitActivity.this.splashDone = true;
                InitActivity.this.finishIfReady();
            }
        });
        animator.start();
    }

    /**
     * Example: if init succeeds while the splash is still playing, initDone is true but splashDone
     * false, so nothing happens until the animation's end listener calls this again. The
     * isFinishing check skips a repeated finish.
     */
    private void finishIfReady() {
        if (!this.isFinishing() && this.initDone && this.splashDone) {
            this.finish();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppContext.getResourceId("activity_init", "layout"));
        // The Android ID is stored in GameConfig before the init request below starts.
        GameConfig.androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.checkNetworkThenInit();
        // The splash starts right after the network check, and the activity closes only once both
        // have finished.
        playSplashAnimation();
    }

    protected void onDestroy() {
        super.onDestroy();

        if (this.connectivityReceiver != null) {
            this.unregisterReceiver(this.connectivityReceiver);
        }
        this.handler.removeCallbacksAndMessages(null);

    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("f===i", "onRequestPermissionsResult: ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission for this request code reads the device id; a
        // denial, an empty result or another code stores an empty string. Either way the network
        // check and init request run afterwards.
        if (PERMISSION_REQUEST_CODE == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String deviceId = DeviceInfo.getDeviceId();
            GameConfig.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        } else {
            GameConfig.deviceId = "";
        }

        this.checkNetworkThenInit();
    }

    private void applyInitSettings(ResultInitBody body) {
        // Only the exact string 1 disables the float; null or any other value enables it.
        if ("1".equals(body.getIsFloatDisable())) {
            GameConfig.floatDisabled = true;
        } else {
            GameConfig.floatDisabled = false;
        }

        GameConfig.linkQq = body.getLinkQq();
        GameConfig.linkTel = body.getLinkTel();
    }

    /**
     * With network the init request goes out at once; otherwise a toast is shown and a
     * connectivity receiver sends the request later.
     */
    private void checkNetworkThenInit() {
        boolean networkAvailable = KeyboardUtils.isNetworkAvailable();
        if (networkAvailable) {
            this.requestInit();
        } else {
            ToastUtils.showLong(AppContext.getStringRes(AppContext.getResourceId("network_not_available", "string")));
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.connectivityReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // One init once the network is back; later changes start no other.
                    if (KeyboardUtils.isNetworkAvailable()) {
                        InitActivity.this.unregisterReceiver(this);
                        InitActivity.this.connectivityReceiver = null;
                        InitActivity.this.requestInit();
                    }

                }
            };
            this.registerReceiver(this.connectivityReceiver, intentFilter);
        }

    }

    /**
     * Package-private so that OpenUrlClickListener can call it.
     */
    final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // Without the stock browser, any app that views the link opens it.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            intent.setComponent(null);
        }
        startActivity(intent);
    }

    private void requestInit() {
        RetrofitUtils.getInstance(true).init(RequestFactory.getInstance().buildInitRequest(), new Observer<ResultContent<ResultInitBody>>() {
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
            }

            public void onNext(@io.reactivex.annotations.NonNull ResultContent<ResultInitBody> resultContent) {
                String responseCode = resultContent.getHead().getResponseCode();
                // Only 00000 reaches handleInitResult; 30046 shows a ban toast before failing, and
                // any other code fails at once with no retry.
                switch(responseCode) {
                    case "00000":
                        InitActivity.this.handleInitResult(resultContent.getBody());
                        break;
                    case "30046":
                        ToastUtils.showShort(AppContext.getResourceId("player_is_banned", "string"));
                        InitActivity.this.notifyFailure();
                        break;
                    default:
                        InitActivity.this.notifyFailure();
                }

            }

            // Only errors from the request itself lead to a retry; error codes inside a response
            // do not.
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                InitActivity.this.retryInit();
            }

            public void onComplete() {
            }
        });
    }

    /**
     * Forced update: one button and no cancel, so the only way on is to open the URL, after which
     * init is reported as failed.
     */
    private void showForceUpdateDialog(final String url) {
        new AlertDialog.Builder(this).setTitle(AppContext.getResourceId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(AppContext.getResourceId("update", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InitActivity.this.openUrl(url);
                InitActivity.this.notifyFailure();
            }
        }).create().show();
    }

    private void handleInitResult(ResultInitBody initBody) {
        // The package check runs first, so a mismatch kills the process before the close or update
        // states are read.
        if (THIRD_PARTY_CHECK_ENABLED) {
            String thirdPartyParams = initBody.getThirdPartyPrams();
            this.verifyPackageName(thirdPartyParams);
        }

        // The order sets priority: closeState 1 beats any update state, and updateState 2 beats 1.
        // Example: closeState 0 with updateState 1 applies the settings now and leaves success to
        // the dialog buttons. Close and forced update never apply settings.
        if ("1".equals(initBody.getCloseState())) {
            String closeUrl = initBody.getCloseUrl();
            this.openUrl(closeUrl);
            this.notifyFailure();
        } else if ("2".equals(initBody.getUpdateState())) {
            String updateUrl = initBody.getUpdateUrl();
            this.showForceUpdateDialog(updateUrl);
        } else if ("1".equals(initBody.getUpdateState())) {
            String updateUrl = initBody.getUpdateUrl();
            this.showUpdateDialog(updateUrl);
            this.applyInitSettings(initBody);
        } else {
            this.applyInitSettings(initBody);
            this.notifySuccess();
        }

    }

    /**
     * Reports failure and marks init done; the activity still waits for the splash before
     * finishing.
     */
    private void notifyFailure() {
        JqGameManager.initCallback().onFail(AppContext.getStringRes(AppContext.getResourceId("init_fail", "string")));
        this.initDone = true;
        this.finishIfReady();
    }

    /**
     * Package-private so that OpenUrlClickListener can report success from the update dialog.
     */
    void notifySuccess() {
        JqGameManager.initCallback().onSuccess(AppContext.getStringRes(AppContext.getResourceId("init_success", "string")));
        this.initDone = true;
        this.finishIfReady();
    }

    /**
     * Package-private, called from onError and from RetryInitRunnable; each call counts one
     * attempt.
     */
    final void retryInit() {
        ++this.retryCount;
        if (this.retryCount <= MAX_INIT_RETRIES) {
            ToastUtils.showLong(AppContext.getStringRes(AppContext.getResourceId("retry_init_please_wait", "string")));
            // The retry waits RETRY_DELAY_MS, 3000 ms, on the handler, which onDestroy clears.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    InitActivity.this.requestInit();
                }
            }, RETRY_DELAY_MS);
        } else {
            ToastUtils.showLong(AppContext.getStringRes(AppContext.getResourceId("retry_init_fail", "string")));
            this.notifyFailure();
        }

    }

    /**
     * The empty body swallows the back key, so the user cannot leave before init and splash are
     * done.
     */
    public void onBackPressed() {
    }
}
