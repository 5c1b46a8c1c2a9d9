// Stand-in for the image library's url helpers (com.weidian.wdimage.imagelib.util.WdImageUtils).
package com.weidian.wdimage.imagelib.util;

import android.net.Uri;

public class WdImageUtils {

    /**
     * A scheme-less "//host/path" uri gets "https:"; any other uri is returned as it is.
     */
    public static Uri urlAddSchema(Uri uri) {
        if (uri == null || uri.getScheme() != null || !uri.toString().startsWith("//")) {
            return uri;
        }
        return Uri.parse("https:" + uri);
    }
}
