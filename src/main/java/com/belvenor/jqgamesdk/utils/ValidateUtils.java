package com.belvenor.jqgamesdk.utils;

import java.util.regex.Pattern;

/**
 * Checks of the real-name form: a Chinese name, and an 18-character identity number.
 */
public class ValidateUtils {

    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    private static final Pattern IDENTITY_NUMBER = Pattern.compile("^\\d{17}[0-9Xx]$");

    public static boolean isRealName(String name) {
        return name != null && REAL_NAME.matcher(name).matches();
    }

    public static boolean isIdentityNumber(String number) {
        return number != null && IDENTITY_NUMBER.matcher(number).matches();
    }
}
