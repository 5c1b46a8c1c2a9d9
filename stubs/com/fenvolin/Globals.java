// Stand-in for the host app's globals (com.fenvolin.Globals): the running Application.
package com.fenvolin;

import android.app.Application;

public final class Globals {
    private Globals() {
    }

    /** The running Application, asked of the framework each time (works with any Application class). */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
