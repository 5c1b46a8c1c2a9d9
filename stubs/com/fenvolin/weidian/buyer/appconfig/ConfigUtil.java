// Stand-in for the buyer app's remote configuration (com.fenvolin.weidian.buyer.appconfig): each
// config is a JSON object string kept in the app's preferences "remote_config" under its name.
package com.fenvolin.weidian.buyer.appconfig;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigUtil {
    private ConfigUtil() {
    }

    /** The config of that name, or null when absent or not a JSON object. */
    public static JSONObject getConfig(String name) {
        Context app = Globals.getApplication();
        if (app == null) {
            return null;
        }
        String json = app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(name, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
