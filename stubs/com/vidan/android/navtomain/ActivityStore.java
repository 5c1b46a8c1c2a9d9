// Stand-in for the host's activity-task bookkeeping (com.vidan.android.navtomain); the host keeps no
// task records here, so both calls do nothing.
package com.vidan.android.navtomain;

import android.app.Activity;

public final class ActivityStore {
    private ActivityStore() {
    }

    public static void detectAppTask(Activity activity) {
    }

    public static void recordStartNext(Activity activity) {
    }
}
