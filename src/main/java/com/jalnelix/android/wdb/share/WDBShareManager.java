/*
 * Entry point and shared state for the share panel: a lazily created singleton holds the payload
 * too large to pass in an intent, and a ShareResultReceiver whose listener receives share
 * outcomes. jumpToSharePanel debounces calls, then either stores the ShareDO here and navigates
 * with no extras, or puts it in a Bundle for SharePanelActivity to read. Every public method first
 * calls SDKManager's checkInit for "Share". PanelSwitchListener is the callback SharePanelActivity
 * implements for its panels.
 */
package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.fenvolin.Globals;
import com.fenvolin.compat.KDApplication;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.sdkmanager.api.SDKManager;

import java.util.Map;

public class WDBShareManager {
    /**
     * Lets a panel ask its host to show another panel by key, or report that it was dismissed.
     */
    public interface PanelSwitchListener {
        void onSwitch(String panelKey);

        void onPanelDismiss();
    }

    public interface ShareResultListener {

             /**
             * 分享成功的回调
             *
             * @param platform 平台ID
             * @param extra 用户回传的分享信息
             */
            void onShareComplete(int platform, Map<String, Object> extra);

            /**
             * 分享出错的回调
             *
             * @param platform 平台ID
             * @param extra 用户回传的分享信息
             * @param error 错误消息
             */
            void onShareError(int platform, Map<String, Object> extra, String error);

            /**
             * 取消分享的回调
             *
             * @param platform 平台ID
             * @param extra 用户回传的分享信息
             */
            void onShareCancel(int platform, Map<String, Object> extra);
        }

    /**
     * Adds a callback for the moment the user picks a platform, before any result arrives.
     */
    public interface ShareLifeListener extends ShareResultListener {
        void onShareClick(int platform);
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WDBShareManager mInstance;
    private ShareDO                         mLargeData;
    private ShareResultReceiver             mResultReceiver = new ShareResultReceiver();
    /**
     * Receives a copy of a link panel's image when isTooLarge strips that image from a ShareDO.
     */
    public static           Bitmap          thumbBitmapWf;
    private static long launchTimeStamp;

    /**
     * Layout and drawable ids for the share dialog and its platform icons; some drawables appear
     * more than once.
     */
    public final static int[] WDB_SHARE_RESOURCE = new int[]{
            // dialog layout
            R.layout.wdb_share_dialog,
            // view layout
            R.layout.wdb_share_view,
            // weibo
            R.drawable.wdb_share_ic_weibo,
            R.drawable.wdb_share_ic_wechat,
            R.drawable.wdb_share_ic_wechat_friend,
            R.drawable.wdb_share_ic_qq,
            // share with qq zone
            R.drawable.wdb_share_ic_qqzone,
            R.drawable.wdb_share_ic_link,
            // save picture
            R.drawable.wdb_share_ic_save,
            // share as picture
            R.drawable.wdb_share_ic_poster,
            R.drawable.wdb_share_ic_wechat,
            R.drawable.wdb_share_ic_wd_friend,
            R.drawable.wdb_share_ic_wechat_friend,
            R.drawable.wdb_share_ic_dot,
    };

    public static WDBShareManager getInstance() {
        SDKManager.getInstance().checkInit("Share");
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (WDBShareManager.class) {
                if (mInstance == null) {
                    mInstance = new WDBShareManager();
                }
            }
        }
        return mInstance;
    }


    public void setShareDO(ShareDO shareDO) {
        SDKManager.getInstance().checkInit("Share");
        mLargeData = shareDO;
    }

    /**
     * SharePanelActivity reads this when its intent carries no payload; nothing here clears it
     * after use.
     */
    public ShareDO getLargeData() {
        SDKManager.getInstance().checkInit("Share");
        return mLargeData;
    }

    public static void jumpToSharePanel(Context context, ShareDO share) {
        SDKManager.getInstance().checkInit("Share");
        // Debounce: launchTimeStamp starts at 0, so the first call passes; after an accepted call
        // at 1000 ms, a call at 1050 ms is dropped and one at 1120 ms is accepted.
        if (System.currentTimeMillis() - launchTimeStamp < 100) {
            return;
        }
        launchTimeStamp = System.currentTimeMillis();

        // Large payloads skip the Bundle and are left in the singleton for the activity to fetch.
        if (isTooLarge(share)) {
            getInstance().setShareDO(share);
            Nav.from(context).toUri("weidianbuyer://wdb/share_panel");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", share);
        // Stored under both keys; the activity reads "share" first.
        bundle.putSerializable("newShareDO", share);
        Nav.from(context).withExtras(bundle).disallowLoopback().toUri("weidianbuyer://wdb/share_panel");
    }


    /**
     * The listener is set after navigation starts, and is set even when the debounce dropped the
     * jump.
     */
    public void jumpToSharePanel(Context context, ShareDO share, ShareResultListener listener) {
        SDKManager.getInstance().checkInit("Share");
        jumpToSharePanel(context, share);
        setShareResultListener(listener);
    }

    /**
     * Returns null when the application is not a KDApplication or the lookup throws.
     */
    private static Activity getTopActivity() {
        try {
            Application app = Globals.getApplication();
            if (app instanceof KDApplication) {
                return ((KDApplication) app).getTopicActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setShareResultListener(ShareResultListener listener) {
        SDKManager.getInstance().checkInit("Share");
        mResultReceiver.setListener(listener);
    }

    /**
     * The first link panel with an image forces the large path: the image is copied into
     * thumbBitmapWf and cleared from the panel, which changes the caller's ShareDO. Otherwise the
     * payload counts as large when its string form exceeds 10,000 characters.
     */
    private static boolean isTooLarge(ShareDO share) {
        if (share == null) {
            return false;
        }
        JSONArray panelBeans = share.panelList;
        if (panelBeans != null) {
            for (int i = 0; i < panelBeans.size(); i++) {
                Object o = panelBeans.get(i);
                if (o instanceof ShareLinkPanelBean) {
                    ShareLinkPanelBean.LinkPanel panel = ((ShareLinkPanelBean) o).content;
                    if (panel != null && panel.image != null) {
                        thumbBitmapWf = panel.image.copy(panel.image.getConfig(), true);
                        panel.image = null;
                        return true;
                    }
                }
            }
        }

        return share.toString().length() > 10 * 1000;

    }

}
