/*
 * Callback with no arguments that the SDK calls to signal an exit.
 */
package com.belvenor.jqgamesdk.result;

public interface OnExitListener {
    void onExit();
}
