package com.veltevio.sdkf.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside sdkf report module: it keeps each upload it was given (payload and flag)
 * instead of sending it.
 */
public class SessionUploader {
    public static final List<String[]> uploads = new ArrayList<>();

    public static void upload(String payload, String flag) {
        uploads.add(new String[]{payload, flag});
    }
}
