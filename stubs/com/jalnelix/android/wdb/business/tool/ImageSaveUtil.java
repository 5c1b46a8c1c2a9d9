// Stand-in for the host's image download helper (com.jalnelix.android.wdb.business.tool.ImageSaveUtil): copies an
// http(s), file (also a plain path or "//host" url) or content url into a file off the main thread and reports on
// the main thread.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weidian.wdimage.imagelib.util.WdImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageSaveUtil {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "image-save");
        t.setDaemon(true);
        return t;
    });

    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure(Throwable error);

        void onProgress(float progress);

        void onCancel();
    }

    /**
     * Writes the url's bytes to destPath (parent folders are made, a partial file is removed on failure).
     * onProgress gets 0..1 when the length is known; scanToGallery asks the media scanner to add the saved file.
     */
    public static void downloadImageAsync(Context context, final String url, final String destPath,
                                          final boolean scanToGallery, final DownloadCallback callback) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            File dest = TextUtils.isEmpty(destPath) ? null : new File(destPath);
            try {
                if (TextUtils.isEmpty(url) || dest == null) {
                    throw new IllegalArgumentException("url and destination path are required");
                }
                copy(app, WdImageUtils.urlAddSchema(Uri.parse(url)), dest, main, callback);
                if (scanToGallery) {
                    MediaScannerConnection.scanFile(app, new String[]{destPath}, null, null);
                }
                main.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(destPath);
                    }
                });
            } catch (final Exception e) {
                if (dest != null) {
                    dest.delete();
                }
                main.post(() -> {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                });
            }
        });
    }

    private static void copy(Context context, Uri uri, File dest, Handler main, final DownloadCallback callback)
            throws IOException {
        String scheme = uri.getScheme();
        long total = -1;
        InputStream in;
        if (scheme == null) {
            in = new FileInputStream(uri.getPath());
            total = new File(uri.getPath()).length();
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
            URLConnection connection = new java.net.URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
            total = connection.getContentLengthLong();
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent > lastPercent && callback != null) {
                    lastPercent = percent;
                    main.post(() -> callback.onProgress(percent / 100f));
                }
            }
        }
    }
}
