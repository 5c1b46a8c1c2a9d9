// Stand-in for the QQ open SDK's entry (com.tencent.tauth.Tencent); the host program QQ is not rebuilt: a share
// request goes to the QQ app as an ACTION_VIEW intent (mqqapi://share/to_fri, mqqapi://share/to_qzone or
// mqqapi://qzone/publish, package com.tencent.mobileqq, the params bundle as extras plus "appid" and
// "file_provider"), started for result 10103 (QQ) or 10104 (QZone); QQ's answer comes back through
// onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {

    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final String authority;

    private Tencent(String appId, String authority) {
        this.appId = appId;
        this.authority = authority;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, authority);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "mqqapi://share/to_fri", params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "mqqapi://share/to_qzone", params, listener, REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "mqqapi://qzone/publish", params, listener, REQUEST_QZONE_SHARE);
    }

    private void send(Activity activity, String target, Bundle params, IUiListener listener, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(QQ_PACKAGE);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("appid", appId).putExtra("file_provider", authority);
        try {
            activity.getPackageManager().getApplicationInfo(QQ_PACKAGE, 0);
            activity.startActivityForResult(intent, requestCode);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onError(new UiError());
        }
    }

    /**
     * For 10103/10104: RESULT_OK → onComplete(the answer's extras, or null), RESULT_CANCELED → onCancel(),
     * any other result → onError. Returns whether the result was QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError());
        }
        return true;
    }
}
