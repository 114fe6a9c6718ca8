package com.veltevio.sdkf.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only the per-session count files, named "a-b-N" with N all digits, since SessionMerger
 * deletes every file accepted here.
 */
public class SessionFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String[] parts = file.getName().split("-");
        return file.isFile() && parts.length >= 3 && parts[2].matches("\\d+");
    }
}
