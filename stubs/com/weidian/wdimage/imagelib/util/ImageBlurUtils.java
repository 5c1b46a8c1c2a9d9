// Stand-in for the image library's blur helper (com.weidian.wdimage.imagelib.util.ImageBlurUtils):
// a box blur in plain Java instead of RenderScript.
package com.weidian.wdimage.imagelib.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageBlurUtils {

    /**
     * Blurs the bitmap with a box of the given radius (1..25, as RenderScript allows), once along the rows and
     * once along the columns. canReuseInBitmap: blur a mutable source in place; otherwise a blurred copy is returned.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null) {
            return null;
        }
        int r = Math.max(1, Math.min(25, radius));
        Bitmap out = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, temp, h, w, w, 1, r);
        blurLines(temp, pixels, w, h, 1, w, r);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // Each output pixel is the mean of the pixels within r along its line (prefix sums per channel).
    private static void blurLines(int[] in, int[] out, int lines, int len, int lineStride, int step, int r) {
        int[][] sums = new int[4][len + 1];
        for (int i = 0; i < lines; i++) {
            int base = i * lineStride;
            for (int j = 0; j < len; j++) {
                int c = in[base + j * step];
                for (int ch = 0; ch < 4; ch++) {
                    sums[ch][j + 1] = sums[ch][j] + ((c >>> (24 - 8 * ch)) & 0xff);
                }
            }
            for (int j = 0; j < len; j++) {
                int lo = Math.max(0, j - r);
                int hi = Math.min(len - 1, j + r);
                int c = 0;
                for (int ch = 0; ch < 4; ch++) {
                    c |= ((sums[ch][hi + 1] - sums[ch][lo]) / (hi - lo + 1)) << (24 - 8 * ch);
                }
                out[base + j * step] = c;
            }
        }
    }
}
