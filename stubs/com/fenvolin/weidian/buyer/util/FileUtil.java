// Stand-in for the buyer app's FileUtil (com.fenvolin.weidian.buyer.util): flags kept in the
// app's preferences "file_util".
package com.fenvolin.weidian.buyer.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class FileUtil {
    private FileUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("file_util", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
