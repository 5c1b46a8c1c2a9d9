// Stand-in for the host app's router (com.fenvolin.nav): opens a uri with an ACTION_VIEW intent limited
// to the app's own package, with the extras; answers whether an activity handles it and was started.
package com.fenvolin.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class Nav {
    private final Context context;
    private Bundle extras;
    private boolean noLoopback;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public Nav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /** Skip a route that would reopen the calling activity. */
    public Nav disallowLoopback() {
        noLoopback = true;
        return this;
    }

    public boolean toUri(String uri) {
        return !TextUtils.isEmpty(uri) && toUri(Uri.parse(uri));
    }

    public boolean toUri(Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (target == null || target.activityInfo == null) {
            return false;
        }
        Activity caller = activityOf(context);
        if (noLoopback && caller != null && caller.getClass().getName().equals(target.activityInfo.name)) {
            return false;
        }
        if (caller == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("Nav", "cannot open " + uri, e);
            return false;
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
