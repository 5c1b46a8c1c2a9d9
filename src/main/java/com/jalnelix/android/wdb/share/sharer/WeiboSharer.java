/*
 * Shares a server-issued pass phrase to Weibo, with an optional image. onShare stores its inputs,
 * and registerWeibo creates the Weibo API and checks that the app is installed. When extensionInfo
 * holds a "passPhase" map and the user is logged in, fetchPassPhase posts that map to
 * ShareUrlApi.createPassPhase. On success, shareToWeibo sends the returned text and image. A user
 * who is not logged in is sent to login, and a share without a passPhase entry ends at once.
 * onShare itself always returns false.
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

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.weibo.WeiboConstants;
import com.jalnelix.android.wdb.share.ShareUrlApi;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.PassPhaseResponse;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.login.WdLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 新浪微博分享
 */
public class WeiboSharer extends AbsSharer {

    private int sharePlatform;

    /**
     * The ShareInfo is kept for shareToWeibo, which runs in the network callback, reads the image
     * and overwrites the title.
     */
    private ShareInfo shareInfo;

    /**
     * shareToWeibo casts this to Activity, so it must be one.
     */
    private Context shareContext;

    /**
     * The API object is recreated on each registerWeibo call.
     */
    private IWBAPI wbApi;

    /**
     * This is an unchecked cast of extensionInfo's "passPhase" value. A value that is not a Map
     * throws ClassCastException here.
     */
    private Map<String, Object> passPhaseMap;

    private ShareEnd shareEnd;


    public WeiboSharer() {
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
        return WdShareUtil.weiboChannel;
    }

    @Override
    public boolean isNeedDownloadImage() {
        return true;
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {

    }

    /**
     * 检查微博客户端是否安装，并注册应用信息
     */
    private boolean registerWeibo(Context context) {
        //初始化微博实例
        AuthInfo mAuthInfo = new AuthInfo(context, WeiboConstants.getAppKey(context), WeiboConstants.getRedirectUrl(context), WeiboConstants.getScope(context));
        // Registration runs only after the install check passes. A missing app shows a toast, ends
        // the share and returns false. Lack of multi-image support is only logged and does not
        // stop the share.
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
        wbApi.registerApp(context, mAuthInfo);
        return true;
    }

    @Override
    protected boolean onShare(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        shareContext = context;
        this.shareEnd = shareEnd;
        this.sharePlatform = sharePlatform;
        this.shareInfo = shareInfo;
        passPhaseMap = shareInfo.extensionInfo != null
                ? (Map<String, Object>) shareInfo.extensionInfo.get("passPhase") : null;
        if (registerWeibo(context)) {
            if (shareInfo.extensionInfo != null && shareInfo.extensionInfo.get("passPhase") != null) {
                // Not logged in: the login page opens for result with code 9801, and this method
                // returns without ending the share.
                if (WdLogin.getInstance().isLogin()) {
                    fetchPassPhase(passPhaseMap, shareEnd);
                } else {
                    WdLogin.getInstance().jumpToLoginPageForResult(context, 9801);
                }
                return false;
            } else {
                // Without a passPhase entry nothing is sent, and the share ends at once.
                shareEnd.end();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The title is overwritten with the full text before it is cut. Text longer than 1024
     * characters is truncated; for example, 1500 characters keep the first 1024. A null or empty
     * text gets an empty TextObject at the end instead of a filled one.
     */
    private void shareToWeibo(String content) {
        shareInfo.title = content;
        //正文最多保留1024字
        if (content != null && content.length() > 1024) {
            content = content.substring(0, 1024);
        }
        //包装WeiboMultiMessage对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(content)) {
            TextObject textObject = new TextObject();
            textObject.text = content;
            weiboMessage.textObject = textObject;
        }
        // If attachImage does not attach a URI, the bitmap is compressed into imageData. On
        // devices before Nougat, attachImage may already have set imagePath, so the object then
        // carries both.
        if (shareInfo.image != null) {
            ImageObject imageObject = new ImageObject();
            if (!attachImage(shareInfo, weiboMessage, imageObject)) {
                imageObject.imageData = WdShareUtil.compressBitmap(shareContext, shareInfo.image, 10240.0);
                weiboMessage.imageObject = imageObject;
            }
        }
        if (weiboMessage.textObject == null) {
            weiboMessage.textObject = new TextObject();
        }
        //发送微博分享
        wbApi.shareMessage((Activity) shareContext, weiboMessage, true);
        if (shareEnd != null) {
            shareEnd.end();
        }
    }

    /**
     * The pass phrase is requested through the ThorManager service. A failure logs the error
     * description under the sharer name and ends the share. A successful response with null data
     * also ends it; non-null data is shared, even if its passPhase is null.
     */
    private void fetchPassPhase(final Map<String, Object> passPhaseMap, final ShareEnd callbackEnd) {
        ShareUrlApi service = ThorManager.getInstance().getService(ShareUrlApi.class);
        service.createPassPhase(passPhaseMap, new ThorCallback<PassPhaseResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PassPhaseResponse data) {
                handlePassPhase(thorStatus, data);
            }

            @Override
            public void onFailure(ThorException e) {
                Log.e(getSharerName(), e.getDescription());
                if (callbackEnd != null) {
                    callbackEnd.end();
                }
            }

            public void handlePassPhase(ThorStatus thorStatus, PassPhaseResponse data) {
                if (data != null) {
                    String passPhase = data.passPhase;
                    shareToWeibo(passPhase);
                } else if (callbackEnd != null) {
                    callbackEnd.end();
                }
            }
        });
    }

    /**
     * Returns true only on Nougat or later for a non-empty imagePath outside public storage. In
     * that case a FileProvider content URI is built, read access is granted to the Weibo package,
     * and the URI is set as the message's multi-image list. A file in public storage returns
     * false, so the caller falls back to bitmap bytes. FileProvider.getUriForFile throws
     * IllegalArgumentException for files outside the provider's configured paths.
     */
    private boolean attachImage(ShareInfo shareInfo, WeiboMultiMessage weiboMessage, ImageObject imageObject) {
        if (!TextUtils.isEmpty(shareInfo.imagePath)) {
            File imageFile = new File(shareInfo.imagePath);
            if (WdShareUtil.isPublicStorageFile(imageFile)) {
                return false;
            }
            if (WdShareUtil.isNougatOrLater()) {
                Uri imageUri = FileProvider.getUriForFile(shareContext, "com.fenvolin.weidian.buyer.share.provider", imageFile);
                shareContext.grantUriPermission("com.sina.weibo", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                MultiImageObject multiImageObject = new MultiImageObject();
                ArrayList<Uri> multiImage = new ArrayList<>();
                multiImage.add(imageUri);
                multiImageObject.imageList = multiImage;
                weiboMessage.multiImageObject = multiImageObject;
                return true;
            } else {
                imageObject.imagePath = shareInfo.imagePath;
            }
        }
        return false;
    }
}
