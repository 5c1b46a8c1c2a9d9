package com.jalnelix.android.wdb.share.example;

import com.fenvolin.compat.KDApplication;
import com.jalnelix.android.wdb.share.Share$Init;

/**
 * The host's part: the buyer app starts the share plug-in when it starts.
 */
public class ExampleApplication extends KDApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set up the share plug-in on every start, before any panel can open.
        Share$Init.initSDK(this);
    }
}
