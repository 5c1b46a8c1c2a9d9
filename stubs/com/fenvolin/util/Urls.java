// Stand-in for the utils library's Urls (com.fenvolin.util): a url's parts and back, so that
// generateUrl(getScheme(u), getHost(u), getPath(u), getParams(u), getFragment(u)) gives u again
// (query values decoded by getParams, encoded by generateUrl).
package com.fenvolin.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class Urls {
    private Urls() {
    }

    /** The query parameters, decoded; empty when none. */
    public static ArrayMap<String, String> getParams(String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        String query = TextUtils.isEmpty(url) ? null : Uri.parse(url).getEncodedQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
        }
        return params;
    }

    public static String getScheme(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
    }

    /** The host, with ":port" when the url names a port. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    /** The path as written in the url (encoded). */
    public static String getPath(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getEncodedPath();
    }

    /** The fragment as written in the url (encoded). */
    public static String getFragment(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getEncodedFragment();
    }

    /** scheme://host/path?k=v&...#fragment, with the parameters encoded. */
    public static String generateUrl(String scheme, String host, String path, Map<String, String> params, String fragment) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).encodedAuthority(host).encodedPath(path)
                .encodedFragment(fragment);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build().toString();
    }
}
