// Stand-in for the client core library's ApplicationCompat: the running Application (see Globals).
package com.jalnelix.android.lib.client.core;

import android.content.Context;

import com.fenvolin.Globals;

public final class ApplicationCompat {
    private ApplicationCompat() {
    }

    public static Context getApplicationContext() {
        return Globals.getApplication();
    }
}
