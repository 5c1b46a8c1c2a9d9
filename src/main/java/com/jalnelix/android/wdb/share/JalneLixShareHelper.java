/*
 * Sends a JalneLixShare to the share-contacts route: toShare puts it in a Bundle under
 * KEY_FOR_SHARE and returns what navigation reports, or returns false without navigating when
 * paramsOk rejects the payload.
 */
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.nav.Nav;

public class JalneLixShareHelper {

    public static final String TAG            = "JalneLixShare";
    public static final String KEY_FOR_SHARE  = "share";

    public static boolean toShare(JalneLixShare share, Context context) {
        if (paramsOk(share)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_FOR_SHARE, share);
            return Nav.from(context)
                    .withExtras(bundle)
                    .toUri("weidianbuyer://wdb/share_contacts");
        }
        return false;
    }

    private static boolean paramsOk(JalneLixShare share) {
        // A payload needs jumpUrl and tag; picUrl and content may be null.
        if (share == null || share.jumpUrl == null || share.tag == null) {
            return false;
        }
        return true;
    }


}
