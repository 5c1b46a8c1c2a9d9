// Stand-in for the toast library (com.jalnelix.androd.lib.toast, the library's own spelling).
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastManager {
    private ToastManager() {
    }

    public static void appDefaultToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
