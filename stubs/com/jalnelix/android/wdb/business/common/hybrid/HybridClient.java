// Stand-in for the host app's web page opener (com.jalnelix.android.wdb.business.common.hybrid): opens
// the url with an ACTION_VIEW intent (a new task from a context that is not an activity).
package com.jalnelix.android.wdb.business.common.hybrid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class HybridClient {
    public static void request(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("HybridClient", "cannot open " + url, e);
        }
    }
}
