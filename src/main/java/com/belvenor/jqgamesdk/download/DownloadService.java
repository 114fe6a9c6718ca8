/*
 * Downloads a file through the system DownloadManager and, when it finishes, opens it for install
 * as an APK. Each start command reads the URL from the intent on a new thread, enqueues the
 * request and keeps its id. A receiver registered in onCreate hears every download-complete
 * broadcast and checks the status of that id. On success it rebuilds the file path from the URL's
 * last segment, opens the package installer and stops the service, whose onDestroy unregisters the
 * receiver.
 */
package com.belvenor.jqgamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.belvenor.jqgamesdk.utils.AppContext;

import java.io.File;

public class DownloadService extends Service {
    private String downloadUrl;
    /**
     * Id from the latest enqueue; each start command overwrites it, so only the most recent
     * download is checked.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            installIfCompleted();
        }
    };

    /**
     * The broadcast fires for any finished download, so the query filtered by downloadId decides;
     * an unknown id or a failed download leaves nothing to install.
     */
    private void installIfCompleted() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            // The name is the URL from its last slash on, slash included, the same name used at
            // enqueue; for .../game.apk it is /game.apk under the public Downloads folder.
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            File apkFile = new File(filePath);
            installApk(apkFile);
            stopSelf();
        }
        cursor.close();
    }

    private void installApk(File file) {
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                uri = Uri.fromFile(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            AppContext.getContext().startActivity(intent);
        }
    }

    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE );
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        downloadManager = (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The extra's key is itself a string resource, so the sender must use the same
                // key_download_url text.
                downloadUrl = intent.getStringExtra(AppContext.getStringRes(AppContext.getResourceId("key_download_url", "string")));
                startDownload();
            }
        }).start();
        // A restart after the process was killed hands the same intent again, never a null one.
        return START_REDELIVER_INTENT;
    }
}
