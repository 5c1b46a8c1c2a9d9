/*
 * Shares links or local images to QQ Zone through the Tencent SDK. Link shares go through
 * shareToQzone; local image shares go through publishToQzone, chosen by the publish flag. The
 * Bundle format for a link's image depends on the installed QQ version code. No ShareEnd is kept:
 * each uiListener callback, onWarning included, ends the flow by finishing the ShareActivity held
 * in shareContext. Because of that, onShare must run before any result is forwarded through
 * onActivityResult.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenvolin.lib.log.LoggerConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.activity.ShareActivity;
import com.jalnelix.android.wdb.share.bean.panel.SharePanelBean;
import com.jalnelix.android.wdb.share.interfaces.IShareContainerLife;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.util.ArrayList;

/**
 * QQ空间分享类
 */
public class QzoneSharer extends AbsSharer implements IShareContainerLife {
    /**
     * This listener may be null and is only notified from uiListener.
     */
    private OnShareCallbackListener shareCallbackListener;
    /**
     * This path is set only when the image branch produced a non-empty path, and it is deleted on
     * complete, error or cancel.
     */
    private String localImagePath;
    /**
     * uiListener casts this to ShareActivity to finish it, so it must be one.
     */
    private Context shareContext;
    /**
     * This field is static and shared across instances, and it is replaced on each sendToQzone
     * call.
     */
    public static Tencent tencent;

    @Override
    public int shareType() {
        return 0;
    }

    @Override
    public int shareRes() {
        return 0;
    }

    @Override
    public String shareName() {
        return null;
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {
        this.shareCallbackListener = listener;
    }

    @Override
    public String getSharerName() {
        return WdShareUtil.qzoneChannel;
    }

    @Override
    public boolean isNeedDownloadImage() {
        return true;
    }

    @Override
    protected boolean onShare(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        shareContext = context;
        // Without QQ the activity is finished and false is returned before any Bundle is built.
        if (!WdShareUtil.isQqInstalled(context)) {
            WdShareUtil.showToast(context, "你还没有安装QQ，安装后再来分享吧！", Toast.LENGTH_SHORT);
            ((ShareActivity) context).finishShare();
            return false;
        }
        Bundle params = new Bundle();
        // Only the image branch sets this flag, and it decides between publishToQzone and
        // shareToQzone.
        boolean publish = false;
        //分享链接
        if (!TextUtils.isEmpty(shareInfo.jumpUrl) || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_LINK) {
            // The link branch follows the same rules as in the QQ sharer. An empty title becomes
            // the description, and a missing or non-http(s) jumpUrl ends the share with false.
            if (TextUtils.isEmpty(shareInfo.title)) {
                sLogger.w("title cannot be empty!");
                shareInfo.title = shareInfo.description;
            }
            if (TextUtils.isEmpty(shareInfo.jumpUrl) || !URLUtil.isNetworkUrl(shareInfo.jumpUrl)) {
                sLogger.w("invalid targetUrl! at least starts with 'http(s)'");
                ((ShareActivity) context).finishShare();
                return false;
            }
            params.putInt("req_type", 1);
            params.putString("appName", WdShareUtil.appFlavor);
            params.putString("title", shareInfo.title);
            params.putString("summary", shareInfo.description);
            params.putString("targetUrl", shareInfo.jumpUrl);
            // The package lookup goes through PrivacyProxyCall. Any exception is logged when
            // logging is enabled and leaves qqInfo null.
            PackageInfo qqInfo = null;
            try {
                qqInfo = PrivacyProxyCall.Proxy.getPackageInfo(context.getPackageManager(), "com.tencent.mobileqq", 0);
            } catch (Exception e) {
                if (LoggerConfig.isEnable()) {
                    sLogger.e("share to qqZone error.", e);
                }
            }
            // The format of imageUrl depends on QQ's versionCode. At 90 or above it is a string
            // list, holding the URL when it is non-empty and empty otherwise. Below 90, or when
            // the lookup failed, it is a single string that may be null. For example, versionCode
            // 120 with a non-empty URL gives a one-element list.
            String imageUrl = shareInfo.imageUrl;
            if (null != qqInfo){
                if (qqInfo.versionCode >= 90){
                    ArrayList<String> imgS = new ArrayList<>();
                    if (!TextUtils.isEmpty(shareInfo.imageUrl)) imgS.add(shareInfo.imageUrl);
                    params.putStringArrayList("imageUrl", imgS);
                }else {
                    params.putString("imageUrl", imageUrl);
                }
            }else{
                params.putString("imageUrl", imageUrl);
            }
        } else {
            //分享纯图片，压缩图片加载速速
            if (shareInfo.image != null || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_IMAGE) {
                // The image path is chosen as in the QQ sharer: an existing imagePath is used only
                // on Nougat or later, and otherwise the bitmap is saved as a PNG.
                String imagePath;
                if (!TextUtils.isEmpty(shareInfo.imagePath)) {
                    if (WdShareUtil.isNougatOrLater()) {
                        imagePath = shareInfo.imagePath;
                    } else {
                        imagePath = WdShareUtil.saveBitmapAsPng(context, shareInfo.image);
                    }
                } else {
                    //无Url图片，需要转换
                    imagePath = WdShareUtil.saveBitmapAsPng(context, shareInfo.image);
                }
                imagePath = resolveImagePath(context, imagePath);
                // The local file path is sent as a one-element list under "imageUrl". Only a
                // non-empty path is remembered for deletion.
                if (!TextUtils.isEmpty(imagePath)) {
                    localImagePath = imagePath;
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(imagePath);
                    params.putStringArrayList("imageUrl", imageUrls);
                    params.putString("appName", WdShareUtil.appFlavor);
                    params.putInt("req_type", 3);
                }
                // The publish flag is set whenever this branch is entered, even when no path was
                // added to params.
                publish = true;
            }
        }
        return sendToQzone(context, params, publish);
    }

    /**
     * Files of 5,242,880 bytes or more are compressed, and smaller or missing files keep their
     * path. The path must not be null.
     */
    private String resolveImagePath(Context context, String path) {
        String resolvedPath = path;
        File imageFile = new File(path);
        if (imageFile.exists()) {
            if (imageFile.length() >= (5L * 1024 * 1024)) {
                resolvedPath = WdShareUtil.compressImageFile(context, resolvedPath);
            }
        }
        return resolvedPath;
    }

    /**
     * A new Tencent instance is created for each share. True only means the SDK call did not
     * throw. An exception is logged when logging is enabled, the activity is finished and false is
     * returned.
     */
    private boolean sendToQzone(Context context, Bundle params, boolean isPublish) {
        tencent = Tencent.createInstance(WdShareUtil.qqAppId, context.getApplicationContext(), "com.fenvolin.weidian.buyer.share.provider");
        try {
            if (isPublish) {
                tencent.publishToQzone((Activity) context, params, uiListener);
            } else {
                tencent.shareToQzone((Activity) context, params, uiListener);
            }
            return true;
        } catch (Exception e) {
            if (LoggerConfig.isEnable()) {
                sLogger.e("share to qqZone error.", e);
            }
        }
        ((ShareActivity) context).finishShare();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10104 is passed to the SDK with uiListener.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Complete, error and cancel delete the temporary image, notify the listener, post an event
     * tagged SHARE_TYPE_QQ_ZONE and finish the ShareActivity. Complete posts success; error and
     * cancel post failure.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            String imagePath = localImagePath;
            if (!TextUtils.isEmpty(imagePath)) {
                WdShareUtil.deleteFile(imagePath);
            }
            if (null != shareCallbackListener) {
                shareCallbackListener.onIUiListenerCompleteQQ(o);
            }
            WDMessager.getInstance().post("platform_share_success", ShareDialog.SHARE_TYPE_QQ_ZONE);
            ((ShareActivity) shareContext).finishShare();
        }

        @Override
        public void onError(UiError uiError) {
            String imagePath = localImagePath;
            if (!TextUtils.isEmpty(imagePath)) {
                WdShareUtil.deleteFile(imagePath);
            }
            if (null != shareCallbackListener) {
                shareCallbackListener.onIUiListenerErrorQQ(uiError);
            }
            WDMessager.getInstance().post("platform_share_fail", ShareDialog.SHARE_TYPE_QQ_ZONE);
            ((ShareActivity) shareContext).finishShare();
        }

        @Override
        public void onCancel() {
            String imagePath = localImagePath;
            if (!TextUtils.isEmpty(imagePath)) {
                WdShareUtil.deleteFile(imagePath);
            }
            if (null != shareCallbackListener) {
                shareCallbackListener.onIUiListenerCancelQQ();
            }
            WDMessager.getInstance().post("platform_share_fail", ShareDialog.SHARE_TYPE_QQ_ZONE);
            ((ShareActivity) shareContext).finishShare();
        }

        // Code -19 is logged. Any warning code then finishes the activity, without deleting the
        // file or posting an event.
        @Override
        public void onWarning(int i) {
            switch (i){
                case -19:
                    Log.e("QQSharer","onWarning: 请授权手Q访问分享的文件的读取权限!");
                    break;
            }
            ((ShareActivity) shareContext).finishShare();
        }
    };
}
