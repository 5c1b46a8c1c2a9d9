// Stand-in for the Weibo helper library (com.jalnelix.android.lib.weibo): the app key, redirect url and
// scope come from the <application> meta-data WEIBO_APPKEY, WEIBO_REDIRECT_URL and WEIBO_SCOPE;
// without them the key is the one WdShare.initialize was given, the redirect url Weibo's default page
// and the scope empty (sharing needs none).
package com.jalnelix.android.lib.weibo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnelix.android.wdb.share.util.WdShareUtil;

public final class WeiboConstants {
    private static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private WeiboConstants() {
    }

    public static String getAppKey(Context context) {
        return metaData(context, "WEIBO_APPKEY", WdShareUtil.weiboAppId);
    }

    public static String getRedirectUrl(Context context) {
        return metaData(context, "WEIBO_REDIRECT_URL", DEFAULT_REDIRECT_URL);
    }

    public static String getScope(Context context) {
        return metaData(context, "WEIBO_SCOPE", "");
    }

    private static String metaData(Context context, String name, String fallback) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? fallback : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
