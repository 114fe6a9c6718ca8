/*
 * Singleton that owns the info panel and the FrameLayout it sits in, mirroring MagnetBallManager.
 * attachToActivity records both the content frame and the host activity. show builds the panel
 * once and hands it that activity, which opens a tab at once, so attachToActivity has to come
 * first. dismiss pops the fragment back stack, drops the panel and detaches it on the main thread.
 */
package com.belvenor.jqgamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.widget.FrameLayout;

import com.belvenor.jqgamesdk.utils.AppContext;

public class MagnetInfoManager implements InfoBehavior {

    private FrameLayout parentLayout;

    private FloatingMagnetInfoView infoView;

    /**
     * Passed to the panel only at creation; setting a new activity does not update an existing
     * panel.
     */
    private Activity hostActivity;

    private static volatile MagnetInfoManager instance;

    private MagnetInfoManager() {
    }

    /**
     * isService only matters when the panel is created; calling show on an existing panel leaves
     * its current tab.
     */
    private void ensureInfoView(Context context, boolean isService) {
        synchronized (this) {
            // Locking on the instance means concurrent show calls build only one panel.
            if (infoView == null) {
                infoView = new FloatingMagnetInfoView(context.getApplicationContext());
                infoView.setLayoutParams(createLayoutParams());
                infoView.setBackgroundColor(Color.TRANSPARENT);
                // The tab is opened before the panel is added, so its fragment transaction is
                // queued at once.
                infoView.setActivity(hostActivity, isService);
                addInfoView(infoView);
            }
        }
    }

    private void addInfoView(FloatingMagnetInfoView infoView) {
        if (parentLayout != null) {
            parentLayout.addView(infoView);
        }
    }

    private FrameLayout findContentLayout(Activity activity) {
        FrameLayout contentLayout = null;
        try {
            contentLayout = activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLayout;
    }

    public static MagnetInfoManager getInstance() {
        if (instance == null) {
            synchronized (MagnetInfoManager.class) {
                if (instance == null) {
                    instance = new MagnetInfoManager();
                }
            }
        }
        return instance;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return layoutParams;
    }

    public MagnetInfoManager dismiss() {
        // The back stack is cleared while the panel still holds the activity, before the reference
        // is dropped.
        if (infoView != null) {
            infoView.clearBackStack();
        }

        // The panel is dropped at once, so a show before the queued removal builds a new one.
        final FloatingMagnetInfoView removedView = infoView;
        infoView = null;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (removedView != null) {
                    // As in MagnetBallManager, parentLayout is read when this runs, and a panel no
                    // longer attached is left alone.
                    if (ViewCompat.isAttachedToWindow(removedView) && parentLayout != null) {
                        parentLayout.removeView(removedView);
                    }
                }
            }
        });

        return this;
    }

    public MagnetInfoManager attachToActivity(Activity activity) {
        attachToLayout(findContentLayout(activity));
        // The activity is stored after the layout is attached, and only a panel created later
        // receives it.
        hostActivity = activity;
        return this;
    }

    public MagnetInfoManager attachToLayout(FrameLayout parentLayout) {
        // Same cases as MagnetBallManager.attachToLayout: move an existing panel to a new parent,
        // or just record the parent.
        if (parentLayout != null && this.infoView != null) {
            if (this.infoView.getParent() != parentLayout) {
                if (this.parentLayout != null && this.infoView.getParent() == this.parentLayout) {
                    this.parentLayout.removeView(this.infoView);
                }

                this.parentLayout = parentLayout;
                parentLayout.addView(this.infoView);
            }
        } else {
            this.parentLayout = parentLayout;
        }

        return this;
    }

    /**
     * Uses the application context from AppContext, so the caller needs no context of its own.
     */
    public MagnetInfoManager show(boolean isService) {
        ensureInfoView(AppContext.getContext(), isService);
        return this;
    }

}
