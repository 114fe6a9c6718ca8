/*
 * Callback with no arguments for an account switch started from the floating ball.
 */
package com.belvenor.jqgamesdk.result;

public interface SwitchAccountForFloatBallListener {
    void onSwitchAccount();
}
