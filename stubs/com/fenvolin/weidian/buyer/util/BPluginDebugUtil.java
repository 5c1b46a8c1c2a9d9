// Stand-in for the buyer app's BPluginDebugUtil (com.fenvolin.weidian.buyer.util): a debuggable app is a debug build.
package com.fenvolin.weidian.buyer.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fenvolin.Globals;

public final class BPluginDebugUtil {
    private BPluginDebugUtil() {
    }

    public static boolean isDebug() {
        Application app = Globals.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
