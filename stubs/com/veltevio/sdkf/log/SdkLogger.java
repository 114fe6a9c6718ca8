package com.veltevio.sdkf.log;

/**
 * Stand-in for the outside sdkf logging module: writes the line to standard output.
 */
public class SdkLogger {
    public static void log(String message) {
        System.out.println(message);
    }
}
