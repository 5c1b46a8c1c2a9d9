/*
 * Configures the WdShare singleton with the application, a logo URL, platform identifiers and a
 * share resource. It then installs two hooks: a link request that sends the outgoing URL to the
 * Thor ShareUrlApi service, and a jump listener that opens a hybrid page. The link hook always
 * answers its callback, using the returned URL only on a successful non-null response. Any
 * exception thrown during setup is logged, and init returns normally.
 */
package com.jalnelix.android.wdb.share;

import android.app.Application;
import android.util.Log;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.share.bean.response.GetShareUrlResponse;
import com.jalnelix.android.wdb.share.util.ShareLogger;

import java.util.HashMap;
import java.util.Map;

public class ShareInitializer {
    public static void init(Application application) {
        final String TAG = "set share exception";
        try {
            final String logoUrl = "https://cdn.example/img/share_logo_96_96.png";
            WdShare.getInstance().initialize(application, logoUrl, "QQ_APP_ID", "WX_APP_ID_WDBUYER", "WEIBO_APP_KEY", WDBShareManager.WDB_SHARE_RESOURCE);
            WdShare.getInstance().setShareLinkCallback(new WdShare.IShareLinkRequest() {
                @Override
                public void requestLink(final String originalUrl, final WdShare.ShareLinkCallback callback) {
                    // The capacity is 1 because the request carries only the shareUrl entry.
                    Map<String, String> param = new HashMap<>(1);
                    param.put("shareUrl", originalUrl);
                    ShareLogger.logDebug("fangshua origin share url:" + originalUrl);

                    ThorManager.getInstance().getService(ShareUrlApi.class).getUrlNew(param, new ThorCallback<GetShareUrlResponse>() {
                        @Override
                        public void onSuccess(ThorStatus status, GetShareUrlResponse getShareUrlResponse) {
                            // A null or unsuccessful response still yields a link: the unchanged
                            // original URL.
                            if (getShareUrlResponse == null || !getShareUrlResponse.success) {
                                callback.linkCallback(originalUrl);
                            } else {
                                // For example, if success is true and shareUrl is "x", the
                                // callback receives "x".
                                callback.linkCallback(getShareUrlResponse.shareUrl);
                            }
                        }

                        @Override
                        public void onFailure(ThorException e) {
                            // A failed call also falls back to the original URL, so each outcome
                            // calls linkCallback once.
                            callback.linkCallback(originalUrl);
                        }
                    });
                }
            });
            WdShare.getInstance().setJumpListener(new WdShare.ShareTopJumpListener() {
                @Override
                public void jump() {
                    // Uses the global application from Globals, not the one passed to init.
                    HybridClient.request(Globals.getApplication(),"https://app.example/m/rewarded/?#/detail");
                }
            });
        } catch (Exception e) {
            // Hooks installed before a failing step remain set.
            Log.e(TAG, e.getMessage());
        }
    }
}
