/*
 * Shares a ShareInfo to Weibo through the Weibo SDK and reports the outcome when the result intent
 * comes back. onShare stores the context and the ShareEnd and runs initSdk, which checks that
 * Weibo is installed and registers the app. It then trims the title and description and builds a
 * WeiboMultiMessage whose content depends on the panel type and on whether an image is present.
 * fillImage may attach the image as a multi-image content URI in place of a single image.
 * onActivityResult passes the returned intent to WeiboShareCallback, which shows toasts and posts
 * messages, and then calls shareEnd.end().
 */
package com.jalnelix.android.wdb.share.sharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvolin.weidian.buyer.util.BPluginDebugUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jalnelix.android.lib.weibo.WeiboConstants;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.bean.panel.SharePanelBean;
import com.jalnelix.android.wdb.share.interfaces.IShareContainerLife;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WeiboSharer2 extends AbsSharer implements IShareContainerLife {

    /**
     * Created in initSdk and null until a share has been attempted; onActivityResult tests for
     * that.
     */
    private IWBAPI wbApi;
    private ShareEnd shareEnd;
    /**
     * Set by onShare and read by fillImage and onActivityResult, so onShare must run first.
     */
    private Context context;

    /**
     * When Weibo is not installed, shows a toast, calls shareEnd.end() and returns false; missing
     * multi-image support is only logged. The AuthInfo is built before the check but used only for
     * registration.
     */
    private boolean initSdk(Context context) {
        AuthInfo authInfo = new AuthInfo(context, WeiboConstants.getAppKey(context), WeiboConstants.getRedirectUrl(context),
                WeiboConstants.getScope(context));

        wbApi = WBAPIFactory.createWBAPI(context);
        if (!wbApi.isWBAppInstalled()) {
            WdShareUtil.showToast(context, "你还没有安装微博，安装后再来分享吧！", Toast.LENGTH_SHORT);
            if (shareEnd != null) {
                shareEnd.end();
            }
            return false;
        }

        if (!wbApi.isWBAppSupportMultipleImage()) {
            Log.e("WeiboSharer", "isWBAppSupportMultipleImage:false");
        }

        wbApi.registerApp(context, authInfo);
        wbApi.setLoggerEnable(BPluginDebugUtil.isDebug());
        return true;
    }

    /**
     * The context must be an Activity, because it is cast for shareMessage. On success shareEnd is
     * not ended here but in onActivityResult, and true is returned once the message is handed to
     * the SDK.
     */
    @Override
    protected boolean onShare(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        this.context = context;
        this.shareEnd = shareEnd;
        if (!initSdk(context)) {
            return false;
        }
        String title = shareInfo.title;
        String description = shareInfo.description;
        // Titles over 512 characters and descriptions over 1024 keep only their leading part; the
        // title is used only by the webpage object.
        if (title != null && title.length() > 512) {
            title = title.substring(0, 512);
        }
        if (description != null && description.length() > 1024) {
            description = description.substring(0, 1024);
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (shareInfo.sharePanelType != SharePanelBean.SHARE_PANEL_TEXT && shareInfo.sharePanelType != SharePanelBean.SHARE_PANEL_PASSWORD) {
            // Only the link panel gets a webpage object; the other non-text panels go straight to
            // the image step.
            if (shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_LINK) {
                if (TextUtils.isEmpty(shareInfo.jumpUrl)) {
                    Log.e("WeiboSharer", "shareInfo.jumpUrl is empty");
                }

                WebpageObject mediaObject = new WebpageObject();
                mediaObject.title = title;
                mediaObject.description = description;
                // A new random identifier is created for each share.
                mediaObject.identify = UUID.randomUUID().toString();
                mediaObject.actionUrl = shareInfo.jumpUrl;

                mediaObject.thumbData = WdShareUtil.compressBitmap(context, shareInfo.thumbImage, 16.0);
                weiboMessage.mediaObject = mediaObject;
            }

            //Image bitmap
            if (shareInfo.image != null) {
                // When an image is present, a non-empty description goes in as text beside it.
                if (!TextUtils.isEmpty(description)) {
                    TextObject textObject = new TextObject();
                    textObject.text = description;
                    weiboMessage.textObject = textObject;
                }

                if (shareInfo.image != null) {
                    ImageObject imageObject = new ImageObject();
                    // A true result from fillImage means a multi-image URI was attached, and
                    // imageObject is dropped. On false, the bitmap is compressed into imageData
                    // and attached as imageObject.
                    if (!fillImage(shareInfo, weiboMessage, imageObject)) {
                        imageObject.imageData = WdShareUtil.compressBitmap(context, shareInfo.image, 10240.0);
                        weiboMessage.imageObject = imageObject;
                    }
                }
            }

            // An empty text object is added when nothing else set one, for example a link share
            // with no image.
            if (weiboMessage.textObject == null) {
                TextObject text = new TextObject();
                weiboMessage.textObject = text;
            }

            wbApi.shareMessage((Activity) context, weiboMessage, true);
            return true;
        }

        // Text and password panels send only the trimmed description; an empty description sends a
        // message with no objects set.
        if (!TextUtils.isEmpty(description)) {
            TextObject textObject = new TextObject();
            textObject.text = description;
            weiboMessage.textObject = textObject;
        }

        wbApi.shareMessage((Activity) context, weiboMessage, true);
        return true;
    }

    /**
     * Returns true only when the image is attached as a FileProvider content URI in
     * multiImageObject. A file that isPublicStorageFile accepts returns false untouched, so the
     * caller sends compressed bitmap bytes. Before Nougat, imagePath is set but false is still
     * returned, so the caller adds imageData as well.
     */
    private boolean fillImage(ShareInfo shareInfo, WeiboMultiMessage weiboMessage, ImageObject imageObject) {
        if (!TextUtils.isEmpty(shareInfo.imagePath)) {
            File file = new File(shareInfo.imagePath);
            if (WdShareUtil.isPublicStorageFile(file)) {
                return false;
            }

            if (WdShareUtil.isNougatOrLater()) {
                // Read permission on the content URI is granted to the Weibo package so that Weibo
                // can open the file.
                Uri uri = FileProvider.getUriForFile(context, "com.fenvolin.weidian.buyer.share.provider", file);
                context.grantUriPermission("com.sina.weibo", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                MultiImageObject multiImageObj = new MultiImageObject();
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                multiImageObj.imageList = uris;
                weiboMessage.multiImageObject = multiImageObj;
                return true;
            } else {
                imageObject.imagePath = shareInfo.imagePath;
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing if no share has created the API. Any result ends the share after the callback
     * runs, because requestCode and resultCode are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (wbApi == null) {
            return;
        }

        wbApi.doResultIntent(data, new WeiboShareCallback(context));
        if (shareEnd != null) {
            shareEnd.end();
        }
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {}

    @Override
    public boolean isNeedDownloadImage() {
        return true;
    }

    /**
     * Posts a platform_share_* message tagged SHARE_TYPE_SINA for each of the three outcomes, and
     * shows a toast for success and failure but not for cancel.
     */
    public static class WeiboShareCallback implements WbShareCallback {

        Context context;

        public WeiboShareCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete() {
            WdShareUtil.showToast(context, "分享成功！", Toast.LENGTH_SHORT);
            WDMessager.getInstance().post("platform_share_success", ShareDialog.SHARE_TYPE_SINA);
        }

        @Override
        public void onError(UiError error) {
            WdShareUtil.showToast(context, "分享失败！", Toast.LENGTH_SHORT);
            WDMessager.getInstance().post("platform_share_fail", ShareDialog.SHARE_TYPE_SINA);
        }

        @Override
        public void onCancel() {
                WDMessager.getInstance().post("platform_share_cancel", ShareDialog.SHARE_TYPE_SINA);
        }
    }

    /**
     * shareName, shareRes and shareType return null or 0 here.
     */
    @Override
    public String shareName() {
        return null;
    }

    @Override
    public int shareRes() {
        return 0;
    }

    @Override
    public int shareType() {
        return 0;
    }
    @Override
    public String getSharerName() {
        return WdShareUtil.weiboChannel;
    }
}
