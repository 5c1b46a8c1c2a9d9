// Stand-in for the utils library's MediaFileCompatUtil (com.fenvolin.util): public images through MediaStore.
package com.fenvolin.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public final class MediaFileCompatUtil {
    private MediaFileCompatUtil() {
    }

    public static final class Query {
        private Query() {
        }

        /** The content uri of the image at path: the MediaStore entry found, else a new one; null if neither works. */
        public static Uri imageContentUri(Context context, String path) {
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            try (Cursor cursor = resolver.query(images, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(images, cursor.getLong(0));
                }
                File file = new File(path);
                String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : "image/jpeg");
                String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParent() + File.separator;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && file.getParent() != null
                        && (file.getParent() + File.separator).startsWith(root)) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getParent().substring(root.length()));
                } else {
                    values.put(MediaStore.MediaColumns.DATA, path);
                }
                return resolver.insert(images, values);
            } catch (Exception e) {
                Log.w("MediaFileCompatUtil", "no content uri for " + path, e);
                return null;
            }
        }
    }
}
