/*
 * Static helpers that keep the application Context passed to init and use it to read resources,
 * query system services, open the dialer, copy to the clipboard, and handle dates, URL decoding
 * and phone-number checks. init must run first, because most methods go through getContext, which
 * throws until a context is stored. getResourceId resolves a resource id from its name at run time
 * in the app's own package, and the other helpers build on it to fetch strings by name.
 */
package com.belvenor.jqgamesdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppContext {

	/**
	 * init stores only getApplicationContext() here, so this static field holds no Activity.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context context;

	private AppContext() {

	}

	private static class AppContextHolder {
		private static final AppContext instance = new AppContext();
	}

	public static boolean getBooleanRes(@BoolRes int resId) {
		return getContext().getResources().getBoolean(resId);
	}

	public static int getColorValue(@ColorRes int id) {
		return ContextCompat.getColor(getContext(), id);
	}

	public static float getDimensionValue(@DimenRes int id) {
		return getContext().getResources().getDimension(id);
	}

	private String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getIntegerRes(@IntegerRes int id) {
		return getContext().getResources().getInteger(id);
	}

	public static boolean isAppForeground() {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		String packageName = getContext().getPackageName();
		// getRunningAppProcesses may return null; a null or empty list counts as not in the
		// foreground.
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : list) {
			// The process name must equal the package name exactly, so a secondary process named
			// like package:remote does not count, and its importance must be exactly
			// IMPORTANCE_FOREGROUND.
			if (process.processName.equals(packageName)
					&& ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == process.importance) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPhoneNumber(@NonNull String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// Whole-string match of eleven digits: the first is 1 and the second is 3, 5 or 8.
		// "13800000000" passes, while "14800000000" and any 12-digit string fail.
		return phone.matches("[1][358]\\d{9}");
	}

	public static boolean matchesRegex(String input) {
		// The pattern text comes from the string resource named regex and is compiled on every
		// call; matches() requires the entire input to fit the pattern.
		String regex = getStringRes(AppContext.getResourceId("regex", "string"));
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * @param context 使用ApplicationContext
	 */
	public static void init(@NonNull Context context) {
		// Only the application context is kept, whatever context is passed in, and a later call
		// replaces it.
		AppContext.context = context.getApplicationContext();
	}

	public static Context getContext() {
		// Fails at once with a message pointing at init instead of handing back null.
		if (context == null) {
			throw new NullPointerException("please invoke the init method first");
		}
		return context;
	}

	public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	public static int getResourceId(String name, String type) {
		// Returns 0 when no resource of that name and type exists; getString(0) and similar calls
		// then throw Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Returns its argument so the check can be used inline; null throws a NullPointerException
	 * with no message.
	 */
	public static <T> T requireNonNull(T object) {
		if (object == null) {
			throw new NullPointerException();
		}
		return object;
	}

	public static void dialNumber(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// The number is appended unescaped to a tel: URI. FLAG_ACTIVITY_NEW_TASK is required
		// because the activity is started from the application context rather than from an
		// Activity.
		Uri data = Uri.parse("tel:" + phoneNumber);
		intent.setData(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public static String getStringRes(@StringRes int resId) {
		return getContext().getString(resId);
	}

	public static String urlDecode(String param) {
		try {
			// Decodes percent escapes and turns '+' into a space. Malformed escapes throw
			// IllegalArgumentException. The UTF-8 branch of the catch yields an empty string.
			return URLDecoder.decode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * @param birthday yyyyMMdd, as in an identity number
	 * @return true when the person born that day is not yet 18 today (an unreadable date counts as minor)
	 */
	public static boolean isMinor(String birthday) {
		Calendar adult = Calendar.getInstance();
		try {
			adult.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(birthday));
		} catch (ParseException e) {
			return true;
		}
		// The parsed birthday is midnight in the default time zone. After 18 years are added, the
		// result stays true until the current moment passes that point, so it is false from
		// midnight of the 18th birthday on.
		adult.add(Calendar.YEAR, 18);
		return adult.after(Calendar.getInstance());
	}

	public static String getToday() {
		// Uses the same yyyyMMdd pattern as isMinor, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// A null label is allowed, and this replaces whatever the clipboard held.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
