/*
 * Writes a bitmap as a PNG to a fixed file in a folder under external storage, with both names
 * taken from string resources, then asks the media scanner to index the file. It returns whether
 * compression succeeded.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotSaver {

    public static boolean saveBitmap(Bitmap bitmap) {
        boolean flag = false;
        String path = Environment.getExternalStorageDirectory() + File.separator
                + AppContext.getStringRes(AppContext.getResourceId("file_name", "string"));
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdir creates only one directory level and its result is not checked; a failure
            // shows up as an IOException when the stream opens, which makes the method return
            // false.
            dirFile.mkdir();
        }
        String fileName = AppContext.getStringRes(AppContext.getResourceId("user_info_screenshot_name", "string"));
        // The file name is fixed, so each save replaces the previous screenshot.
        File myCaptureFile = new File(dirFile, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            // PNG is lossless, so the quality value 100 is ignored.
            flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(myCaptureFile);
            // The scan broadcast is sent even when compress returned false.
            AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

}
