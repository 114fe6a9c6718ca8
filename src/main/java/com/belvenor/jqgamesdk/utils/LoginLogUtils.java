package com.belvenor.jqgamesdk.utils;

/**
 * The SDK's own login report, sent when a registration also counts as a login. It has no
 * library behind it in this SDK, so it stays off and does nothing.
 */
public class LoginLogUtils {

    public static void reportLogin(String type) {
    }
}
