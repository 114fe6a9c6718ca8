/*
 * When run, calls retryInit on the held activity, which counts one more init attempt.
 */
package com.belvenor.jqgamesdk.init;

class RetryInitRunnable implements Runnable {
    final InitActivity activity;

    RetryInitRunnable(InitActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.retryInit();
    }
}
