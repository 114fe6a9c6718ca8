package com.veltevio.sdkf.session;

import com.veltevio.sdkf.core.PathConfig;

import java.io.File;
import java.nio.file.Files;

/**
 * Example of the library call: a folder with a few count files is merged and the total printed.
 */
public class SessionMergeExample {
    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("sessions").toFile();
        for (String name : new String[]{"main-1-2", "main-2-5", "main-3-1"}) {
            new File(dir, name).createNewFile();
        }
        PathConfig.sessionDir = dir.getPath();
        SessionMerger.mergeSessions();
        System.out.println("merged total: " + PathConfig.sessionCount + ", files left: " + dir.list().length);
    }
}
