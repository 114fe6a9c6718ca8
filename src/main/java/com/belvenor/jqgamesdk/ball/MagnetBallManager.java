/*
 * Singleton that owns the single floating ball view and the FrameLayout it is placed in.
 * attachToActivity or attachToLayout chooses the parent, and moves an existing ball into it. show
 * builds the ball once from the application context and adds it if a parent is known. If attach
 * comes after show, attachToLayout adds the existing ball instead. setBallVisible toggles it, and
 * remove drops the reference and detaches the view later on the main thread.
 */
package com.belvenor.jqgamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.belvenor.jqgamesdk.utils.AppContext;

public class MagnetBallManager implements BallBehavior {

    private FrameLayout parentLayout;

    private FloatingMagnetBallView ballView;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MagnetBallManager instance;

    private MagnetBallManager() {

    }

    private void ensureBallView(Context context) {
        // Locking on the instance means concurrent show calls build only one ball view.
        synchronized (this) {
            if (ballView == null) {
                ballView = new FloatingMagnetBallView(context.getApplicationContext());
                ballView.setLayoutParams(createLayoutParams());
                ballView.setBackgroundColor(Color.TRANSPARENT);
                addBallView(ballView);
            }
        }
    }

    private void addBallView(FloatingMagnetBallView ballView) {
        // With no parent yet, the view stays detached until attachToLayout adds it.
        if (parentLayout != null) {
            parentLayout.addView(ballView);
        }
    }

    private FrameLayout findContentLayout(Activity activity) {
        FrameLayout contentLayout = null;

        try {
            // The window's content frame; a null activity, or an exception from the lookup or
            // cast, yields null.
            contentLayout = activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentLayout;
    }

    public static MagnetBallManager getInstance() {
        if (instance == null) {
            synchronized (MagnetBallManager.class) {
                if (instance == null) {
                    instance = new MagnetBallManager();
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

    public MagnetBallManager show() {
        ensureBallView(AppContext.getContext());
        return this;
    }

    public MagnetBallManager attachToActivity(Activity activity) {
        attachToLayout(findContentLayout(activity));
        return this;
    }

    public MagnetBallManager attachToLayout(FrameLayout parentLayout) {
        // Cases: with a layout and a ball, the ball is moved only if its parent differs. It is
        // removed from the old parent only while still inside it, then added. Without a ball, or
        // with a null layout, only the parent is recorded.
        if (parentLayout != null && this.ballView != null) {
            if (this.ballView.getParent() != parentLayout) {
                if (this.parentLayout != null && this.ballView.getParent() == this.parentLayout) {
                    this.parentLayout.removeView(this.ballView);
                }

                this.parentLayout = parentLayout;
                parentLayout.addView(this.ballView);
            }
        } else {
            // A null layout clears the parent, so a later show builds the ball but does not add
            // it.
            this.parentLayout = parentLayout;
        }

        return this;
    }

    public MagnetBallManager setBallVisible(boolean visible) {
        if (ballView != null) {
            if (visible) {
                ballView.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, also removes the ball from layout.
                ballView.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * The view is dropped at once, even when detached, so the next show builds a new one; its
     * removal from the layout runs on the main thread.
     */
    public MagnetBallManager remove() {
        final FloatingMagnetBallView removedView = ballView;
        ballView = null;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (removedView != null) {
                    // parentLayout is read when this runs, not when it was queued; a ball that is
                    // no longer attached is neither released nor removed.
                    if (ViewCompat.isAttachedToWindow(removedView) && parentLayout != null) {
                        removedView.onRelease();
                        parentLayout.removeView(removedView);
                    }
                }
            }
        });

        return this;
    }

}
