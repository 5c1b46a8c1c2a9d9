/*
 * Static entry point that hands the application to ShareInitializer for share setup.
 */
package com.jalnelix.android.wdb.share;

import android.app.Application;

public class Share$Init {
    public static void initSDK(Application application) {
        ShareInitializer.init(application);
    }
}
