/*
 * Derives an image's width-to-height ratio from a "_<width>_<height>" marker in its URL path. It
 * falls back to 1.0 when the string is empty, the path is missing, no marker is found or either
 * number is not positive.
 */
package com.jalnelix.android.wdb.share.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSizeUtil {

    public static float getAspectRatio(String image) {
        if (TextUtils.isEmpty(image)) {
            return 1.0f;
        }
        // A null result means the parsed Uri had no path, and {0,0} means there was no usable
        // marker.
        int[] size = parseImageSize(Uri.parse(image));
        if (size == null || size.length != 2) {
            return 1.0f;
        }
        int width = size[0];
        int height = size[1];
        if (width <= 0 || height <= 0) {
            return 1.0f;
        }
        // Example: "/p/a_800_600.jpg" gives 800/600 ≈ 1.333; the float cast keeps the fraction.
        return (float) width / height;

    }

    // Reads the "_<width>_<height>" suffix in front of the image extension of the path.
    private static int[] parseImageSize(Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            String path = uri.getPath();
            // The first group allows extra text before the dot, as in "_800_600_q90.jpg", and the
            // trailing group accepts stacked extensions such as ".jpg.webp".
            Pattern p = Pattern.compile("(_(\\d+)_(\\d+)[^\\.]*)?\\.(jpeg|jpg|png|webp|gif|JPEG|JPG|PNG|WEBP|GIF)((.jpeg|.jpg|.png|.webp|.gif|.JPEG|.JPG|.PNG|.WEBP|.GIF)*)$");
            Matcher m = p.matcher(path);
            // Starts zero-filled, so a missing or partial match returns {0,0}, which
            // getAspectRatio turns into 1.0.
            int[] size = new int[2];
            if (m.find()) {
                String width = m.group(2);
                String height = m.group(3);
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    size[0] = parseIntOrDefault(width, 0);
                    size[1] = parseIntOrDefault(height, 0);
                }
            }

            return size;
        } else {
            return null;
        }
    }

    private static int parseIntOrDefault(String str, int defValue) {
        int value = defValue;

        try {
            // Malformed or overflowing digits, e.g. "99999999999", throw here and leave the
            // default.
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
