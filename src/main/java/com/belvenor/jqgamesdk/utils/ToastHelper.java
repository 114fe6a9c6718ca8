/*
 * Each method posts a runnable that builds and shows the toast on the main thread. The context and
 * any resource string are resolved only when that runnable runs, so AppContext.init has to have
 * happened by then rather than at the call. Offers a short toast for a resource id and short and
 * long toasts for plain text.
 */
package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Same as ToastUtils: resolves context and strings through AppContext. Posting to the main
 * looper lets callers use any thread.
 */
public class ToastHelper {

    /**
     * Created when the class loads. Looper.getMainLooper works from any thread, so the first use
     * may come from a background thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShortResource(final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), AppContext.getStringRes(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLong(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showShort(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
