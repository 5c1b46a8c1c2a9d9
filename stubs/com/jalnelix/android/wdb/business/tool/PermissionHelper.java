// Stand-in for the host app's PermissionHelper (com.jalnelix.android.wdb.business.tool): checks the
// permissions the app holds; it does not ask for them, so a missing one ends in onDenied with the tip.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvolin.Globals;

import java.io.File;

public class PermissionHelper {
    private final String[] permissions;
    private final String deniedTip;

    private PermissionHelper(Builder builder) {
        this.permissions = builder.permissions == null ? new String[0] : builder.permissions;
        this.deniedTip = builder.deniedTip;
    }

    public void prepare(Context context, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(deniedTip)) {
                    Toast.makeText(context, deniedTip, Toast.LENGTH_SHORT).show();
                }
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }

    /** The public pictures directory, or null when external storage is not mounted. */
    public static File getExternalPictureDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** A directory named {@code name} in the app's external cache dir (its cache dir without one). */
    public static File getAppExternalCacheDir(String name, boolean create) {
        Context context = Globals.getApplication();
        if (context == null) {
            return null;
        }
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onNeverAskAgain();
    }

    public static class Builder {
        private String[] permissions;
        private String deniedTip;

        public Builder permission(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder deniedTip(String tip) {
            this.deniedTip = tip;
            return this;
        }

        /** Accepted for the host's API; the stand-in never asks, so there is no "never ask again" state. */
        public Builder neverAskTip(boolean show, String tip) {
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
