// Stand-in for the compression library's request (com.jalnelix.android.lib.imagecompress.base.request): scales the
// image to the max height and width, lowers the JPEG quality (step 10, down to 20) until the max file size holds, then
// shrinks the image by a quarter and tries again; writes the JPEG to the stream and/or the path.
package com.jalnelix.android.lib.imagecompress.base.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnelix.android.lib.imagecompress.base.CompressOptions;
import com.jalnelix.android.lib.imagecompress.base.result.CompressResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressRequest {

    private static final int MIN_QUALITY = 20;
    private static final int MIN_SIDE = 16;

    private final Bitmap bitmap;
    private final String path;
    private CompressOptions options;
    private OutputStream outputStream;
    private String outPath;

    private CompressRequest(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public static CompressRequest from(Bitmap bitmap) {
        return new CompressRequest(bitmap, null);
    }

    public static CompressRequest from(String path) {
        return new CompressRequest(null, path);
    }

    public CompressRequest setCompressOptions(CompressOptions options) {
        this.options = options;
        return this;
    }

    public CompressRequest setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
        return this;
    }

    /** An existing file at the path is replaced. */
    public CompressRequest setOutPath(String outPath, boolean overwrite) {
        this.outPath = outPath;
        return this;
    }

    /** Runs the request (called by VDImageCompress); the source bitmap is left untouched. */
    public CompressResult compress() {
        int maxHeight = options == null ? 0 : options.maxHeight;
        int maxWidth = options == null ? 0 : options.maxWidth;
        int maxFileSize = options == null ? 0 : options.maxFileSize;
        int quality = options == null ? 90 : Math.max(MIN_QUALITY, Math.min(100, options.quality));
        try {
            Bitmap bm = bitmap != null ? bitmap : decode(path, maxHeight);
            if (bm == null) {
                return new CompressResult(false, null);
            }
            if (maxHeight > 0 && bm.getHeight() > maxHeight) {
                bm = Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() * maxHeight / bm.getHeight()), maxHeight, true);
            }
            if (maxWidth > 0 && bm.getWidth() > maxWidth) {
                bm = Bitmap.createScaledBitmap(bm, maxWidth, Math.max(1, bm.getHeight() * maxWidth / bm.getWidth()), true);
            }
            int q = quality;
            while (true) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, q, jpeg);
                if (maxFileSize <= 0 || jpeg.size() <= maxFileSize) {
                    return write(jpeg.toByteArray());
                }
                if (q > MIN_QUALITY) {
                    q = Math.max(MIN_QUALITY, q - 10);
                } else if (bm.getWidth() * 3 / 4 >= MIN_SIDE && bm.getHeight() * 3 / 4 >= MIN_SIDE) {
                    bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * 3 / 4, bm.getHeight() * 3 / 4, true);
                    q = quality;
                } else {
                    return new CompressResult(false, null);
                }
            }
        } catch (IOException | RuntimeException e) {
            return new CompressResult(false, null);
        }
    }

    // Decodes the file with a power-of-two sample size that keeps it at least maxHeight high.
    private static Bitmap decode(String path, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (maxHeight > 0 && o.outHeight / (o.inSampleSize * 2) >= maxHeight) {
            o.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, o);
    }

    private CompressResult write(byte[] jpeg) throws IOException {
        File file = outPath == null ? null : new File(outPath);
        if (outputStream != null) {
            outputStream.write(jpeg);
        }
        if (file != null) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
        }
        return new CompressResult(true, outPath);
    }
}
