/*
 * Uses the same main-looper posting as ToastHelper, with short and long variants for both resource
 * ids and plain strings. Each toast is created on the main thread when its posted runnable runs.
 */
package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * resId is turned into text on the main thread after this method has returned, so an invalid
	 * id throws there instead of in the caller.
	 */
	public static void showLong(@StringRes final int resId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getContext(), AppContext.getStringRes(resId), Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void showShort(@StringRes final int resId) {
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
