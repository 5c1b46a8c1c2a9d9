// Stand-in for the logging library's LoggerConfig (com.fenvolin.lib.log): verbose logging is on in
// debuggable builds of the app.
package com.fenvolin.lib.log;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fenvolin.Globals;

public final class LoggerConfig {
    private LoggerConfig() {
    }

    public static boolean isEnable() {
        Application app = Globals.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
