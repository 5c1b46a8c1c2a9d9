/*
 * Forwards whatever launched it to ShareActivity, copying all incoming extras and setting "scene"
 * to the string "5", and then closes at once. Its other overrides pass lifecycle, theme and
 * activity-start calls to a PluginPresenter and to ActivityStore, the same way ShareOldActivity
 * does.
 */
package com.jalnelix.android.wdb.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

@Deprecated
public class SinaEntryActivity extends DefaultActivity {
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    @Override
    protected void attachBaseContext(Context newBase) {
        //每个插件的 activity 都需要重新获取对应 bundle 生成的 context,并且 attach 上去，以便做包隔离
        super.attachBaseContext(pluginPresenter.createContext(newBase));

    }
    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // The presenter is notified before the superclass's onCreate runs, the same order
         // ShareOldActivity uses.
         pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // "scene" is put after the copied extras, so it replaces any "scene" value the caller
        // sent.
        startActivity(new Intent(this, ShareActivity.class).putExtras(getIntent()).putExtra("scene", "5"));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         pluginPresenter.onDestroy();

    }

    @Override
    public void setTheme(int resid) {
        // A result of 0 means the presenter has no mapped theme, so the requested theme is used
        // unchanged.
        int transId = pluginPresenter.getTheme(resid);
        if (transId == 0) {
            transId = resid;
        }
        super.setTheme(transId);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
         pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
         pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
