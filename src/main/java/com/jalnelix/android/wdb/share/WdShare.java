package com.jalnelix.android.wdb.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.jalnelix.android.wdb.share.interfaces.Sharer;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide share entry point; initialize must run first so WdShareUtil holds the app context
 * and ids.
 */
public class WdShare {

    public static final String SDK_NAME = "Share";

    /**
     * Item share default add Log which value .
     */
    public String APP_SHARE_LOG_VALUE = WdShareUtil.shareLibName;

    /**
     * Item share default add Log which key .
     */
    public String APP_SHARE_LOG_KEY_ID = WdShareUtil.idParam;

    /**
     * Item share default add Log which key .
     */
    public String APP_SHARE_LOG_KEY_FROM = WdShareUtil.fromParam;


    /**
     * Item share default add Log which key .
     */
    public String APP_SHARE_LOG_KEY_CHANNEL = WdShareUtil.channelParam;

    /**
     * Item share default add Log which key .
     */
    public String APP_SHARE_LOG_KEY_SHARE_RELATIN = WdShareUtil.shareRelationParam;

    /**
     * Item share default add Log which key .
     */
    public String APP_SHARE_LOG_KEY_SHARE_RELATIN_VALUE = WdShareUtil.shareRelationValue;

    /**
     * channel values used in share logs.
     */
    public String QQ_LOG = WdShareUtil.qqChannel;
    public String QQ_ZONE_LOG = WdShareUtil.qzoneChannel;
    public String WEIXIN_LOG = WdShareUtil.wxChannel;
    public String WEIXIN_FRIEND_GROUP_LOG = WdShareUtil.momentChannel;
    public String WEIBO_LOG = WdShareUtil.weiboChannel;
    public String QRCODE_LOG = WdShareUtil.qrCodeChannel;

    /**
     * share dialog layout resource.
     */
    public static final int[] WDB_SHARE_RESOURCE = {
            R.layout.wdb_share_dialog,
            R.layout.wdb_share_view,
            R.drawable.wdb_share_ic_weibo,
            R.drawable.wdb_share_ic_wechat,
            R.drawable.wdb_share_ic_wechat_friend,
            R.drawable.wdb_share_ic_qq,
            R.drawable.wdb_share_ic_qqzone,
            R.drawable.wdb_share_ic_link,
            R.drawable.wdb_share_ic_save,
            R.drawable.wdb_share_ic_poster,
            R.drawable.wdb_share_ic_wechat,
            R.drawable.wdb_share_ic_wd_friend,
            R.drawable.wdb_share_ic_wechat_friend,
            R.drawable.wdb_share_ic_dot,
            R.drawable.wdb_share_ic_keyword,
            R.drawable.wdb_share_ic_forward,
            R.drawable.wdb_share_ic_group_qrcode,
            R.drawable.wdb_share_ic_popular,
            R.drawable.wdb_share_ic_report,
            R.drawable.wdb_share_ic_home,
            R.drawable.wdb_share_ic_delete,
            R.drawable.wdb_share_ic_user_top,
            R.drawable.wdb_share_ic_cancel_user_top,
    };

    /**
     * Stored by initialize under the key "shareDialogNewR".
     */
    public static final int[] WDB_SHARE_RESOURCE_NEW = {
            R.layout.wdb_share_new_dialog,
            R.layout.wdb_share_new_item,
            R.drawable.wdb_share_ic_weibo,

            R.drawable.wdb_share_ic_wechat,
            R.drawable.wdb_share_ic_wechat_friend,
            R.drawable.wdb_share_ic_qq,
            R.drawable.wdb_share_ic_qqzone,
            R.drawable.wdb_share_ic_link,
            R.drawable.wdb_share_ic_save,
            R.drawable.wdb_share_ic_poster,
            R.drawable.wdb_share_ic_wechat,
            R.drawable.wdb_share_ic_wd_friend,
            R.drawable.wdb_share_ic_wechat_friend,
            R.drawable.wdb_share_ic_dot,
            R.drawable.wdb_share_ic_keyword,
            R.drawable.wdb_share_ic_forward,
            R.drawable.wdb_share_ic_group_qrcode,
            R.drawable.wdb_share_ic_popular, R.drawable.wdb_share_ic_report, R.drawable.wdb_share_ic_home, R.drawable.wdb_share_ic_delete, R.drawable.wdb_share_ic_user_top, R.drawable.wdb_share_ic_cancel_user_top,
    };

    /**
     * all types of sharer
     */
    private SparseArray<Sharer> sharerCollections;

    /**
     * 页面跳转回调
     */
    private ShareTopJumpListener mJumpListener;

    /**
     * Defaults to true.
     */
    private boolean needShowToast = true;

    public boolean isNeedShowToast() {
        return needShowToast;
    }

    /**
     * 传入 false表示不需要内部toast 提示，外部需要自己添加toast,默认是true
     *
     * @param needShowToast
     */
    public void setNeedShowToast(boolean needShowToast) {
        this.needShowToast = needShowToast;
    }

    private WdShare() {
        sharerCollections = new SparseArray<>();
    }

    /**
     * Holder idiom: the instance is created on first getInstance, and JVM class initialization
     * makes that thread-safe.
     */
    private static final class InstanceHolder {
        public static final WdShare INSTANCE = new WdShare();
    }

    public static final WdShare getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private IShareLinkRequest mCallback;

    /**
     * Null until setInitItems is called. The caller's array is kept by reference, so later changes
     * to it show through.
     */
    private static int[] INIT_ITEMS;

    public static int[] getInitItems() {
        return INIT_ITEMS;
    }

    /**
     * @param initItems
     */
    public static void setInitItems(int[] initItems) {
        INIT_ITEMS = initItems;
    }

    /**
     * should call this methods in your application
     *
     * @param context
     * @param appLogoUrl     logo url
     * @param qqAppId        QQ app id
     * @param weixinAppId    WeChat app id, also tells the app flavor
     * @param weiboAppId     Weibo app key
     */
    public void initialize(Context context, String appLogoUrl, String qqAppId, String weixinAppId, String weiboAppId) {
        WdShareUtil.shareDialogRes = WDB_SHARE_RESOURCE;
        WdShareUtil.shareDialogNewRes = WDB_SHARE_RESOURCE_NEW;

        // Keeps the application context in a static field rather than the passed one, which may be
        // a short-lived Activity.
        WdShareUtil.appContext = context.getApplicationContext();
        // The app flavor is derived from the WeChat app id.
        WdShareUtil.setAppFlavor(weixinAppId);

        WdShareUtil.saveAppLogo(context, appLogoUrl);
        WdShareUtil.saveIntArray(context, WdShareUtil.shareDialogRes, "shareDialogR");
        WdShareUtil.saveIntArray(context, WdShareUtil.shareDialogNewRes, "shareDialogNewR");

        WdShareUtil.qqAppId = qqAppId;
        WdShareUtil.weixinAppId = weixinAppId;
        WdShareUtil.weiboAppId = weiboAppId;
    }

    /**
     * should call this methods in your application
     *
     * @param context
     * @param appLogoUrl     logo url
     * @param qqAppId        QQ app id
     * @param weixinAppId    WeChat app id, also tells the app flavor
     * @param weiboAppId     Weibo app key
     * @param layoutIdArray  ignored
     */
    public void initialize(Context context, String appLogoUrl, String qqAppId, String weixinAppId, String weiboAppId, int[] layoutIdArray) {
        initialize(context, appLogoUrl, qqAppId, weixinAppId, weiboAppId);
    }

    /**
     * register third sharer 注册第三方sharer
     *
     * @param shareType the type of share
     * @param sharer    the sharer which belongs to third
     */
    public void registerThirdSharer(int shareType, Sharer sharer) {
        // A second registration for the same type replaces the first.
        sharerCollections.put(shareType, sharer);
    }

    /**
     * @return all share type in your call registerThirdSharer methods.
     */
    public List<Integer> getAllThirdShareType() {
        // SparseArray keeps keys sorted, so the list comes back in ascending type order. It is
        // empty when nothing is registered.
        List<Integer> shareTypes = new ArrayList<>();
        for (int i = 0; i < sharerCollections.size(); i++) {
            shareTypes.add(sharerCollections.keyAt(i));
        }
        return shareTypes;
    }

    /**
     * 获取不同类型的sharer
     *
     * @param type one of all type which call WdShare.registerThirdSharer methods.
     * @return sharer implemented from {@link Sharer}.
     */
    public Sharer getThirdSharer(int type) {
        // Returns null for an unregistered type.
        return sharerCollections.get(type);
    }

    /**
     * @param sdkName the sdk name of this library
     * @param qq      qq channel
     * @param qzone   qzone channel
     * @param wx      weixin channel
     * @param moment  photo timeline channel
     * @param weibo   weibo channel
     * @param qrCode  qrCode channel
     * @param id      item id key
     * @param from    share from key
     * @param channel share channel key
     */
    public void initializeShareLog(String sdkName,
                                   String qq,
                                   String qzone,
                                   String wx,
                                   String moment,
                                   String weibo,
                                   String qrCode,
                                   String id,
                                   String from,
                                   String channel) {
        // isUTInit is only ever set to true here, never back to false. The remaining values are
        // stored even when null or empty.
        if (!TextUtils.isEmpty(sdkName)) {
            WdShareUtil.isUTInit = true;
        }
        WdShareUtil.shareLibName = sdkName;
        WdShareUtil.qqChannel = qq;
        WdShareUtil.qzoneChannel = qzone;
        WdShareUtil.wxChannel = wx;
        WdShareUtil.momentChannel = moment;
        WdShareUtil.weiboChannel = weibo;
        WdShareUtil.qrCodeChannel = qrCode;

        WdShareUtil.idParam = id;
        WdShareUtil.fromParam = from;
        WdShareUtil.channelParam = channel;

    }

    /**
     * copy the url with link params and wfr added.
     *
     * @param activity
     * @param url
     */
    public void shareToCopyUrl(Context activity, String url) {
        shareToCopyUrl(activity, "", url);
    }

    /**
     * copy the title and the url with link params and wfr added.
     *
     * @param activity
     * @param title
     * @param url
     */
    public void shareToCopyUrl(Context activity, String title, String url) {
        // An empty URL returns without any toast, unlike shareToClipboard, which shows the failure
        // toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Link params and wfr are added before the title is prepended. Example: title "Hi" gives
        // "Hi " followed by the decorated URL.
        String addURL = ShareJump.addLinkParam(activity, url, ShareDialog.SHARE_TYPE_COPYURL);
        String wfr = ShareJump.setWFR("copyURL", "BuyercopyURL");
        addURL = WdShareUtil.setWfrParam(addURL, wfr);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append(" ");
        }

        addURL = sb.append(addURL).toString();
        shareToClipboard(activity, addURL, "复制成功", "分享失败");
    }

    /**
     * copy url, the other params are ignored.
     *
     * @param activity
     * @param url
     * @param title
     * @param fromKey
     * @param fromValue
     */
    @Deprecated
    public void shareToCopyUrlLog(Context activity, String url, String title, String fromKey, String fromValue, String wfr) {
        // Only url is used.
        shareToCopyUrl(activity, url);
    }

    /**
     * /copy url
     *
     * @param activity
     * @param url
     */
    public void shareToCopyPureUrl(Context activity, String url) {
        shareToClipboard(activity, url, "复制成功", "分享失败");
    }

    /**
     * /copy text
     *
     * @param activity
     * @param text
     */
    public void shareToCopyText(Context activity, String text) {
        shareToClipboard(activity, text, "复制成功", "分享失败");
    }

    /**
     * 复制到剪贴板
     *
     * @param activity
     * @param text
     * @param sucess
     * @param fail
     */
    public void shareToClipboard(Context activity, String text, String sucess, String fail) {
        // Empty or null texts fall back to the built-in success and failure messages.
        if (TextUtils.isEmpty(text)) {
            WdShareUtil.showToast(activity, TextUtils.isEmpty(fail) ? "分享失败" : fail, Toast.LENGTH_SHORT);
            return;
        }
        // When no clipboard service is available, the failure toast is shown and nothing is
        // copied.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            PrivacyProxyCall.Proxy.setPrimaryClip(clipboard, ClipData.newPlainText(null, text));
            WdShareUtil.showToast(activity, TextUtils.isEmpty(sucess) ? "复制成功" : sucess, Toast.LENGTH_SHORT);
        } else {
            WdShareUtil.showToast(activity, TextUtils.isEmpty(fail) ? "分享失败" : fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 复制到粘贴板。简单无提示版。
     *
     * @param context
     * @param text
     */
    public void shareToClipboard(Context context, String text) {
        // Silent variant: it shows no toast for empty text, a missing clipboard, or success.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            PrivacyProxyCall.Proxy.setPrimaryClip(clipboard, ClipData.newPlainText(null, text));
        }
    }

    /**
     * @param context
     * @param url     the src of the picture
     * @param subPath sub path
     * @param name    pictrue name without end
     * @param end     pictrue end
     */
    public void savePicture(Context context, String url, String subPath, String name, String end) {
        WdShareUtil.saveNetworkImage(context, url, subPath, name, end, null);
    }

    /**
     * @param context context
     * @param bitmap  the picture to be saved
     * @param subPath sub path
     * @param name    pictrue name without end
     * @param end     pictrue end
     */
    public void savePictureBitmap(Context context, Bitmap bitmap, String subPath, String name, String end) {
        WdShareUtil.saveBitmapWithPermission(context, bitmap, subPath, name, end, null);
    }

    public IShareLinkRequest getShareLinkCallback() {
        // Null until setShareLinkCallback is called.
        return mCallback;
    }


    public void setShareLinkCallback(IShareLinkRequest cb) {
        mCallback = cb;
    }

    /**
     * 设置页面跳转回调
     *
     * @param mJumpListener
     */
    public void setJumpListener(ShareTopJumpListener mJumpListener) {
        this.mJumpListener = mJumpListener;
    }

    public void topJumpHandler() {
        // Does nothing when no jump listener is set.
        if (mJumpListener != null) {
            mJumpListener.jump();
        }
    }

    /**
     * Implement for this interface to get the request for link quested to you。
     */
    public interface IShareLinkRequest {
        void requestLink(String from, ShareLinkCallback cb);
    }

    /**
     * call back of {@link IShareLinkRequest}.
     */
    public interface ShareLinkCallback {
        void linkCallback(String link);
    }

    /**
     * 页面跳转回调
     */
    public interface ShareTopJumpListener {
        void jump();
    }
}
