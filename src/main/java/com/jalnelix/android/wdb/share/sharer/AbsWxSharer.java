/*
 * Builds a WeChat share request from a ShareInfo and sends it; each subclass fixes the target
 * scene. doShare checks that WeChat is installed and, for the timeline scene, new enough. It then
 * registers the app id, takes any pending thumbnail from WDBShareManager, and picks one message
 * shape: a mini program card, a plain text message, or a video, webpage or image message.
 * fillThumb adds a thumbnail to the non-text shapes, and sendMessage wraps the message in a
 * request, adjusts and trims its text, and sends it. Each return path of doShare calls
 * shareEnd.end() when a ShareEnd was given.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.panel.SharePanelBean;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;

import java.io.File;

public abstract class AbsWxSharer extends AbsSharer {

    /**
     * Read from WdShareUtil.weixinAppId when the class is initialized; the same value is used to
     * create the API and to register it.
     */
    public static final String appId = WdShareUtil.weixinAppId;

    /**
     * Stored by doShare so that sendMessage can signal completion once the request is sent.
     */
    private ShareEnd shareEnd;
    /**
     * Mutable copy of the pending thumbnail. When set, it takes the place of shareInfo.thumbImage
     * in fillThumb and comes first as the image source for image shares.
     */
    private Bitmap thumbBitmap;

    /**
     * Returns false only when WeChat is missing or too old for the timeline scene. Otherwise the
     * message has been passed to sendReq and this returns true whatever sendReq reports.
     */
    protected boolean doShare(Context context, ShareInfo shareInfo, int scene, ShareEnd shareEnd) {
        this.shareEnd = shareEnd;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            WdShareUtil.showToast(context, "你还没有安装微信，安装后再来分享吧！", Toast.LENGTH_SHORT);
            if (shareEnd != null) {
                shareEnd.end();
            }
            return false;
        }

        // The version check applies only to the timeline scene; session shares skip it.
        if (scene == SendMessageToWX.Req.WXSceneTimeline && !(api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)) {
            WdShareUtil.showToast(context.getApplicationContext(), "微信版本过低，分享不到朋友圈", Toast.LENGTH_SHORT);
            if (shareEnd != null) {
                shareEnd.end();
            }
            return false;
        }
        // Registration comes after both checks, so a rejected share never registers the app id.
        api.registerApp(appId);

        // The pending thumbnail is consumed: it is copied as a mutable bitmap and the static
        // reference is cleared, so a later share will not find it there.
        if (WDBShareManager.thumbBitmapWf != null) {
            thumbBitmap = WDBShareManager.thumbBitmapWf.copy(WDBShareManager.thumbBitmapWf.getConfig(), true);
            WDBShareManager.thumbBitmapWf = null;
        }

        WXMiniProgramObject miniProgramObject;
        WXMediaMessage mediaMessage;
        // Mini program cards go only to the session scene, so a timeline share with a
        // miniProgramPath falls through to the branches below. This test runs before the panel
        // type test, so it wins even for text panels.
        if (!TextUtils.isEmpty(shareInfo.miniProgramPath) && scene == SendMessageToWX.Req.WXSceneSession) {
            miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = shareInfo.jumpUrl;
            miniProgramObject.userName = shareInfo.getMiniProgramId();
            miniProgramObject.path = shareInfo.miniProgramPath;
            miniProgramObject.withShareTicket = shareInfo.withShareTicket;
            miniProgramObject.miniprogramType = WdShareUtil.miniProgramType;
            mediaMessage = new WXMediaMessage(miniProgramObject);
            mediaMessage.title = shareInfo.title;
            mediaMessage.description = shareInfo.description;
            fillThumb(context, mediaMessage, shareInfo);
            sendMessage(mediaMessage, shareInfo, scene, api);
        } else if (shareInfo.sharePanelType != SharePanelBean.SHARE_PANEL_TEXT && shareInfo.sharePanelType != SharePanelBean.SHARE_PANEL_PASSWORD) {
            WXMediaMessage mediaMessage2;
            IMediaObject mediaObject;
            if (!TextUtils.isEmpty(shareInfo.jumpUrl)) {
                // isVideo is a one-shot static flag; it is reset here so that only this share goes
                // out as a video.
                if (WdShareUtil.isVideo) {
                    WdShareUtil.isVideo = false;
                    mediaObject = new WXVideoObject();
                    ((WXVideoObject) mediaObject).videoUrl = shareInfo.jumpUrl;
                    mediaMessage2 = new WXMediaMessage(mediaObject);
                } else {
                    mediaObject = new WXWebpageObject();
                    ((WXWebpageObject) mediaObject).webpageUrl = shareInfo.jumpUrl;
                    mediaMessage2 = new WXMediaMessage(mediaObject);
                }
            } else {
                // Image source order: the pending thumbnail bitmap; then shareInfo.image, sent by
                // imagePath if one is set and otherwise as compressed bytes; then imageUrl; then
                // imagePath.
                mediaObject = new WXImageObject();
                if (thumbBitmap != null) {
                    ((WXImageObject) mediaObject).imageData = WdShareUtil.compressBitmap(context, thumbBitmap, 10240.0);
                } else if (shareInfo.image != null) {
                    if (!TextUtils.isEmpty(shareInfo.imagePath)) {
                        // On Nougat or later, with a WeChat build that passes isApiLevelSupported,
                        // the file goes as a FileProvider content URI with read permission granted
                        // to the WeChat package; otherwise the raw file path is passed.
                        if (WdShareUtil.isNougatOrLater() && isApiLevelSupported(api)) {
                            Uri uri = FileProvider.getUriForFile(context, "com.fenvolin.weidian.buyer.share.provider", new File(shareInfo.imagePath));
                            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ((WXImageObject) mediaObject).imagePath = uri.toString();
                        } else {
                            ((WXImageObject) mediaObject).imagePath = shareInfo.imagePath;
                        }
                    } else {
                        ((WXImageObject) mediaObject).imageData = WdShareUtil.compressBitmap(context, shareInfo.image, 10240.0);
                    }
                } else if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                    ((WXImageObject) mediaObject).imagePath = shareInfo.imageUrl;
                } else {
                    ((WXImageObject) mediaObject).imagePath = shareInfo.imagePath;
                }
                mediaMessage2 = new WXMediaMessage();
                mediaMessage2.mediaObject = mediaObject;
            }
            mediaMessage2.title = shareInfo.title;
            mediaMessage2.description = shareInfo.description;
            // Both the mini program branch and the media branch get a thumbnail; the text branch
            // does not.
            fillThumb(context, mediaMessage2, shareInfo);
            sendMessage(mediaMessage2, shareInfo, scene, api);
        } else {
            // The text message carries shareInfo.title as both its text and its description, and
            // its title stays unset. On the timeline, sendMessage then moves that description into
            // the title and clears the description.
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareInfo.title;
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = textObject;
            mediaMessage.description = shareInfo.title;
            sendMessage(mediaMessage, shareInfo, scene, api);
        }

        return true;
    }

    /**
     * Compares the API level supported by the installed WeChat with a fixed threshold; doShare
     * uses the result to choose between a content URI and a raw path.
     */
    public boolean isApiLevelSupported(IWXAPI api) {
        return api.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * Precondition: the pending thumbnail or shareInfo.thumbImage must be non-null, because its
     * byte count is read outside the try block.
     */
    private void fillThumb(Context context, WXMediaMessage mediaMessage, ShareInfo shareInfo) {
        Bitmap thumbImage = shareInfo.thumbImage;
        if (thumbBitmap != null) {
            thumbImage = thumbBitmap;
        }

        int thumbByteCount = thumbImage.getByteCount();
        long thumbend, thumbstart = SystemClock.elapsedRealtime();
        try {
            if (TextUtils.isEmpty(shareInfo.miniProgramPath)) { // 小程序缩略图保持原比例
                thumbImage = Bitmap.createScaledBitmap(thumbImage, 150, 150, true);
            }

            mediaMessage.thumbData = WdShareUtil.bitmapToJpegBytes(thumbImage);
            // The size test uses the bitmap's in-memory byte count, not the JPEG length. A 150x150
            // bitmap at 4 bytes per pixel holds 90000 bytes, about 87.9 KB, which is over 32, so
            // compressBitmap output replaces the JPEG bytes.
            double thumbImageSize = (double) thumbImage.getByteCount() / 1024.0;
            if (thumbImageSize > 32.0) {
                mediaMessage.thumbData = WdShareUtil.compressBitmap(context, thumbImage, 32.0);
            }
            thumbend = SystemClock.elapsedRealtime();
            // Reports the original thumbnail byte count and the milliseconds spent scaling and
            // encoding. Any exception skips this report and leaves thumbData as it was set so far.
            WDUT.trackEvent(UTEventInfo.newBuilder()
                    .setEventId(5006)
                    .setArg1(String.valueOf(thumbByteCount))
                    .setArg2(String.valueOf(thumbend - thumbstart))
                    .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * shareEnd.end() runs as soon as sendReq returns, not when WeChat reports a result.
     */
    private void sendMessage(WXMediaMessage message, ShareInfo shareInfo, int scene, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(shareInfo.type, scene);
        req.message = message;
        req.scene = scene;
        // The swap happens only for timeline shares with a non-empty description, and only when
        // appFlavor is neither brand nor tuwen.
        if (scene == SendMessageToWX.Req.WXSceneTimeline &&
                !TextUtils.isEmpty(message.description) &&
                !TextUtils.equals("brand", WdShareUtil.appFlavor) &&
                !TextUtils.equals("tuwen", WdShareUtil.appFlavor)) {
            //朋友圈title和description合并,分享描述不为空的时候,标题设置为分享描述,描述置空
            message.title = message.description;
            message.description = "";
        }
        // These limits run after the swap, so they apply to the final fields. A 600-character
        // title keeps its first 512 characters, and a description keeps at most 1024.
        if (message.title != null && message.title.length() > 512) {
            message.title = message.title.substring(0, 512);
        }
        if (message.description != null && message.description.length() > 1024) {
            message.description = message.description.substring(0, 1024);
        }
        api.sendReq(req);
        if (shareEnd != null) {
            shareEnd.end();
        }
    }

    /**
     * Joins scene and type with an underscore. For example, scene 0 and type "link" give "0_link",
     * and a null or empty type gives "0_".
     */
    private String buildTransaction(String type, int scene) {
        return new StringBuilder().append(scene).append("_").append(!TextUtils.isEmpty(type) ? type : "").toString();
    }

    /**
     * Always true, so this sharer reports that the image must be downloaded before sharing.
     */
    @Override
    public boolean isNeedDownloadImage() {
        return true;
    }

    /**
     * The listener is ignored; completion is signalled only through ShareEnd.
     */
    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {}
}
