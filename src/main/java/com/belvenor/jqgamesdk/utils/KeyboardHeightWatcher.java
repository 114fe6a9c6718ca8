/*
 * Infers whether the soft keyboard is shown, and how tall it is, from changes in the height of the
 * Activity's content view, and reports that to one listener. The first non-zero height becomes the
 * full height. Each later change is compared with it, and a smaller height is read as a keyboard
 * of the difference. Only the most recently constructed watcher is kept in a static field, and
 * removeLayoutListener detaches that one.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "ListenerHandler";

    private View contentView;

    private int lastHeight, maxHeight;

    private KeyboardListener listener;

    private static KeyboardHeightWatcher current;

    /**
     * With a null activity or no content view, no listener is registered and no callback ever
     * happens. removeLayoutListener removes the listener of the last watcher created.
     */
    public KeyboardHeightWatcher(Activity activity) {
        if (activity == null) {
            return;
        }
        contentView = findContentView(activity);
        if (contentView != null) {
            addLayoutListener();
            current = this;
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {
        int currentHeight = contentView.getHeight();
        // Zero means the view has not been laid out yet; skipping it keeps zero from becoming the
        // baseline.
        if (currentHeight == 0) {
            return;
        }
        boolean hasChange = false;
        // lastHeight 0 marks the first measured layout. That height becomes maxHeight and is
        // reported once as hidden.
        if (lastHeight == 0) {
            hasChange = true;
            lastHeight = currentHeight;
            maxHeight = currentHeight;
        } else {
            if (lastHeight != currentHeight) {
                hasChange = true;
                lastHeight = currentHeight;
            }
        }
        if (hasChange) {
            boolean isShow;
            int keyboardHeight = 0;
            // Example: with a baseline of 1920, a layout of 1200 calls back with (true, 720), and
            // a return to 1920 gives (false, 0). A layout whose height did not change produces no
            // callback.
            if (maxHeight == currentHeight) {
                isShow = false;
            } else {
                isShow = true;
                keyboardHeight = maxHeight - currentHeight;
            }
            if (listener != null) {
                listener.onKeyboardChanged(isShow, keyboardHeight);
            }
        }
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void addLayoutListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void removeLayoutListener() {
        if (current != null) {
            current.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(current);
            // Drops the listener reference together with the observer registration.
            current.listener = null;
            current = null;
        }
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShow, int keyboardHeight);
    }
}
