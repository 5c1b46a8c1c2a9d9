/*
 * Builds share requests and starts the share screens. Each share and shareQQImage overload ends in
 * the 16-argument shareCall. That method maps the share type to a scene string, decorates the
 * link, and starts ShareActivity with everything as intent extras. The static setters write
 * process-wide state into WdShareUtil or into this class's listener fields, so they must run
 * before the share they should affect; each returns a new, stateless ShareJump only so calls can
 * be chained. The link goes through addLinkParam (nickname/header parameters, then the
 * share_relation tracker) and then gets a wfr tag or is normalized. When a link callback is
 * registered and the type needs it, the launch waits for an asynchronous replacement link.
 */
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.fenvolin.weidian.buyer.appconfig.ConfigUtil;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.activity.ShareActivity;
import com.jalnelix.android.wdb.share.activity.SinaEntryActivity;
import com.jalnelix.android.wdb.share.interfaces.OnFinishShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.util.ShareLogger;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.sdkmanager.api.SDKManager;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareJump {
    /**
     * Keys of the map read by share(Context, Map); SHARE_TITLE and SHARE_UT_TYPE are also used as
     * intent extra names.
     */
    public static final String SHARE_PANEL_TYPE = "sharePanelType";
    public static final String SHARE_MINI_PROGRAM_PATH = "miniProgramPath";
    public static final String SHARE_MINI_PROGRAM_ID = "miniProgramId";
    public static final String SHARE_MINI_PROGRAM_TICKET = "withShareTicket";
    public static final String SHARE_BITMAP = "bitmap";
    public static final String SHARE_IMAGE_PATH = "imagePath";

    public static final String SHARE_TITLE = "title";
    public static final String SHARE_DES = "description";
    public static final String SHARE_IMAGEURL = "imageUrl";
    public static final String SHARE_SHARE_TYPE = "shareType";
    public static final String SHARE_UT_ID = "utId";
    public static final String SHARE_UT_TYPE = "reportType";
    public static final String SHARE_JUMPURL = "jumpUrl";
    /**
     * Held here until a share starts. jumpToShareActivity or shareCallWeibo copy it into
     * WdShareUtil only when it is non-null, so passing null does not clear a listener copied
     * earlier.
     */
    private static OnShareCallbackListener onShareCallbackListener;
    /**
     * Copied into WdShareUtil only by jumpToShareActivity, and only when non-null; the deprecated
     * shareCallWeibo path never copies it.
     */
    private static OnFinishShareCallbackListener onFinishShareCallbackListener;

    /**
     * The flag goes into WdShareUtil, not the returned instance, so it applies to every later
     * share until it is set again.
     */
    public static ShareJump setVideo(boolean isVideo) {
        //是否支持
        SDKManager.getInstance().checkInit("Share");
        WdShareUtil.isVideo = isVideo;
        return new ShareJump();
    }

    /**
     * A false value lasts for one share. shareCall and the deprecated shareCallWeibo see it,
     * normalize the link without a wfr tag and set the flag back to true.
     */
    public static ShareJump setWFR(boolean isWFR) {
        //是否带wfr参数
        SDKManager.getInstance().checkInit("Share");
        WdShareUtil.isWFR = isWFR;
        return new ShareJump();
    }

    /**
     * Stored globally and copied into every later ShareActivity intent as the invoke_type extra.
     */
    public static ShareJump setInvokeType(String invokeType) {
        SDKManager.getInstance().checkInit("Share");
        WdShareUtil.invokeType = invokeType;
        return new ShareJump();
    }

    /**
     * Stored in WdShareUtil for later reads; no code in this class reads it back.
     */
    public static ShareJump setMiniProgramType(int miniProgramType) {
        SDKManager.getInstance().checkInit("Share");
        WdShareUtil.miniProgramType = miniProgramType;
        return new ShareJump();
    }

    /**
     * The listener is only held in the static field here; it reaches WdShareUtil when a share
     * actually starts.
     */
    public static ShareJump setOnShareCallbackListener(OnShareCallbackListener onShareCallbackListener) {
        SDKManager.getInstance().checkInit("Share");
        ShareJump.onShareCallbackListener = onShareCallbackListener;
        return new ShareJump();
    }

    /**
     * Same deferred copy as the share listener, but only the ShareActivity path uses it.
     */
    public static ShareJump setOnFinishShareCallbackListener(OnFinishShareCallbackListener onShareCallbackListener) {
        SDKManager.getInstance().checkInit("Share");
        ShareJump.onFinishShareCallbackListener = onShareCallbackListener;
        return new ShareJump();
    }

    /**
     * Saves a boolean under the caller's key through FileUtil; getJumpParamType reads it back.
     */
    public static void setJumpParamType(Context ctx, String key, boolean value) {
        SDKManager.getInstance().checkInit("Share");
        FileUtil.saveBoolean(ctx, key, value);
    }

    /**
     * Returns the stored flag for the key, or the given value when nothing has been saved.
     */
    public static boolean getJumpParamType(Context ctx, String key, boolean value) {
        SDKManager.getInstance().checkInit("Share");
        return FileUtil.loadBoolean(ctx, key, value);
    }

    /**
     * Link share without report data: reportType, reportMore and utId go on as empty strings.
     */
    public static void share(Context context,
                             String title,
                             String content,
                             String imageUrl,
                             String linkUrl,
                             int shareType) {
        SDKManager.getInstance().checkInit("Share");
        shareCall(context, title, content, imageUrl, linkUrl, shareType, "", "", "");

    }

    /**
     * Local-image share. No image URL or link is given, so addLinkParam returns "" and jump_url is
     * empty; panel type is 0 and there is no extension map.
     */
    public static void share(Context context,
                             String title,
                             String content,
                             String imagePath,
                             int shareType) {
        SDKManager.getInstance().checkInit("Share");

        shareCall(context, title, content, "", "", shareType, "", "",
                "",null,imagePath,"","",false,
                0,null);
    }

    /**
     * Same as the six-argument form, plus report values that end up as the reportType, reportMore
     * and requestID extras.
     */
    public static void share(Context context,
                             String title,
                             String content,
                             String imageUrl,
                             String linkUrl,
                             int shareType,
                             String reportType,
                             String reportMore,
                             String utId) {
        SDKManager.getInstance().checkInit("Share");
        shareCall(context, title, content, imageUrl, linkUrl, shareType, reportType, reportMore, utId);
    }

    /**
     * Sends no report data; the values go through as null.
     */
    @Deprecated
    public static void shareQQImage(Context context,
                                    String imgUrl,
                                    int shareType) {
        SDKManager.getInstance().checkInit("Share");
        shareQQImage(context, imgUrl, shareType, null, null, null);
    }

    @Deprecated
    public static void shareQQImage(Context context,
                                    String imgUrl,
                                    int shareType,
                                    String reportType,
                                    String reportMore,
                                    String utId) {
        SDKManager.getInstance().checkInit("Share");
        // Only the image URL is set; shareType alone decides the scene, so this behaves like any
        // other image-URL share of that type.
        shareCall(context, "", "", imgUrl, "", shareType, reportType, reportMore, utId);
    }

    public static void share(Context context,
                             Bitmap shareBitmap,
                             int shareType,
                             String reportType, String reportMore,
                             String utId, WDBShareManager.ShareResultListener shareResultListener) {
        SDKManager.getInstance().checkInit("Share");
        // The result listener goes on the WDBShareManager singleton before the share starts, so it
        // is in place when the share screen opens.
        WDBShareManager.getInstance().setShareResultListener(shareResultListener);
        share(context, shareBitmap, shareType, reportType, reportMore, utId);
    }

    public static void share(Context context,
                             Bitmap shareBitmap,
                             int shareType, String reportType, String reportMore, String utId) {
        SDKManager.getInstance().checkInit("Share");
        share(context, shareBitmap, shareType, reportType, reportMore, utId, 0, null);
    }

    /**
     * Bitmap share. shareCall stores the bitmap in WdShareUtil.shareBitmap instead of the intent
     * and never clears it there, so it stays for later shares that pass no bitmap.
     */
    public static void share(Context context,
                             Bitmap shareBitmap,
                             int shareType, String reportType, String reportMore, String utId,
                             int sharePanelType, HashMap<String, Object> extensionMap) {
        SDKManager.getInstance().checkInit("Share");
        shareCall(context, "", "", "", "",
                shareType, reportType, reportMore, utId,
                shareBitmap, "", "", "", false,
                sharePanelType, extensionMap);
    }

    public static void share(Context mContext, String imageUrl, int shareType, String reportType,
                             String reportMore, String utId, int sharePanelType, HashMap<String, Object> extensionMap) {
        SDKManager.getInstance().checkInit("Share");
        // Image-URL share with a panel type and optional extension map; title, content and link
        // are empty.
        shareCall(mContext, "", "", imageUrl, "", shareType, reportType, reportMore, utId,
                null, "", "", "", false,
                sharePanelType, extensionMap);
    }

    public static void share(Context ctx,
                             String title,
                             String content,
                             String imgUrl,
                             String jumpUrl,
                             int shareType,
                             String reportType,
                             String reportMore,
                             String reqId,
                             Bitmap btp,
                             String imgPath,
                             String miniProgramPath,
                             String miniProgramId,
                             boolean miniProgramTicket) {
        SDKManager.getInstance().checkInit("Share");
        // Full form with panel type 0 and no extension map.
        shareCall(ctx, title, content, imgUrl, jumpUrl, shareType, reportType, reportMore, reqId,
                btp, imgPath, miniProgramPath, miniProgramId, miniProgramTicket,
                0, null);
    }

    public static void share(Context ctx,
                             String title,
                             String content,
                             String imgUrl,
                             String jumpUrl,
                             int shareType,
                             String reportType,
                             String reportMore,
                             String reqId,
                             Bitmap btp,
                             String imgPath,
                             String miniProgramPath,
                             String miniProgramId,
                             boolean miniProgramTicket,
                             int sharePanelType) {
        SDKManager.getInstance().checkInit("Share");
        // Delegates to the 16-argument public share with a null extension map.
        share(ctx, title, content, imgUrl, jumpUrl, shareType, reportType, reportMore, reqId,
                btp, imgPath, miniProgramPath, miniProgramId, miniProgramTicket,
                sharePanelType, null);
    }

    public static void share(Context ctx,
                             String title,
                             String content,
                             String imgUrl,
                             String jumpUrl,
                             int shareType,
                             String reportType,
                             String reportMore,
                             String reqId,
                             Bitmap btp,
                             String imgPath,
                             String miniProgramPath,
                             String miniProgramId,
                             boolean miniProgramTicket,
                             int sharePanelType,
                             HashMap<String, Object> extensionMap) {
        SDKManager.getInstance().checkInit("Share");
        shareCall(ctx, title, content, imgUrl, jumpUrl, shareType, reportType, reportMore, reqId,
                btp, imgPath, miniProgramPath, miniProgramId, miniProgramTicket,
                sharePanelType, extensionMap);
    }

    // 标题同时作为分享内容
    public static void share(Context context, String title, int shareType, String reportType,
                             String utId, int sharePanelType, HashMap<String, Object> extensionMap) {
        SDKManager.getInstance().checkInit("Share");
        // reportMore is empty and no link is given, so jump_url ends up empty.
        shareCall(context, title, title, "", "", shareType, reportType, "", utId,
                null, "", "", "", false,
                sharePanelType, extensionMap);
    }

    public static void share(Context ctx, Map<String, Object> param) {
        SDKManager.getInstance().checkInit("Share");
        // Every entry is cast directly. shareType, withShareTicket and sharePanelType must be
        // present with boxed Integer/Boolean values, since unboxing a missing one throws
        // NullPointerException. reportMore and the extension map are always null on this path.
        shareCall(ctx,
                (String) param.get(SHARE_TITLE),
                (String) param.get(SHARE_DES),
                (String) param.get(SHARE_IMAGEURL),
                (String) param.get(SHARE_JUMPURL),
                (int) param.get(SHARE_SHARE_TYPE),
                (String) param.get(SHARE_UT_TYPE),
                null,
                (String) param.get(SHARE_UT_ID),
                (Bitmap) param.get(SHARE_BITMAP),
                (String) param.get(SHARE_IMAGE_PATH),
                (String) param.get(SHARE_MINI_PROGRAM_PATH),
                (String) param.get(SHARE_MINI_PROGRAM_ID),
                (boolean) param.get(SHARE_MINI_PROGRAM_TICKET),
                (int) param.get(SHARE_PANEL_TYPE),
                null);
    }

    /**
     * 新浪 微博跳转
     */
    @Deprecated
    public static void shareCallWeibo(Context context,
                                      String title,
                                      String content,
                                      String imageUrl,
                                      String linkUrl,
                                      int shareType,
                                      String reportType,
                                      String reportMore,
                                      String utId) {
        SDKManager.getInstance().checkInit("Share");

        if (onShareCallbackListener != null) {
            WdShareUtil.shareCallbackListener = onShareCallbackListener;
        }
        // Targets SinaEntryActivity directly, so there is no scene mapping, link callback or
        // share_life_clicked event as in shareCall.
        Intent intent = new Intent(context, SinaEntryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("image_url", imageUrl);

        // The link is decorated as in shareCall, but the wfr tag here is fixed to
        // "weiboBuyerShare" whatever the app flavor.
        String url = addLinkParam(context, linkUrl, shareType);
        if (!WdShareUtil.isWFR) {
            WdShareUtil.isWFR = true;
            intent.putExtra("jump_url", WdShareUtil.normalizeQueryUrl(url));
        } else {
            intent.putExtra("jump_url", WdShareUtil.setWfrParam(url, "weiboBuyerShare"));
        }
        intent.putExtra(SHARE_UT_TYPE, reportType);
        intent.putExtra("reportMore", reportMore);
        intent.putExtra("requestID", utId);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Text-only entry: the title doubles as content, and no link, scene or report extras are set.
     */
    public static void shareCallWeibo(Context context,
                                      String title,
                                      int sharePanelType) {
        SDKManager.getInstance().checkInit("Share");

        if (onShareCallbackListener != null) {
            WdShareUtil.shareCallbackListener = onShareCallbackListener;
        }
        Intent intent = new Intent(context, SinaEntryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", title);

        intent.putExtra("panel_type", sharePanelType);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Fills the bitmap with null and passes on to the next overload.
     */
    private static void shareCall(Context context,
                                  String title,
                                  String content,
                                  String imageUrl,
                                  String linkUrl,
                                  int shareType,
                                  String reportType,
                                  String reportMore,
                                  String utId) {

        shareCall(context, title, content, imageUrl, linkUrl, shareType, reportType, reportMore, utId, null);
    }

    /**
     * Fills the rest with defaults: empty image path and mini-program fields, no ticket, panel
     * type 0, no extension map.
     */
    private static void shareCall(Context context,
                                  String title,
                                  String content,
                                  String imageUrl,
                                  String linkUrl,
                                  int shareType,
                                  String reportType,
                                  String reportMore,
                                  String utId,
                                  Bitmap shareBitmap) {
        shareCall(context, title, content, imageUrl, linkUrl, shareType, reportType, reportMore, utId, shareBitmap, "", "", "", false, 0, null);
    }

    private static void shareCall(Context ctx,
                                  String title,
                                  String content,
                                  String imageUrl,
                                  String jumpUrl,
                                  int shareType,
                                  String reportType,
                                  String reportMore,
                                  String utId,
                                  Bitmap shareBitmap,
                                  String imagePath,
                                  String miniProgramPath,
                                  String miniProgramId,
                                  boolean miniProgramTicket,
                                  int sharePanelType,
                                  HashMap<String, Object> extensionMap) {
        //这里先处理scene
        String scene = "";
        // Marks the types whose link may be swapped through the registered link callback: the
        // WEIXIN friend and group types, their image and video variants, and COPYURL.
        boolean isCheckWfr = false;
        // wfr tag for the chosen type; it stays empty for types whose case sets none, and it is
        // used both for the mini-program path and for the link.
        String weiBoSchemeWfr = "";
        // Set only for a non-null bitmap, so an earlier bitmap survives a share that passes none.
        if (shareBitmap != null) {
            WdShareUtil.shareBitmap = shareBitmap;
        }
        // Maps the type to the scene string sent to ShareActivity. For example, WEIXIN_FRIEND in
        // the "wdbuyer" flavor gives scene "1", tag "wxBuyerShare" and link check on. Any type
        // without a case uses its own value as text through String.valueOf.
        switch (shareType) {
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIEND:
                weiBoSchemeWfr = setWFR("wxShare", "wxBuyerShare");
                scene = "1";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP:
                weiBoSchemeWfr = setWFR("wxGroupShare", "wxpBuyerShare");
                scene = "2";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_QQ:
                weiBoSchemeWfr = setWFR("qqShare", "qfriendBuyerShare");
                scene = "3";
                break;
            case ShareDialog.SHARE_TYPE_QQ_ZONE:
                weiBoSchemeWfr = setWFR("qzoneShare", "qzoneBuyerShare");
                scene = "4";
                break;
            case ShareDialog.SHARE_TYPE_SINA:
                weiBoSchemeWfr = setWFR("weiboShare", "weiboBuyerShare");
                scene = "5";
                break;
            case ShareDialog.SHARE_TYPE_COPYURL:
                scene = "6";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_ALBUMS:
                scene = "7";
                break;
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE:
                scene = "10";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE:
                scene = "11";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO:
                scene = "13";
                // The video tags are fixed strings and do not go through setWFR, so they are the
                // same in every flavor.
                weiBoSchemeWfr = "wxShareVideo";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_JALNELIX_FRIEND:
                scene = "15";
                break;
            case ShareDialog.SHARE_TYPE_COPY_TEXT:
                scene = "16";
                break;
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO:
                scene = "17";
                weiBoSchemeWfr = "wxGroupShareVideo";
                isCheckWfr = true;
                break;
            case ShareDialog.SHARE_TYPE_SINA_PASSWORD:
                scene = "19";
                // Uses the same tag pair as SHARE_TYPE_SINA but its own scene.
                weiBoSchemeWfr = setWFR("weiboShare", "weiboBuyerShare");
                break;
            case ShareDialog.SHARE_TYPE_FORWARD:
                scene = "20";
                break;
            case ShareDialog.SHARE_TYPE_POSTER_FORWARD:
                scene = "21";
                break;
            case ShareDialog.SHARE_TYPE_QQ_IMAGE:
                scene = "1499";
                break;
            case ShareDialog.SHARE_TYPE_QQ_ZONE_IMAGE:
                scene = "1599";
                break;
            default:
                scene = String.valueOf(shareType);
                break;
        }
        Intent intent = new Intent(ctx, ShareActivity.class);
        intent.putExtra(SHARE_TITLE, title);
        intent.putExtra("content", content);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("invoke_type", WdShareUtil.invokeType);
        intent.putExtra("panel_type", sharePanelType);
        // The extension extra is added only when a map is given, so the receiver sees it absent
        // rather than null.
        if (extensionMap != null) {
            intent.putExtra("extension_info", extensionMap);
        }
        // No wfr tag is passed here, so a QR_CODE link gets a null tag inside addLinkParam; the
        // per-type tag is applied below, after the mini-program handling.
        String url = addLinkParam(ctx, jumpUrl, shareType);

        // The share_relation that setPathTracker just wrote into the link is copied into the
        // mini-program path so both carry the same id. If the link has none (another flavor, or an
        // empty link), only an error is logged and the path keeps its own.
        if (!TextUtils.isEmpty(miniProgramPath)) {
            String share_relation = Uri.parse(url).getQueryParameter("share_relation");
            if (TextUtils.isEmpty(share_relation)) {
                ShareLogger.logError("share_relation is null");
            } else {
                miniProgramPath = WdShareUtil.replaceShareRelation(miniProgramPath, share_relation);
            }
            // The tag is added to any non-empty mini-program path, even when share_relation was
            // missing.
            miniProgramPath = WdShareUtil.setWfrParam(miniProgramPath, weiBoSchemeWfr);
        }
        intent.putExtra("mini_program", miniProgramPath);
        intent.putExtra("mini_program_id", miniProgramId);
        intent.putExtra("mini_program_ticket", miniProgramTicket);
        // A false flag means one untagged, normalized link; the reset to true makes the next share
        // tagged again unless setWFR(false) is called again.
        if (!WdShareUtil.isWFR) {
            WdShareUtil.isWFR = true;
            url = WdShareUtil.normalizeQueryUrl(url);
        } else {
            url = WdShareUtil.setWfrParam(url, weiBoSchemeWfr);
        }

        // The link callback is used only when one is registered and the type is marked. It gets
        // the decorated url, and each linkCallback invocation starts the activity with the new
        // link. The scene is copied into a final local so the anonymous class can read it.
        if (WdShare.getInstance().getShareLinkCallback() != null && isCheckWfr) {
            final String finalScene = scene;
            WdShare.getInstance().getShareLinkCallback().requestLink(url, new WdShare.ShareLinkCallback() {
                @Override
                public void linkCallback(String newShareLink) {
                    ShareLogger.logDebug("fangshua new share url:" + newShareLink);
                    jumpToShareActivity(ctx, intent, newShareLink, finalScene, reportType, reportMore, utId);
                }
            });
        } else {
            jumpToShareActivity(ctx, intent, url, scene, reportType, reportMore, utId);
        }
        // Posted right after the launch is started or requested, so with the link callback the
        // event can come before the activity starts.
        WDMessager.getInstance().post("share_life_clicked", shareType);
    }

    /**
     * Adds the link, scene and report extras, publishes the pending listeners to WdShareUtil, and
     * starts ShareActivity; both direct and callback paths end here.
     */
    private static void jumpToShareActivity(Context ctx, Intent intent, String url, String scene, String reportType, String reportMore, String utId) {
        intent.putExtra("jump_url", url);
        intent.putExtra("scene", scene);
        intent.putExtra("reportType", reportType);
        intent.putExtra("reportMore", reportMore);
        intent.putExtra("requestID", utId);

        // Listeners are copied at launch time, so the ones set last before this share are the ones
        // ShareActivity sees through WdShareUtil.
        if (onShareCallbackListener != null) {
            WdShareUtil.shareCallbackListener = onShareCallbackListener;
        }
        if (onFinishShareCallbackListener != null) {
            WdShareUtil.finishShareCallbackListener = onFinishShareCallbackListener;
        }
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 判断是否有WFR
     */
    public static String setWFR(String wfrShare, String wfrBuyerShare) {
        SDKManager.getInstance().checkInit("Share");
        // Picks the second tag only for the "wdbuyer" flavor; for example setWFR("qqShare",
        // "qfriendBuyerShare") gives "qfriendBuyerShare" there and "qqShare" in any other flavor.
        if (WdShareUtil.appFlavor.equals("wdbuyer")) {
            return wfrBuyerShare;
        } else {
            return wfrShare;
        }
    }

    public static String addLinkParam(Context context, String path, int shareType) {
        SDKManager.getInstance().checkInit("Share");
        // Passes a null tag, so a QR_CODE link gets setWfrParam with null.
        return addLinkParam(context, path, shareType, null);
    }

    //加入链接中的参数
    public static String addLinkParam(Context context, String path, int shareType, final String weiBoSchemeWfr) {
        SDKManager.getInstance().checkInit("Share");
        // An empty or null link becomes "", and later steps read that as no link.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only QR_CODE shares get a wfr tag at this stage; other types are tagged later by their
        // caller.
        if (ShareDialog.SHARE_TYPE_QR_CODE == shareType) {
            path = WdShareUtil.setWfrParam(path, weiBoSchemeWfr);
        }
        // Nickname/header parameters go in first, then the share_relation tracker is added to the
        // result.
        path = setPathTracker(setNickNameHeader(path, shareType));
        return path;
    }

    /**
     * In the "wdbuyer" flavor, writes a fresh share_relation into the link and also keeps it in
     * WdShareUtil.shareRelationValue; in any other flavor the path comes back unchanged.
     */
    private static String setPathTracker(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        StringBuilder share_relation = new StringBuilder();
        if (WdShareUtil.appFlavor.equals("wdbuyer")) {
            try {
                // The id is the 16-character generateMd5 of the device id plus the current millis,
                // then "_", the user id when logged in, then "_1". For example, user 42 gives "<16
                // hex>_42_1", and a logged-out user gives "<16 hex>__1".
                share_relation.append(generateMd5(WDUT.getCUIDSync() + System.currentTimeMillis()));
                share_relation.append("_");
                if (WdLogin.getInstance().isLogin() && WdLogin.getInstance().getUserInfo() != null) {
                    share_relation.append(WdLogin.getInstance().getUserInfo().userId);
                }
                share_relation.append("_1");
                // Stored before the URL is rewritten, so it keeps the new value even if the
                // replacement throws.
                WdShareUtil.shareRelationValue = share_relation.toString();
                path = WdShareUtil.replaceUrlParam(path, "share_relation", share_relation.toString());
            } catch (Exception ex) {

            }
        }
        return path;
    }

    /**
     * Returns the middle 16 hex characters of the MD5 digest, or the source unchanged if hashing
     * throws.
     */
    public static String generateMd5(String source) {
        SDKManager.getInstance().checkInit("Share");
        String md5 = source;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] result = mDigest.digest(source.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255; values below 16 get a
                // leading "0", so byte 0x0A becomes "0a" and each byte adds exactly two
                // characters.
                int number = result[i] & 0xFF;
                if (number < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(number));
            }
            md5 = sb.toString();
            // The 16 bytes give 32 hex characters; characters 8 through 23 are kept.
            md5 = md5.substring(8, 24);
        } catch (Exception e) {

        }
        return md5;
    }

    /**
     * When enabled by remote config and the user is logged in, adds Base64 nickname and avatar
     * parameters to the link from one identity chosen by share type; otherwise the path comes back
     * as given.
     */
    public static String setNickNameHeader(String path, int shareType) {
        SDKManager.getInstance().checkInit("Share");
        try {
            // Skipped when the feature is off or the link already carries either parameter after
            // an "&", so a link is never given a second pair. A null path throws on contains, and
            // the catch returns it unchanged.
            if (!isJumpParamType() || path.contains("&share_nickname=") || path.contains("&share_header=") || TextUtils.isEmpty(path)) {
                return path;
            }
            if (WdLogin.getInstance().isLogin() && WdLogin.getInstance().getUserInfo() != null) {
                LoginResponse mainUser = WdLogin.getInstance().getUserInfo();
                // QQ types prefer the QQ identity, then WX, then the default profile; all other
                // types prefer WX, then QQ.
                if (ShareDialog.SHARE_TYPE_QQ == shareType || ShareDialog.SHARE_TYPE_QQ_ZONE == shareType) {
                    // A branch is picked when either field is set, and both fields are then
                    // encoded. A null field throws, and the catch returns the path with only the
                    // replacements done so far.
                    if (!TextUtils.isEmpty(mainUser.info.qqNickName) || !TextUtils.isEmpty(mainUser.info.qqHeadImgUrl)) {
                        // URL_SAFE and NO_WRAP keep the Base64 text free of "+", "/" and line
                        // breaks so it fits in a query value.
                        path = WdShareUtil.replaceUrlParam(path, "share_nickname", new String(Base64.encode(mainUser.info.qqNickName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                        path = WdShareUtil.replaceUrlParam(path, "share_header", new String(Base64.encode(mainUser.info.qqHeadImgUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                    } else if (!TextUtils.isEmpty(mainUser.info.wxNickName) || !TextUtils.isEmpty(mainUser.info.wxHeadImgUrl)) {
                        path = WdShareUtil.replaceUrlParam(path, "share_nickname", new String(Base64.encode(mainUser.info.wxNickName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                        path = WdShareUtil.replaceUrlParam(path, "share_header", new String(Base64.encode(mainUser.info.wxHeadImgUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                    } else {
                        path = WdShareUtil.replaceUrlParam(path, "share_nickname", new String(Base64.encode(mainUser.info.nickName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                        path = WdShareUtil.replaceUrlParam(path, "share_header", new String(Base64.encode(mainUser.info.headImgUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                    }
                } else {
                    if (!TextUtils.isEmpty(mainUser.info.wxNickName) || !TextUtils.isEmpty(mainUser.info.wxHeadImgUrl)) {
                        path = WdShareUtil.replaceUrlParam(path, "share_nickname", new String(Base64.encode(mainUser.info.wxNickName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                        path = WdShareUtil.replaceUrlParam(path, "share_header", new String(Base64.encode(mainUser.info.wxHeadImgUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                    } else if (!TextUtils.isEmpty(mainUser.info.qqNickName) || !TextUtils.isEmpty(mainUser.info.qqHeadImgUrl)) {
                        path = WdShareUtil.replaceUrlParam(path, "share_nickname", new String(Base64.encode(mainUser.info.qqNickName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                        path = WdShareUtil.replaceUrlParam(path, "share_header", new String(Base64.encode(mainUser.info.qqHeadImgUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                    } else {
                        path = WdShareUtil.replaceUrlParam(path, "share_nickname", new String(Base64.encode(mainUser.info.nickName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                        path = WdShareUtil.replaceUrlParam(path, "share_header", new String(Base64.encode(mainUser.info.headImgUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE)));
                    }
                }
            }
        } catch (Exception ex) {

        }
        return path;
    }

    /**
     * Reads the "enableUserInfo" switch from the "kWDBShareManagerConfig" remote config; a missing
     * config or one that prints as empty counts as off.
     */
    public static boolean isJumpParamType() {
        SDKManager.getInstance().checkInit("Share");
        JSONObject config = ConfigUtil.getConfig("kWDBShareManagerConfig");
        if (config == null) {
            return false;
        }
        String configString = config.toString();
        if (TextUtils.isEmpty(configString)) {
            return false;
        }
        // optBoolean returns false when the key is absent or not a boolean.
        return config.optBoolean("enableUserInfo");
    }
}
