/*
 * Callback with no arguments that signals a logout during an account switch.
 */
package com.belvenor.jqgamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
