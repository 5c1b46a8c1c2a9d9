// Stand-in for the plug-in framework's PluginPresenter (com.weidian.framework.bundle): here the plug-in
// runs inside the host's own package, so there is no separate bundle context or theme to swap in.
package com.weidian.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {
    public PluginPresenter(Activity activity) {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    /** The context the activity attaches: the host's own one. */
    public Context createContext(Context base) {
        return base;
    }

    /** The bundle's replacement for a theme, 0 meaning "keep the original". */
    public int getTheme(int resId) {
        return 0;
    }

    public void startActivityForResult(Intent intent) {
    }
}
