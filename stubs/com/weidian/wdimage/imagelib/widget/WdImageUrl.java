// Stand-in for the image library's CDN url helper (com.weidian.wdimage.imagelib.widget.WdImageUrl): writes the
// target size and crop mode as the query parameters w, h and cp, and reads a size written in the file name.
package com.weidian.wdimage.imagelib.widget;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WdImageUrl {

    private static final Pattern SIZE_IN_NAME = Pattern.compile("_(\\d+)[xX_](\\d+)(\\.\\w+)*$");

    private final Uri uri;
    private int targetWidth;
    private int targetHeight;
    private int cpMode;

    private WdImageUrl(Uri uri) {
        this.uri = uri;
    }

    public static WdImageUrl from(Uri uri) {
        return new WdImageUrl(uri);
    }

    public static WdImageUrl from(String url) {
        return new WdImageUrl(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public WdImageUrl setTargetHeight(int height) {
        targetHeight = height;
        return this;
    }

    public WdImageUrl setTargetWidth(int width) {
        targetWidth = width;
        return this;
    }

    public WdImageUrl setTargetCpMode(int cpMode) {
        this.cpMode = cpMode;
        return this;
    }

    /**
     * The url with w=&lt;width&gt;, h=&lt;height&gt;, cp=&lt;mode&gt; (each only when set above 0) in place of any earlier
     * w/h/cp; other parameters keep their order. Null for an empty url; an opaque uri is returned as it is.
     */
    public Uri getFinalUri() {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return null;
        }
        if (uri.isOpaque() || (targetWidth <= 0 && targetHeight <= 0 && cpMode <= 0)) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"w".equals(name) && !"h".equals(name) && !"cp".equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        if (targetWidth > 0) {
            builder.appendQueryParameter("w", String.valueOf(targetWidth));
        }
        if (targetHeight > 0) {
            builder.appendQueryParameter("h", String.valueOf(targetHeight));
        }
        if (cpMode > 0) {
            builder.appendQueryParameter("cp", String.valueOf(cpMode));
        }
        return builder.build();
    }

    /**
     * Width / height from a "_&lt;w&gt;x&lt;h&gt;" or "_&lt;w&gt;_&lt;h&gt;" size at the end of the file name
     * (before its extensions), e.g. "tag_120x40.png" gives 3; the default when there is none.
     */
    public float getRatioInPath(int defaultRatio) {
        String name = uri == null ? null : uri.getLastPathSegment();
        if (name != null) {
            Matcher m = SIZE_IN_NAME.matcher(name);
            if (m.find()) {
                try {
                    float w = Integer.parseInt(m.group(1));
                    float h = Integer.parseInt(m.group(2));
                    if (w > 0 && h > 0) {
                        return w / h;
                    }
                } catch (NumberFormatException ignored) {
                    // too many digits: no usable size
                }
            }
        }
        return defaultRatio;
    }
}
