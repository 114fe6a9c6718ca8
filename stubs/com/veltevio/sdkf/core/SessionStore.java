package com.veltevio.sdkf.core;

/**
 * Stand-in for the outside sdkf core module's session store: keeps the count and builds the payload
 * that is uploaded.
 */
public class SessionStore {
    private static int count;

    public static void setCount(int count) {
        SessionStore.count = count;
    }

    public static String build() {
        return "{\"sessionCount\":" + count + "}";
    }
}
