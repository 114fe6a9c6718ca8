/*
 * Drives DownloadService through one update download and checks that it ends by opening the system
 * installer. The service is started with an intent carrying the APK URL, and the test waits until
 * the service has enqueued a DownloadManager request. The test then creates the file at that
 * request's destination and marks the request successful. It then sends DownloadManager's
 * completion broadcast and runs the main looper so the service's receiver handles it. Last, it
 * checks the next activity the application started and that the service stopped itself.
 */
package com.belvenor.jqgamesdk.download;

import static com.belvenor.jqgamesdk.SdkTestSupport.string;
import static com.belvenor.jqgamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The update download: DownloadService started with the APK's URL, then DownloadManager's
 * completion broadcast (Robolectric's DownloadManager downloads nothing: the test puts the file
 * where the request asked for it).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void completedDownloadOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As on a phone, the public folders lie in the external storage (FileProvider's external-path).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String url = "http://localhost/update/game-2.apk";
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra(string("key_download_url"), url)).create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Polls rather than checking once, so the request may be enqueued after startCommand
        // returns; exactly one request is expected.
        waitUntil("the download enqueued", () -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());

        File apk = new File(shadowOf(request).getDestination().getPath());
        // mkdirs returns false when the folder already exists, so isDirectory covers a second run
        // in the same sandbox.
        assertTrue(apk.getParentFile().mkdirs() || apk.getParentFile().isDirectory());
        // createNewFile fails if the file is already there, so the assertion also proves that the
        // destination was fresh.
        assertTrue(apk.createNewFile());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Id 0L is the id the test gives the service's only request; the service has to match it
        // to that request before acting.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // The completion receiver runs on the main looper, so the installer intent exists only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        // The saved name is the last segment of the URL, placed under the public Download folder.
        assertTrue(install.getData().getPath().endsWith("/Download/game-2.apk"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
