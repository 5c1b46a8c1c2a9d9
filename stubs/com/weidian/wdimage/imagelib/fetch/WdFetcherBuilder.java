// Stand-in for the image library's fetch request builder (com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder):
// loads http(s), file (also a plain path), content and android.resource uris off the main thread, scales the
// bitmap to the asked size and answers the callback on the main thread.
package com.weidian.wdimage.imagelib.fetch;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.weidian.wdimage.imagelib.util.WdImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WdFetcherBuilder {

    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "wdimage-fetch");
        t.setDaemon(true);
        return t;
    });

    private final Uri uri;
    private int cp;
    private int width;
    private int height;
    private WdImageFetchListener callBack;

    private WdFetcherBuilder(Uri uri) {
        this.uri = uri;
    }

    public static WdFetcherBuilder newBuilderWithSource(Uri uri) {
        return new WdFetcherBuilder(uri);
    }

    public static WdFetcherBuilder newBuilderWithString(String url) {
        return new WdFetcherBuilder(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Crop mode: not 0 with both a width and a height crops the centre to exactly that size.
     */
    public WdFetcherBuilder setCp(int cp) {
        this.cp = cp;
        return this;
    }

    public WdFetcherBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public WdFetcherBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public WdFetcherBuilder setCallBack(WdImageFetchListener callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * The stand-in always decodes for the callback, so the behaviour is accepted as it is.
     */
    public WdFetcherBuilder setFetchBehavior(FetchImgForCallback behavior) {
        return this;
    }

    /**
     * BitmapFactory decodes the first frame of an animated image, i.e. the preview frame these options ask for.
     */
    public WdFetcherBuilder setImageDecodeOptions(ImageDecodeOptions options) {
        return this;
    }

    public Fetcher build() {
        return new Fetcher(uri, cp, width, height, callBack);
    }

    public static final class Fetcher {
        private final Uri uri;
        private final int cp;
        private final int width;
        private final int height;
        private final WdImageFetchListener callBack;

        Fetcher(Uri uri, int cp, int width, int height, WdImageFetchListener callBack) {
            this.uri = uri;
            this.cp = cp;
            this.width = width;
            this.height = height;
            this.callBack = callBack;
        }

        public void performFetch() {
            final String url = uri == null ? null : uri.toString();
            EXECUTOR.execute(() -> {
                Bitmap loaded = null;
                try {
                    loaded = uri == null ? null : scale(decode(read(WdImageUtils.urlAddSchema(uri))));
                } catch (Exception e) {
                    Log.w("WdFetcherBuilder", "fetch failed: " + url, e);
                }
                final Bitmap bitmap = loaded;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callBack == null) {
                        return;
                    }
                    if (bitmap != null) {
                        callBack.onFetchSuccess(url, bitmap);
                    } else {
                        callBack.onFetchFailed(url);
                    }
                });
            });
        }

        private static byte[] read(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            InputStream in;
            if (scheme == null) {
                in = new FileInputStream(uri.getPath());
            } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                URLConnection connection = new java.net.URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                in = connection.getInputStream();
            } else {
                in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        // Decodes with a power-of-two sample size that keeps the image at least as large as the asked size.
        private Bitmap decode(byte[] data) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while ((width > 0 || height > 0)
                    && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        // Fits the bitmap into width x height keeping its aspect (one side 0: that side follows), or crops the
        // centre to exactly width x height in crop mode; no size asked keeps the bitmap as it is.
        private Bitmap scale(Bitmap bm) {
            if (bm == null || (width <= 0 && height <= 0)) {
                return bm;
            }
            float sx = width > 0 ? (float) width / bm.getWidth() : 0;
            float sy = height > 0 ? (float) height / bm.getHeight() : 0;
            if (cp != 0 && width > 0 && height > 0) {
                float s = Math.max(sx, sy);
                int cw = Math.min(bm.getWidth(), Math.round(width / s));
                int ch = Math.min(bm.getHeight(), Math.round(height / s));
                Bitmap crop = Bitmap.createBitmap(bm, (bm.getWidth() - cw) / 2, (bm.getHeight() - ch) / 2, cw, ch);
                return Bitmap.createScaledBitmap(crop, width, height, true);
            }
            float s = sx == 0 ? sy : sy == 0 ? sx : Math.min(sx, sy);
            int w = Math.max(1, Math.round(bm.getWidth() * s));
            int h = Math.max(1, Math.round(bm.getHeight() * s));
            return w == bm.getWidth() && h == bm.getHeight() ? bm : Bitmap.createScaledBitmap(bm, w, h, true);
        }
    }
}
