/*
 * Runs SessionMerger against a temporary folder set as PathConfig.sessionDir, with
 * SessionUploader.uploads cleared before each test. When two or more files named like s-1-3 are
 * present, they are deleted, the numbers in their third field are summed into
 * PathConfig.sessionCount, and one upload is sent. A single such file is left as it is. Other
 * names, .log files and folders are left alone.
 */
package com.veltevio.sdkf.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltevio.sdkf.core.PathConfig;
import com.veltevio.sdkf.report.SessionUploader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SessionMergerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        PathConfig.sessionDir = folder.getRoot().getPath();
        SessionUploader.uploads.clear();
    }

    @Test
    public void mergesCountFilesIntoTheirTotalAndLeavesOtherFiles() throws Exception {
        File first = folder.newFile("s-1-3");
        File second = folder.newFile("s-2-4");
        File other = folder.newFile("notes.txt");
        File log = folder.newFile("s-3-7.log");
        folder.newFolder("d-1-5");

        SessionMerger.mergeSessions();

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(other.exists());
        assertTrue(log.exists());
        // 3 from s-1-3 plus 4 from s-2-4; the log file's 7 and the folder's 5 are not counted.
        assertEquals(7, PathConfig.sessionCount);
        assertEquals(1, SessionUploader.uploads.size());
        assertEquals("{\"sessionCount\":7}", SessionUploader.uploads.get(0)[0]);

        // A later merge counts only its own files.
        folder.newFile("s-4-1");
        folder.newFile("s-5-2");
        SessionMerger.mergeSessions();
        // 1 + 2 = 3, so the count is replaced and not added to the earlier 7.
        assertEquals(3, PathConfig.sessionCount);
    }

    @Test
    public void leavesASingleCountFileAsItIs() throws Exception {
        File only = folder.newFile("s-1-3");

        SessionMerger.mergeSessions();

        assertTrue(only.exists());
        assertTrue(SessionUploader.uploads.isEmpty());
    }

    @Test
    public void parsesTheThirdFieldAsTheCount() {
        assertEquals(7, SessionMerger.parseSessionCount("a-b-7"));
        // Fewer than three fields, or a third field that is not a number, gives 0.
        assertEquals(0, SessionMerger.parseSessionCount("a-b"));
        assertEquals(0, SessionMerger.parseSessionCount("a-b-x"));
    }
}
