package com.zenvato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Writes a bitmap as a JPEG to a folder on external storage and asks the media scanner to index
 * it.
 */
public class ImageSave {
    static Context _ctx;
    static MediaScannerConnection msConn;
    // save photo to external storage
    public String savePhoto(Bitmap bmp , Context _ctx, String folderName) {
        ImageSave._ctx = _ctx.getApplicationContext();
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File imageFileFolder = new File(sdCardDirectory, folderName);
        // mkdir only makes the last folder; if it already exists the call does nothing.
        imageFileFolder.mkdir();
        Calendar c = Calendar.getInstance();
        // Each part is zero-padded, so 5 March 2021 at 09:07:03 becomes "05032021_09 07 03". Two
        // saves in the same second use the same name, and the later one overwrites.
        String date = fromInt(c.get(Calendar.DATE)) +
                fromInt(c.get(Calendar.MONTH) + 1) +
                fromInt(c.get(Calendar.YEAR)) + "_" +
                fromInt(c.get(Calendar.HOUR_OF_DAY)) + " " +
                fromInt(c.get(Calendar.MINUTE)) + " " +
                fromInt(c.get(Calendar.SECOND));
        File imageFileName = new File(imageFileFolder, date + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFileName);
            // Quality 100 keeps the most detail the JPEG format allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            scanPhoto(imageFileName.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null instead of a path, after closing the stream if it was opened.
            if (out != null) try { out.close(); } catch (Exception ignored) { }
            return null;
        }


        return imageFileName.getAbsolutePath();
    }

    public static String fromInt(int val) {
        return val < 10 ? "0" + val : "" + val;
    }

    // make photo visible on sdcard for all apps
    public static void scanPhoto(final String imageFileName) {
        // Uses the static context from the most recent savePhoto call; the connection disconnects
        // itself once the scan completes.
        msConn = new MediaScannerConnection(_ctx,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                        msConn.scanFile(imageFileName, null);
                    }

                    public void onScanCompleted(String path, Uri uri) {
                        msConn.disconnect();
                    }
                });
        msConn.connect();
    }
}
