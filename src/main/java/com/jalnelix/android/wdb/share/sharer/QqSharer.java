/*
 * Shares to QQ. Text and password panels go through a plain ACTION_SEND intent to the QQ app;
 * links and local images go through the Tencent SDK. onShare keeps the ShareEnd, checks that QQ is
 * installed and fills a Bundle for a link or a local image file, which shareToQq then sends. The
 * SDK result comes back through the host's onActivityResult into uiListener. uiListener deletes
 * any temporary image, notifies the callback listener, posts the outcome and ends the share. The
 * context is cast to ShareActivity and Activity, so it must be both.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.File;

/**
 * QQ好友分享
 */
public class QqSharer extends AbsSharer implements IShareContainerLife {

    /**
     * This field is static, so every instance shares it. It is replaced with a new instance on
     * each shareToQq call.
     */
    public static Tencent tencent;

    private Context shareContext;

    /**
     * This listener is set through setOnShareCallbackListener and may be null. Each uiListener
     * callback checks it before use.
     */
    private OnShareCallbackListener shareCallbackListener;
    /**
     * The ShareEnd is stored because the SDK reports back later through uiListener, after onShare
     * has returned.
     */
    private ShareEnd shareEnd;
    /**
     * This path is set only when the image branch produced a non-empty path. uiListener deletes
     * that file on complete, error or cancel.
     */
    private String localImagePath;

    public QqSharer() {
    }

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
    public String getSharerName() {
        return WdShareUtil.qqChannel;
    }

    @Override
    public boolean isNeedDownloadImage() {
        return true;
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {
        shareCallbackListener = listener;
    }

    @Override
    protected boolean onShare(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        shareContext = context;
        this.shareEnd = shareEnd;
        // Without QQ the share stops: a toast is shown, the ShareActivity is finished and false is
        // returned.
        if (!WdShareUtil.isQqInstalled(context)) {
            WdShareUtil.showToast(context, "你还没有安装QQ，安装后再来分享吧！", Toast.LENGTH_SHORT);
            ((ShareActivity) context).finishShare();
            return false;
        }

        // Text and password panels skip the SDK and send only the title as plain text. True is
        // returned although shareTextToQq has already finished the activity.
        if (shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_TEXT || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
            shareTextToQq(context, shareInfo.title);
            return true;
        }

        Bundle params = new Bundle();
        //分享链接
        if (!TextUtils.isEmpty(shareInfo.jumpUrl) || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_LINK) {
            // The link branch runs when jumpUrl is set or the panel is LINK. An empty title is
            // replaced with the description by writing back into shareInfo.
            if (TextUtils.isEmpty(shareInfo.title)) {
                sLogger.w("title cannot be empty!");
                shareInfo.title = shareInfo.description;
            }
            // A LINK panel with no jumpUrl, or any URL that isURLUtil.isNetworkUrl rejects,
            // finishes the activity and returns false before the SDK is called.
            if (TextUtils.isEmpty(shareInfo.jumpUrl) || !URLUtil.isNetworkUrl(shareInfo.jumpUrl)) {
                sLogger.w("invalid targetUrl! at least starts with 'http(s)'");
                ((ShareActivity) context).finishShare();
                return false;
            }
            params.putString("title", shareInfo.title);
            params.putString("summary", shareInfo.description);
            params.putString("imageUrl", shareInfo.imageUrl);
            params.putString("targetUrl", shareInfo.jumpUrl);
            params.putString("appName", WdShareUtil.appFlavor);
            params.putInt("req_type", 1);
            params.putInt("cflag", 2);
        } else {
            //分享纯图片，压缩图片加载速速
            if (shareInfo.image != null || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_IMAGE) {
                // This branch runs when there is a bitmap or the panel is IMAGE. An existing
                // imagePath is used as is only on Nougat or later; otherwise the bitmap is written
                // out as a PNG and that file's path is used.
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
                // resolveImagePath builds a File from the path, so the path must not be null at
                // this point.
                imagePath = resolveImagePath(context, imagePath);
                // Only a non-empty path is remembered for deletion and added to params. Otherwise
                // the Bundle gets no image keys.
                if (!TextUtils.isEmpty(imagePath)) {
                    localImagePath = imagePath;
                    params.putString("imageLocalUrl", imagePath);
                    params.putString("appName", WdShareUtil.appFlavor);
                    params.putInt("req_type", 5);
                    params.putInt("cflag", 2);
                }
            }
        }
        // If neither branch added anything, an empty Bundle is sent.
        return shareToQq(context, params);
    }

    /**
     * Files of 5 * 1024 * 1024 = 5,242,880 bytes or more are replaced by a compressed copy. A 6
     * MiB file is compressed, while a 4 MiB file or a missing file keeps its original path.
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
     * A new Tencent instance is created for each share from the app id, the application context
     * and the file provider authority. True only means the SDK call returned without throwing. On
     * an exception the error is logged when logging is enabled, the ShareActivity is finished and
     * false is returned.
     */
    private boolean shareToQq(Context context, Bundle params) {
        tencent = Tencent.createInstance(WdShareUtil.qqAppId, context.getApplicationContext(), "com.fenvolin.weidian.buyer.share.provider");
        try {
            tencent.shareToQQ((Activity) context, params, uiListener);
            return true;
        } catch (Exception e) {
            if (LoggerConfig.isEnable()) {
                sLogger.e("share to qq error.", e);
            }
        }
        ((ShareActivity) context).finishShare();
        return false;
    }

    /**
     * The host must forward its activity results here. Only request code 10103 is passed to the
     * SDK with uiListener; all other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);

        }
    }

    /**
     * Complete, error and cancel all run the same steps in the same order: delete the temporary
     * image, notify the listener, post an event tagged SHARE_TYPE_QQ and end the share. Complete
     * posts success; error and cancel both post failure.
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
            WDMessager.getInstance().post("platform_share_success", ShareDialog.SHARE_TYPE_QQ);
            if (shareEnd != null) {
                shareEnd.end();
            }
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
            WDMessager.getInstance().post("platform_share_fail", ShareDialog.SHARE_TYPE_QQ);
            if (shareEnd != null) {
                shareEnd.end();
            }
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
            WDMessager.getInstance().post("platform_share_fail", ShareDialog.SHARE_TYPE_QQ);
            if (shareEnd != null) {
                shareEnd.end();
            }
        }

        // A warning only writes a log line, for code -19 alone. It neither ends the share nor
        // deletes the file.
        @Override
        public void onWarning(int i) {
            switch (i) {
                case -19:
                    Log.e("QQSharer", "onWarning: 请授权手Q访问分享的文件的读取权限!");
                    break;
            }
        }
    };

    /**
     * The intent names an explicit activity in the QQ package. If it cannot be started, the
     * exception is printed and a toast is shown. The ShareActivity is finished in both cases.
     */
    private void shareTextToQq(Context context, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mobileqq");
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            WdShareUtil.showToast(context, "未安装QQ，或QQ版本过低，安装或升级后再来分享吧！", Toast.LENGTH_SHORT);
        }
        ((ShareActivity) context).finishShare();
    }

}
