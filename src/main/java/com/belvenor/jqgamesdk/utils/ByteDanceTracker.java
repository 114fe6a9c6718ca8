package com.belvenor.jqgamesdk.utils;

/**
 * The SDK's own wrapper for install, register, login and role-level tracking. No tracking library
 * is linked into this SDK, so the wrapper stays off, as TurboAgentHelper does when its library is
 * absent: isEnabled() is false and every call does nothing.
 */
public class ByteDanceTracker {

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Reports a login of the given type.
     */
    public static void trackLogin(String type) {
    }

    /**
     * Reports a new account of the given type.
     */
    public static void trackRegister(String type) {
    }

    public static void trackRoleLevel(int level) {
    }

    /**
     * Forgets the user after logout or an account switch.
     */
    public static void reset() {
    }
}
