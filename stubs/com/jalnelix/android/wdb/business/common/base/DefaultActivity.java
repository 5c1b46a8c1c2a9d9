// Stand-in for the host app's base activity (com.jalnelix.android.wdb.business.common.base).
package com.jalnelix.android.wdb.business.common.base;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends AppCompatActivity {

    /** Whether the page hides the status bar. */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The query parameters of the route (the intent's data uri) that opened this page. The host names it
     * getParams(), which clashes with Context.getParams() (API 31+), so it is getRouteParams() here. */
    public Map<String, String> getRouteParams() {
        Map<String, String> params = new HashMap<>();
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
