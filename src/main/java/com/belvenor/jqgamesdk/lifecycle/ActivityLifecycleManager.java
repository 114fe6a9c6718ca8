package com.belvenor.jqgamesdk.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.belvenor.jqgamesdk.ball.MagnetBallManager;
import com.belvenor.jqgamesdk.ball.MagnetInfoManager;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.fusionadapter.FusionSdk;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

/**
 * Hands the game activity's lifecycle to the parts that wait for it: ad tracking on both sides;
 * the floating ball, its panel and the game-time heartbeat on the SDK's own side; FusionSdk on the
 * channel side.
 */
public class ActivityLifecycleManager {

    private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return instance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onCreate(Activity activity) {
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onNewIntent(activity, intent);
        }
    }

    /**
     * While the game is in the background the heartbeat sends nothing.
     */
    public void onPause(Activity activity) {
        TurboAgentHelper.pausePage(activity);
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onPause(activity);
        } else {
            JqGameHandler.setSendTimeSuppressed(true);
        }
    }

    public void onRestart(Activity activity) {
    }

    /**
     * The ball and its panel move into the resumed activity, and the heartbeat sends again.
     */
    public void onResume(Activity activity) {
        TurboAgentHelper.resumePage(activity);
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onResume(activity);
        } else {
            MagnetBallManager.getInstance().attachToActivity(activity);
            MagnetInfoManager.getInstance().attachToActivity(activity);
            JqGameHandler.setSendTimeSuppressed(false);
        }
    }

    public void onStart(Activity activity) {
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().onStop(activity);
        }
    }
}
