/*
 * Collapses session files into one reported total. mergeSessions lists the files in
 * PathConfig.sessionDir that SessionFileFilter accepts. It deletes each one and adds the count
 * encoded in its name, but only when the delete succeeds. A positive total is passed to
 * saveSessionCount, which records it and uploads a report. The running total is kept in the static
 * sessionCount field.
 */
package com.veltevio.sdkf.session;

import com.veltevio.sdkf.report.SessionUploader;
import com.veltevio.sdkf.core.PathConfig;
import com.veltevio.sdkf.core.SessionFactory;
import com.veltevio.sdkf.core.SessionStore;
import com.veltevio.sdkf.log.SdkLogger;

import java.io.File;

/**
 * 会话合并
 */
public class SessionMerger {

    private static int sessionCount = 0;

    /**
     * 解析合并会话计数
     */
    public static void mergeSessions() {
        File dir = new File(PathConfig.sessionDir);
        File[] fs = dir.listFiles(new SessionFileFilter());
        if (fs == null) {
            return;
        }
        // A single file, or none, is left in place and nothing is reported.
        if (fs.length <= 1) {
            return;
        }
        // Each merge counts only the files it removes.
        sessionCount = 0;
        for (File f : fs) {
            String fileName = f.getName();
            int count = parseSessionCount(fileName);
            if (deleteFile(f)) {
                if (count > 0) {
                    sessionCount += count;
                }
            }
        }
        if (sessionCount <= 0) {
            return;
        }
        saveSessionCount(sessionCount);
    }

    /**
     * Reads the third dash-separated field as the count, so "s-1-5" gives 5; a missing field or a
     * non-numeric field hits the catch and gives 0.
     */
    public static int parseSessionCount(String fileName) {
        String[] tmps = fileName.split("-");
        int count = 0;
        try {
            count = Integer.valueOf(tmps[2]);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * 保存合并的会话计数
     */
    private static void saveSessionCount(int sessionCount) {
        // Stores the total in PathConfig and SessionStore, then uploads the built report with the
        // flag of the first SessionFactory entry.
        PathConfig.sessionCount = sessionCount;
        String flag = SessionFactory.get(0).getFlag();
        SdkLogger.log("Merge session count: " + sessionCount);
        SessionStore.setCount(sessionCount);
        SessionUploader.upload(SessionStore.build(), flag);
    }

    /**
     * Returns false for null, for missing paths, for directories and when a check or the delete
     * throws.
     */
    private static boolean deleteFile(File f) {
        if (f == null) {
            return false;
        }
        try {
            if (f.exists() && f.isFile()) {
                return f.delete();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
