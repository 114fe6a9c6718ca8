package com.belvenor.jqgamesdk.utils;

/**
 * The form in which a password is sent and stored: its MD5 hex, so the same password always gives
 * the same text.
 */
public class PasswordUtils {

    public static String encrypt(String pwd) {
        return Md5Utils.md5(pwd);
    }
}
