/*
 * Reads connectivity from the system ConnectivityManager, finds a local IP address by walking the
 * network interfaces, and hides the soft keyboard for an activity.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state for the request header and the init screen, and hiding the soft keyboard.
 */
public class KeyboardUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which both checks below treat as offline.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // True only for a connected Wi-Fi link; a mobile data link gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The first non-loopback address of this device, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Example: with useIPv4 true, an IPv6 address gives false == true and is
                    // skipped; the first address that is not loopback and matches the family wins,
                    // in the order the system lists interfaces.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On a socket error the loop stops and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view the decor view supplies the window token, so the keyboard can
        // still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
