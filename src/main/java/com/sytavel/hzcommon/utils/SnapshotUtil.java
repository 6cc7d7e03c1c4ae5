package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.sytavel.hzcommon.log.HZSDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a picture of a view and saves it to the gallery, e.g. the new account's details after
 * registering.
 */
public class SnapshotUtil {

    /**
     * Draws the view into a new ARGB_8888 bitmap of its size. A view not laid out yet is first
     * measured (at most the screen size) and laid out. null when it still has no size or drawing
     * fails.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        try {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                DisplayMetrics dm = view.getResources().getDisplayMetrics();
                int widthSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST);
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            HZSDKLog.e("SnapshotUtil", "getViewBitmap failed: " + e);
            return null;
        }
    }

    /**
     * Writes the bitmap as a PNG named with the time (e.g. "HZSDK_20240101_120000_123.png") into
     * the public Pictures directory, asks the media scanner to add it to the gallery, and returns
     * its absolute path. "" when there is no bitmap or it cannot be written (on Android 10 the app
     * needs legacy external storage for this; from Android 11 apps may write their own pictures
     * there).
     */
    public static String saveBitmap(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        FileOutputStream out = null;
        File file = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            String base = "HZSDK_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            file = new File(dir, base + ".png");
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, base + "_" + i + ".png");
            }
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.close();
                out = null;
                file.delete();
                return "";
            }
            out.flush();
            out.close();
            out = null;
            String path = file.getAbsolutePath();
            if (activity != null) {
                try {
                    MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, new String[]{"image/png"}, null);
                } catch (Exception e) {
                    // the picture is saved; only the gallery does not know of it yet
                }
            }
            return path;
        } catch (Exception e) {
            HZSDKLog.e("SnapshotUtil", "saveBitmap failed: " + e);
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (file != null && file.exists()) {
                file.delete();
            }
            return "";
        }
    }
}
