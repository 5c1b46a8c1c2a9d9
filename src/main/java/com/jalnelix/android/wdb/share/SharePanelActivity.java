/*
 * Full-screen activity with no transition animation that shows the share panels for one ShareDO.
 * onCreate clears temporary share files, reads the ShareDO from intent extras, route parameters or
 * the payload held by WDBShareManager, builds one SharePanel per panel bean into a map keyed by
 * panel name, and picks the first panel to show from the first bean's type. When a poster panel
 * exists, its URL is tagged and shortened through ShareUrlApi before any panel is shown. Panels
 * report back through PanelSwitchListener to swap the visible panel or, once none is showing,
 * finish the activity. A PluginPresenter is kept in step with the lifecycle, base context, theme
 * and activity starts.
 */
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.bean.response.GetShareUrlResponse;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.panel.LinkSharePanel;
import share.panel.PasswordSharePanel;
import share.panel.PosterSharePanel;
import share.panel.PosterSharePanel2;
import share.panel.SharePanel;
import share.panel.TextSharePanel;

public class SharePanelActivity extends DefaultActivity implements IForbidPage,
                                                                  WDBShareManager.PanelSwitchListener {

    /**
     * Created with the activity so it exists before attachBaseContext, which needs it to wrap the
     * base context.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    /**
     * Keyed by each panel's getPanelName(); currentPanelKey and onSwitch look panels up by the
     * same key, so a key matching no panel name shows nothing.
     */
    private Map<String, SharePanel> panels = new HashMap<>();
    private String                  currentPanelKey;
    private ShareDO                 shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        // Zero enter and exit animations; finish() does the same on the way out.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        clearTempFiles();

        setContentView(R.layout.wdb_share_activity_poster);

        // Extras win over route parameters: "share" is read first and "newShareDO" only when
        // "share" is absent, since WDBShareManager puts the same object under both.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getExtras().getSerializable("share");
            if (serializable == null) {
                serializable = getIntent().getExtras().getSerializable("newShareDO");
            }
            // Three payload forms are accepted: a JSON string parsed by fastjson, a ShareDO used
            // as is, or a Map turned to JSON and parsed back into a ShareDO; any other type leaves
            // shareData null.
            if (serializable instanceof String) {
                shareData = JSON.parseObject(((String) serializable), ShareDO.class);
            } else if (serializable instanceof ShareDO) {
                shareData = (ShareDO) serializable;
            } else if (serializable instanceof Map) {
                shareData = JSON.parseObject(JSON.toJSONString(serializable), ShareDO.class);
            }
        } else if (getIntent() != null && getRouteParams() != null
                   && getRouteParams().containsKey("newShareDO")) {
            shareData = JSON.parseObject(((String) getRouteParams().get("newShareDO")), ShareDO.class);
        }

        // WDBShareManager holds the payload when it was too large to pass in the intent, and the
        // route then carries no extras.
        if (shareData == null) {
            shareData = WDBShareManager.getInstance().getLargeData();
        }
        if (shareData == null) {
            finish();
            return;
        }

        ShareDO.ShareHeaderBean headerBean = shareData.headerInfo;
        // The order of the returned beans matters: the first one decides which panel opens first.
        List<SharePanelBean> panelBeans =
                ShareItemFactory.getSharePanels(this, shareData, shareData.invokeType);
        if (panelBeans == null || panelBeans.size() == 0) {
            finish();
            return;
        } else {
            // Example: a first bean of type SHARE_PANEL_TEXT opens "text"; type 104 opens "poster"
            // like SHARE_PANEL_IMAGE, and any unknown type falls back to "share".
            int defaultSelectedPanelType = panelBeans.get(0).panelType;
            if (defaultSelectedPanelType == SharePanelBean.SHARE_PANEL_LINK) {
                currentPanelKey = "share";
            } else if (defaultSelectedPanelType == SharePanelBean.SHARE_PANEL_IMAGE) {
                currentPanelKey = "poster";
            } else if (defaultSelectedPanelType == SharePanelBean.SHARE_PANEL_TEXT) {
                currentPanelKey = "text";
            } else if (defaultSelectedPanelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
                currentPanelKey = "password";
            } else if (defaultSelectedPanelType == 104) {
                currentPanelKey = "poster";
            } else {
                currentPanelKey = "share";
            }
        }
        // Only an explicit needShowToast of 0 turns toasts off; null or any other value turns them
        // on.
        if (shareData.userInfo != null && shareData.userInfo.needShowToast != null &&
                shareData.userInfo.needShowToast == 0) {
            WdShare.getInstance().setNeedShowToast(false);
        } else {
            WdShare.getInstance().setNeedShowToast(true);
        }

        // Beans of unknown type are skipped; a later bean of the same type replaces an earlier
        // panel in the map when their names match.
        for (SharePanelBean panelBean : panelBeans) {
            if (panelBean.panelType == SharePanelBean.SHARE_PANEL_LINK) {
                ShareLinkPanelBean bean = (ShareLinkPanelBean) panelBean;
                SharePanel panel = new LinkSharePanel(this, bean, shareData);
                panel.setPageKey(shareData.pageKey);
                // A panel that shares directly ends the activity at once, and the remaining beans
                // are never built.
                if (panel.isDirectShare()) {
                    finish();
                    return;
                }
                panel.setPanelSwitchListener(this);
                panels.put(panel.getPanelName(), panel);
            } else if (panelBean.panelType == SharePanelBean.SHARE_PANEL_IMAGE) {
                SharePanel panel = null;
                // A panelStyle of -1 picks PosterSharePanel2, any other value PosterSharePanel.
                if (shareData.panelStyle == -1) {
                    panel = new PosterSharePanel2(this, (SharePosterPanelBean) panelBean, headerBean,
                            shareData.userInfo);
                } else {
                    panel = new PosterSharePanel(this, (SharePosterPanelBean) panelBean, headerBean,
                            shareData.userInfo);
                }
                panel.setExtras(shareData.extensionInfo);
                if (panel.isDirectShare()) {
                    finish();
                    return;
                }
                panel.setPanelSwitchListener(this);
                panels.put(panel.getPanelName(), panel);
            } else if (panelBean.panelType == SharePanelBean.SHARE_PANEL_TEXT) {
                ShareTextPanelBean bean = (ShareTextPanelBean) panelBean;
                SharePanel panel = new TextSharePanel(this, bean, headerBean, shareData.userInfo);
                panel.setExtras(shareData.extensionInfo);
                if (panel.isDirectShare()) {
                    finish();
                    return;
                }
                panel.setPanelSwitchListener(this);
                panels.put(panel.getPanelName(), panel);
            } else if (panelBean.panelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
                SharePanel panel = new PasswordSharePanel(this,
                        (ShareTextPanelBean) panelBean, shareData.userInfo);
                panel.setExtras(shareData.extensionInfo);
                if (panel.isDirectShare()) {
                    finish();
                    return;
                }
                panel.setPanelSwitchListener(this);
                panels.put(panel.getPanelName(), panel);
            } else if (panelBean.panelType == 104) {
                SharePanel panel = null;
                if (shareData.panelStyle == -1) {
                    panel = new PosterSharePanel2(this, (SharePosterPanelBean) panelBean, headerBean,
                            shareData.userInfo);
                } else {
                    panel = new PosterSharePanel(this, (SharePosterPanelBean) panelBean, headerBean,
                            shareData.userInfo);
                }
                panel.setExtras(shareData.extensionInfo);
                panel.setPanelSwitchListener(this);
                panels.put(panel.getPanelName(), panel);
            }
        }

        // Reached when every bean had an unknown type.
        if (panels.size() == 0) {
            finish();
            return;
        }

        // A password panel with empty content is always added when none was built, so switching to
        // "password" has a target.
        if (panels.get("password") == null) {
            ShareTextPanelBean bean = new ShareTextPanelBean();
            bean.panelType = SharePanelBean.SHARE_PANEL_PASSWORD;
            bean.content = new ShareTextPanelBean.TextPanel();
            bean.desc = "";
            PasswordSharePanel panel = new PasswordSharePanel(this, bean, shareData.userInfo);
            panel.setExtras(shareData.extensionInfo);
            panel.setPanelSwitchListener(this);
            panels.put(panel.getPanelName(), panel);
        }

        // The poster panel's URL is first given a QR-code link parameter, then shortened;
        // showCurrentPanel runs only from the callback, so nothing is shown until the request
        // succeeds or fails.
        if (panels.get("poster") != null) {
            String baseUrl = panels.get("poster").getUrl();
            String newUrl = ShareJump.addLinkParam(
                    this.getApplicationContext(),
                    baseUrl,
                    ShareDialog.SHARE_TYPE_QR_CODE,
                    "NewBuyerQRCode");
            panels.get("poster").setUrl(newUrl);

            Map<String, String> params = new HashMap<>(1);
            params.put("url", newUrl);
            ShareUrlApi api = ThorManager.getInstance().getService(ShareUrlApi.class);
            api.getShortUrl(params, new ThorLifecycleCallback<GetShareUrlResponse>(this) {
                @Override
                public void onSuccessWithLifecycle(ThorStatus status, GetShareUrlResponse response) {
                    handleShareUrl(status, response);
                }

                // A null response keeps the tagged long URL; either way the first panel is then
                // shown.
                public void handleShareUrl(ThorStatus status, GetShareUrlResponse response) {
                    if (response != null) {
                        panels.get("poster").setUrl(response.shareUrl);
                    }
                    showCurrentPanel();
                }

                @Override
                public void onFailureWithLifecycle(ThorException e) {
                    showCurrentPanel();
                }
            });

        } else {
            showCurrentPanel();
        }
    }

    /**
     * Tracks the "wdb_share_awake" event with the invoke type even when no panel matches
     * currentPanelKey.
     */
    private void showCurrentPanel() {
        SharePanel panel = panels.get(currentPanelKey);
        if (panel != null) {
            panel.show();
        }

        NullMap params = new NullMap();
        params.put("invokeType", String.valueOf(shareData.invokeType));
        WDUT.trackClickEvent("wdb_share_awake", params);
    }

    /**
     * Dismisses every panel, the target included, then shows the target; an empty or unknown key
     * leaves the current panels untouched.
     */
    @Override
    public void onSwitch(String panelKey) {
        if (hasPanel(panelKey)) {
            for (SharePanel panel : panels.values()) {
                panel.dismiss();
            }
            SharePanel sharePanel = panels.get(panelKey);
            if (sharePanel != null) {
                sharePanel.show();
            }
        }
    }

    @Override
    public void onPanelDismiss() {
        boolean isAllPanelDismiss = true;
        for (SharePanel panel : panels.values()) {
            if (panel.isShowing()) {
                isAllPanelDismiss = false;
            }
        }
        if (isAllPanelDismiss) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancel for every platform, using Integer.MAX_VALUE as the platform id, before
        // closing.
        WDMessager.getInstance().post("platform_share_cancel", Integer.MAX_VALUE);
        finish();
    }

    /**
     * Every exit path, the early ones in onCreate included, comes through here, so the zero
     * transition and the ActivityStore task check always run.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        ActivityStore.detectAppTask(this);
    }

    /**
     * Empty or null keys and keys without a panel both yield false.
     */
    private boolean hasPanel(String panelKey) {
        if (TextUtils.isEmpty(panelKey)) {
            return false;
        }
        return panels.get(panelKey) != null;
    }

    /**
     * 清除分享临时文件
     */
    private void clearTempFiles() {
        // Only entries whose names start with "wdb_share_temp_" are deleted; a missing directory
        // or a null listing ends the cleanup, and exceptions are logged rather than thrown.
        File dir = WdShareUtil.getShareCacheDir(getApplicationContext());
        if (!dir.exists()) {
            return;
        }
        try {
            File[] files;
            if (dir.isDirectory() && (null != (files = dir.listFiles()))) {
                if (files.length != 0) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.startsWith("wdb_share_temp_")) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid);
        super.setTheme(theme != 0 ? theme : resid);
    }

    /**
     * Records with ActivityStore that this activity started another one.
     */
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
