// Stand-in for the sign-in library (com.jalnelix.login): the signed-in user is the LoginResponse JSON
// the host's login page stores in the app's preferences "wdlogin" under "userInfo".
package com.jalnelix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenvolin.Globals;
import com.jalnelix.login.model.response.LoginResponse;

public final class WdLogin {
    private static final String PREFS = "wdlogin";
    private static final String KEY_USER = "userInfo";
    private static final String LOGIN_ROUTE = "weidianbuyer://wdb/login";
    private static final WdLogin INSTANCE = new WdLogin();

    private WdLogin() {
    }

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        LoginResponse user = getUserInfo();
        return user != null && !TextUtils.isEmpty(user.userId);
    }

    /** The stored user, or null when none (or unreadable) is stored. */
    public LoginResponse getUserInfo() {
        Context app = Globals.getApplication();
        if (app == null) {
            return null;
        }
        String json = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, LoginResponse.class);
        } catch (Exception e) {
            Log.w("WdLogin", "unreadable user info", e);
            return null;
        }
    }

    public void jumpToLoginPage(Context context) {
        Intent intent = loginIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("WdLogin", "cannot open the login page", e);
        }
    }

    public void jumpToLoginPageForResult(Context context, int requestCode) {
        if (!(context instanceof Activity)) {
            jumpToLoginPage(context);
            return;
        }
        try {
            ((Activity) context).startActivityForResult(loginIntent(context), requestCode);
        } catch (Exception e) {
            Log.w("WdLogin", "cannot open the login page", e);
        }
    }

    private static Intent loginIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(LOGIN_ROUTE)).setPackage(context.getPackageName());
    }
}
