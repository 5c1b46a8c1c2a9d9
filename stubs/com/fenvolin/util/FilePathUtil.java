// Stand-in for the utils library's FilePathUtil (com.fenvolin.util).
package com.fenvolin.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class FilePathUtil {
    private FilePathUtil() {
    }

    /** Whether the path lies in one of the app's own directories (data, files, cache, external app dirs). */
    public static boolean isPrivateFile(Context context, String path) {
        if (context == null || path == null) {
            return false;
        }
        String file = canonical(new File(path));
        File[] dirs = {new File(context.getApplicationInfo().dataDir), context.getFilesDir(), context.getCacheDir(),
                context.getExternalFilesDir(null), context.getExternalCacheDir()};
        for (File dir : dirs) {
            if (dir != null) {
                String d = canonical(dir);
                if (file.equals(d) || file.startsWith(d + File.separator)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
