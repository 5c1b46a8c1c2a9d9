/*
 * Static helpers and global settings for the share module. initialize stores the application
 * context, derives APP_NAME from the Weixin app id and persists a logo URL and a resource-id list
 * in SharedPreferences files whose names include APP_NAME. initializeShareLog overwrites the
 * logging keys and channel names. Image helpers scale bitmaps, compress them to bytes or cache
 * files, and save them to external storage followed by a media-scan broadcast. URL helpers turn a
 * lone "&" into "?", insert ids before a fragment, and replace query parameters such as wfr and
 * share_relation. Because readLogoUrl, readRList and the compressImageToBytes fallback read
 * mAppContext, initialize must run before them.
 */
package com.jalnelix.android.wdb.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.util.Urls;
import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.android.lib.imagecompress.VDImageCompress;
import com.jalnelix.android.lib.imagecompress.base.request.CompressRequest;
import com.jalnelix.android.lib.imagecompress.base.result.CompressResult;
import com.jalnelix.android.lib.imagecompress.jpeg.JpegCompressOptions;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.interfaces.OnFinishShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.weidian.framework.annotation.Export;
import com.weidian.wdimage.imagelib.fetch.FetchImgForCallback;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

@Export
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareUtil {

    public static final String TAG = "ShareUtil";
    /**
     * Evaluates to true, but because it comes from a method call it is not a compile-time
     * constant.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BUYER = "wdbuyer";
    public static final String FENVOLIN = "fenvolin";
    public static final String BANJIA = "banjia";
    public static final String TUWEN = "tuwen";
    public static final String SWORD = "sword";
    public static final String GLOBAL = "global";
    public static final String UNKNOWN = "unknown";//未定义
    public static final String BRAND = "brand";
    public static final String CAMPUS = "campus";
    /**
     * Mutable app key, reassigned by setAppName; it becomes part of preference file names and the
     * logo file name, and it selects the toast gravity.
     */
    public static String APP_NAME = BUYER;
    /**
     * Built once when the class loads, from APP_NAME's initial value BUYER, so later setAppName
     * calls do not change this path.
     */
    public static final String IN_PATH = File.separator + APP_NAME + File.separator + "share"
            + File.separator;
    public static final String SD_PATH = "/sdcard/share/pic/";

    /**
     * Shared mutable listener slots; any caller can replace them, and the last assignment wins.
     */
    public static OnFinishShareCallbackListener onFinishShareCallbackListener;

    public static OnShareCallbackListener onShareCallbackListener;

    public static String APP_ID_QQ = "";
    public static String APP_ID_WEIXIN = "";
    public static String APP_ID_WEIBO = "";
    /**
     * Item array stored by the six-argument initialize; exposed through getInitItems and
     * setInitItems.
     */
    public static int[] INIT_ITEMS;

    public static int[] getInitItems() {
        return INIT_ITEMS;
    }

    public static void setInitItems(int[] INIT_ITEMS) {
        ShareUtil.INIT_ITEMS = INIT_ITEMS;
    }

    // 日志打点需要的参数
    public static String APP_SHARE_LOG_VALUE = "wdb_share";
    public static String APP_SHARE_LOG_KEY_ID = "id";
    public static String APP_SHARE_LOG_KEY_FROM = "from";
    public static String APP_SHARE_LOG_KEY_CHANNEL = "channel";
    public static String APP_SHARE_LOG_KEY_SHARE_RELATIN = "shareRelation";
    public static String APP_SHARE_LOG_KEY_SHARE_TYPE = "shareType";
    public static String APP_SHARE_LOG_KEY_SHARE_URL = "shareUrl";
    public static String APP_SHARE_LOG_KEY_SHARE_RELATIN_VALUE = "";
    public static String APP_SHARE_LOG_KET_SHARE_INVOKE_TYPE = "invokeType";

    // 分享渠道
    public static String WEIXIN_LOG = "wx";
    public static String WEIXIN_FRIEND_GROUP_LOG = "pengyouquan";
    public static String QQ_LOG = "qq";
    public static String WEIBO_LOG = "weibo";
    public static String QQ_ZONE_LOG = "kongjian";
    public static String QRCODE_LOG = "QRCode";
    public static String POSTER_LOG = "poster";
    public static String WDFRIEND_LOG = "wdfriend";
    public static String COPY_LOG = "copy";
    public static String SAVE_PIC_LOG = "downloadPic";
    /**
     * Message text that can be replaced through setNotNetWorkToast.
     */
    public static String NONETWORKTOASTSTR = "网络中断啦";

    /**
     * Starts as 20 zeros; the six-argument initialize replaces it with WdShare.WDB_SHARE_RESOURCE
     * before saveRList persists it. readRList reads back at most 20 entries.
     */
    public static int[] shareR = new int[20];
    public static String recommendStr = "推荐";
    public static boolean isVideo = false;//是否为短视频
    public static boolean isWFR = true;
    public static boolean isUTInit = false;

    /**
     * Holds the application context rather than the caller's context, so it can outlive
     * activities. It is volatile so that a write made on one thread is visible on others.
     */
    public static volatile Context mAppContext = null;
    public static boolean mIsSaveTraffic = true;

    public static Bitmap wxBitmap;
    public static
    @ColorRes
    int dialogBackgroundResId = 0;

    /**
     * String form of 0, i.e. "0".
     */
    public static String invokeType = String.valueOf(0);
    public static int miniProgramType = 0;

    public static
    @ColorRes
    int getDialogBackgroundResId() {
        return dialogBackgroundResId;
    }

    public static void setDialogBackgroundResId(@ColorRes int dialogBackgroundResId) {
        ShareUtil.dialogBackgroundResId = dialogBackgroundResId;
    }


    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setNotNetWorkToast(String str) {
        NONETWORKTOASTSTR = str;
    }

    /**
     * Order matters: setAppName must run before saveLogoUrl and saveRList because both preference
     * file names end with APP_NAME. With the Weixin id "WX_APP_ID_BANJIA" the logo goes into
     * "shareLibAPPbanjia".
     */
    public static void initialize(Context context, String logUrl, String qqAppId, String weixinAppId, String weiboAppId) {
        mAppContext = context.getApplicationContext();
        setAppName(weixinAppId);
        saveLogoUrl(context, logUrl);
        // Persists whatever shareR currently holds, which is 20 zeros unless the six-argument
        // overload replaced it first.
        saveRList(context, shareR);

        APP_ID_QQ = qqAppId;
        APP_ID_WEIXIN = weixinAppId;
        APP_ID_WEIBO = weiboAppId;
    }

    /**
     * Sets shareR and INIT_ITEMS first so the delegated initialize saves the library resource list
     * rather than the zero-filled default.
     */
    public static void initialize(Context context, String logUrl, String qqAppId, String weixinAppId, String weiboAppId, int[] initItem) {
        shareR = WdShare.WDB_SHARE_RESOURCE;
        setInitItems(initItem);
        initialize(context, logUrl, qqAppId, weixinAppId, weiboAppId);
    }

    //保存和读取可配置Logo值
    public static void saveLogoUrl(Context context, String url) {
        // File name "shareLibAPP" + APP_NAME, so each app name gets its own logo entry; commit
        // writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences("shareLibAPP" + APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("appLogo", url);
        edit.commit();
    }

    /**
     * Returns "" when nothing was saved, when the preferences are null, or when any exception
     * occurs, including a null mAppContext before initialize.
     */
    public static String readLogoUrl() {
        String appLogo = "";
        try {
            SharedPreferences preferences = mAppContext.getSharedPreferences("shareLibAPP" + APP_NAME, Context.MODE_APPEND);
            if (preferences == null) {
                return "";
            }
            appLogo = preferences.getString("appLogo", "");
        } catch (Exception e) {
            return appLogo;
        }
        return appLogo;
    }
    //保存和读取可配置Logo值

    //保存和读取可配置R值
    public static void saveRList(Context context, int[] il) {
        // Each entry is stored as a string keyed by its index: [5, 7] becomes "0" → "5" and "1" →
        // "7".
        SharedPreferences preferences = context.getSharedPreferences("shareDialogR" + APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        for (int i = 0; i < il.length; i++) {
            edit.putString("" + i, "" + il[i]);
        }
        edit.commit();
    }

    /**
     * Reads keys "0" to "19" into a fresh 20-slot array and stops at the first missing or empty
     * key, leaving the remaining slots 0. It requires initialize to have set mAppContext, because
     * there is no null guard.
     */
    public static int[] readRList() {
        int[] il = new int[20];
        SharedPreferences preferences = mAppContext.getSharedPreferences("shareDialogR" + APP_NAME, Context.MODE_APPEND);
        for (int i = 0; i < 20; i++) {
            String defaultStr = "";
            defaultStr = preferences.getString("" + i, "");
            if (TextUtils.isEmpty(defaultStr)) {
                break;
            }
            // Assumes every stored value is a decimal int string, which saveRList guarantees for
            // values it wrote.
            il[i] = Integer.valueOf(defaultStr);
        }
        return il;
    }
    //保存和读取可配置R值

    /**
     * 初始化useTracker日志打点所需要的参数
     *
     * @param value           日志打点的App名字
     * @param qq              分享到QQ好友
     * @param qqZone          分享到QQ空间
     * @param weixin          分享到微信好友
     * @param weixinFriendGro 分享到微信朋友圈
     * @param weibo           分享到微博
     * @param erwei           分享到二维码
     * @param id              分享渠道-ID
     * @param formkey         分享渠道-来源
     * @param channel         分享渠道-channel场景值
     */
    public static void initializeShareLog(String value, String qq, String qqZone, String weixin, String weixinFriendGro, String weibo, String erwei, String id, String formkey, String channel) {
        // isUTInit is only ever switched on here; an empty value leaves its earlier state as it
        // was, while the fields below are still overwritten, even with null.
        if (!TextUtils.isEmpty(value)) {
            isUTInit = true;
        }

        APP_SHARE_LOG_VALUE = value;
        QQ_LOG = qq;
        QQ_ZONE_LOG = qqZone;
        WEIXIN_LOG = weixin;
        WEIXIN_FRIEND_GROUP_LOG = weixinFriendGro;
        WEIBO_LOG = weibo;
        QRCODE_LOG = erwei;

        APP_SHARE_LOG_KEY_ID = id;
        APP_SHARE_LOG_KEY_FROM = formkey;
        APP_SHARE_LOG_KEY_CHANNEL = channel;
    }

    /**
     * Returns true whenever an active network info object exists; a null context yields false.
     */
    public static boolean hasNetWork(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSaveTraffic() {
        return mIsSaveTraffic;
    }

    /**
     * Inflates the module's custom toast layout with the given text. The buyer app shows it
     * centred; every other app name shows it bottom-centred, raised 100 dp. The caller must call
     * show().
     */
    @SuppressWarnings("ResourceType")
    public static Toast makeToast(Context context, String toastStr, int time) {
        Toast toast = new Toast(context);
        View move = LayoutInflater.from(context).inflate(R.layout.wdb_share_custom_toast, null);
        TextView textView = (TextView) move.findViewById(R.id.wording);
        textView.setText(toastStr);
        toast.setView(move);
        toast.setDuration(time);
        if (APP_NAME.equals(BUYER)) {
            toast.setGravity(Gravity.CENTER, 0, 0);

        } else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(context, 100));
        }
        return toast;
    }

    /**
     * Only shrinks: a bitmap already at or below the width is returned as is. The height keeps the
     * aspect ratio through integer math, e.g. 1000×800 to width 500 gives 800*500/1000 = 400. If
     * scaling throws, the original bitmap is returned.
     */
    public static Bitmap scaleBitmapByWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() > width) {
            try {
                int height = bitmap.getHeight() * width / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } catch (Exception e) {
                // keep the original bitmap
            }
        }
        return bitmap;
    }


    /**
     * JPEG at quality 100; a null bitmap yields null rather than an empty array.
     */
    public static byte[] converToByte(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            result = os.toByteArray();
        }
        return result;
    }

    /**
     * Compresses synchronously to JPEG, capped at 1200×1200 with quality 80. The file-size limit
     * passed on is 1024 × maxSize truncated to int, e.g. 32 gives 32768.
     */
    public static byte[] compressImageToBytes(Context context, Bitmap bitmap, double maxSize) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        JpegCompressOptions compressOptions = new JpegCompressOptions.Builder()
                .maxImageSize(1200, 1200)
                .maxFileSize((int) (1024 * maxSize))
                .quality(80)
                .build();

        CompressRequest request = CompressRequest.from(bitmap)
                .setCompressOptions(compressOptions)
                .setOutputStream(outputStream);

        CompressResult compressResult = VDImageCompress.with(context)
                .addRequest(request)
                .compressSingleSync();

        // On failure the buffer is reset to discard partial output, and the module's logo drawable
        // is encoded instead, so the caller always receives bytes. This branch needs getAppContext
        // set by initialize.
        if (compressResult.isSuccess()) {
            return outputStream.toByteArray();
        } else {//使用默认图片
            BitmapDrawable def = (BitmapDrawable) getAppContext().getResources().getDrawable(R.drawable.wdb_share_app_logo);
            outputStream.reset();
            def.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            return outputStream.toByteArray();
        }
    }

    /**
     * Writes a JPEG (at most 2000×2000, quality 80) into the external cache, or into the internal
     * cache when external storage is unavailable. Returns the output path, or null if there is no
     * cache directory or the compression fails.
     */
    @Nullable
    public static String compressImageToFile(Context context, Bitmap bitmap, double maxSize) {

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir != null) {
            // The millisecond timestamp names the file, so two calls within the same millisecond
            // target the same path.
            File cacheFile = new File(cacheDir, "share/" + System.currentTimeMillis());

            JpegCompressOptions compressOptions = new JpegCompressOptions.Builder()
                    .maxImageSize(2000, 2000)
                    .maxFileSize((int) (1024 * maxSize))
                    .quality(80)
                    .build();

            CompressRequest request = CompressRequest.from(bitmap)
                    .setOutPath(cacheFile.getAbsolutePath(), true)
                    .setCompressOptions(compressOptions);

            // Uses AppUtil's application context rather than the context argument, which here only
            // picks the cache directory.
            CompressResult compressResult = VDImageCompress.with(AppUtil.getAppContext())
                    .addRequest(request)
                    .compressSingleSync();

            if (compressResult.isSuccess()) {
                return compressResult.getOutputPath();
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * 分享复制url
     *
     * @param context
     * @param shareUrl
     */
    public static void shareToCopyUrl(Context context, String shareUrl) {
        // An empty or null URL does nothing, and no toast is shown.
        if (!TextUtils.isEmpty(shareUrl)) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The link parameter is added first, then wfr replaces any existing wfr value through
            // getUrlWithWFR before the text goes to the clipboard.
            String url = ShareJump.addLinkParam(context, shareUrl, 6);
            String from = ShareJump.setWFR("copyURL", "BuyercopyURL");
            url = ShareUtil.getUrlWithWFR(url, from);
            cmb.setText(url);
            makeToast(context, "成功复制链接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the context and URL are used; the product, source, channel and relation arguments are
     * accepted but not passed on.
     */
    public static void shareToCopyUrlLog(Context context, String shardUrl, String productId, String from,
                                         String channel, String shareRelation) {
        shareToCopyUrl(context, shardUrl);
    }


    /**
     * 保存图片为默认保存到SD卡
     *
     * @param context
     * @param url
     * @param picName 名字外面会拼起一个默认的文件名
     */
    public static void savePicture(final Context context, String url, final String directory, final String identify, final String picName) {
        // Checks storage before starting the download so no fetch happens when nothing could be
        // saved; savePictureBitmap checks again because it can also be called directly.
        if (TextUtils.isEmpty(StorageHelper.getSdcardPath())) {
            makeToast(context, "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_LONG).show();
            return;
        }

        // Callback for the asynchronous image fetch. Success hands the bitmap to
        // savePictureBitmap; failure and cancellation show the same retry toast.
        WdImageFetchListener fetchForResult = new WdImageFetchListener() {
            @Override
            public void onFetchSuccess(String url, Bitmap bitmap) {
                ShareUtil.savePictureBitmap(context, bitmap, directory, identify, picName);
            }

            @Override
            public void onFetchFailed(String url) {
                makeToast(context, "无法保存图片，请稍候重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled(String url) {
                makeToast(context, "无法保存图片，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        };

        WdFetcherBuilder.newBuilderWithSource(Uri.parse(url))
                .setCallBack(fetchForResult)
                .setFetchBehavior(new FetchImgForCallback())
                .build()
                .performFetch();
    }

    /**
     * Saves the bitmap under <sdcard path>/<directory>, then broadcasts a media-scan intent so the
     * gallery picks up the file.
     */
    public static void savePictureBitmap(final Context context, Bitmap bitmap, final String directory, final String identify, final String picName) {

        String cacheDir = StorageHelper.getSdcardPath();
        if (TextUtils.isEmpty(cacheDir)) {
            makeToast(context, "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_LONG).show();
            return;
        }

        String savePath = cacheDir + File.separator + directory;
        // Slashes in picName become dashes so they cannot add path levels. For example, picName
        // "a/b" gives "a-b_" + the encoded identify + ".jpg".
        String filename = picName.replaceAll("/", "-") + "_" + StorageHelper.encodeName(identify) + ".jpg";
        byte[] imgData = StorageHelper.compressToBytes(bitmap);

        boolean isSuccess = saveFile(savePath, filename, imgData);

        if (isSuccess) {
            makeToast(context, "图片已经保存，请到手机相册【" + directory + "】中查看", Toast.LENGTH_SHORT).show();
            // 通知媒体库扫描新文件，刷新相册
            File file = new File(savePath, filename);
            // The scan broadcast is sent only when the file really exists after a reported
            // success.
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
            }
        } else {
            makeToast(context, "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites rather than appends.
     */
    public static boolean saveFile(String dirPath, String fileName, byte[] content) {
        return saveFile(dirPath, fileName, content, false);
    }

    /**
     * 以字节流方式保存到文件
     *
     * @param dirPath
     * @param fileName
     * @param content
     * @param append
     * @return
     */
    public static boolean saveFile(String dirPath, String fileName, byte[] content, boolean append) {
        // Returns false for an empty directory or file name, or when writing throws, for example
        // with null content. The directory is created on demand, and the stream is always closed
        // in finally.
        boolean ret = false;

        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            LogUtil.getLogger().e("can't save data to file，filename or dir is null，please check， dir[" + dirPath + "]-filename" + "[" + fileName + "]");
            return ret;
        }
        checkAndMakeDir(dirPath);

        FileOutputStream fos = null;

        try {
            File file = new File(dirPath, fileName);
            // With append false the file is truncated; with true the bytes go after the existing
            // contents.
            fos = new FileOutputStream(file, append);
            fos.write(content);
            fos.flush();
            ret = true;
        } catch (Exception e) {
            LogUtil.getLogger().e("save data to file error", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // close error, ignore
                }
            }
        }

        return ret;
    }

    /**
     * The mkdirs result is not checked; if creation fails, the following FileOutputStream throws
     * and saveFile returns false.
     */
    public static void checkAndMakeDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 根据key获取数据
     */
    public static String loadString(Context context, String key) {
        if (context != null) {
            // This preference file is named by APP_NAME alone, separate from the "shareLibAPP" and
            // "shareDialogR" files; a null context returns "".
            SharedPreferences prefs = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
            return prefs.getString(key, "");
        } else {
            return "";
        }
    }

    public static void clearValue(Context context, String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.remove(key);
            // apply writes asynchronously from API 9 onward; older versions fall back to a
            // blocking commit.
            if (Build.VERSION.SDK_INT >= 9) {
                e.apply();
            } else {
                e.commit();
            }
        }
    }

    /**
     * 检测 & 和 ? 是哪一个与当前url使用的
     *
     * @param shareURL
     * @return
     */
    public static String shareURL(String shareURL) {
        if (countStr(shareURL, "&") == 1 && countStr(shareURL, "?") == 0) {
            shareURL = shareURL.replace("&", "?");
        }
        return shareURL;
    }

    /**
     * 设置分享url与分享PID
     *
     * @param url
     * @param pid
     * @return
     */
    @Deprecated
    public static String shareURL(String url, String pid) {
        String result = "";
        if (url.contains(pid)) {
            result = shareURL(url);
        } else {
            boolean isContains = countStr(url, "#") > 0;
            if (isContains) {
                String[] strs = url.split("#");
                for (int i = 0; i < strs.length; i++) {
                    // Only the first piece is rebuilt; the loop does nothing for later indices, so
                    // text after a second "#" is discarded.
                    if (i == 0) {
                        if (strs.length > 1) {
                            // An empty second piece, as in "a##b", also drops the fragment.
                            if (TextUtils.isEmpty(strs[1])) {
                                url = shareURL(strs[0] + pid);
                            } else {
                                url = shareURL(strs[0] + pid) + "#" + strs[1];
                            }
                        } else {
                            url = shareURL(strs[0] + pid);
                        }

                    }
                }
            } else {
                url = shareURL(url + pid);
            }
            result = shareURL(url);
        }
        return result;
    }

    /**
     * 获取字符串target在shareUrl中个数
     *
     * @param shareUrl
     * @param target
     * @return
     */
    public static int countStr(String shareUrl, String target) {
        // Counts non-overlapping matches by cutting the string past each hit: "a&&b" with "&"
        // gives 2, and "aaa" with "aa" gives 1. An empty or null shareUrl gives 0.
        int count = 0;
        if (!TextUtils.isEmpty(shareUrl)) {
            if (shareUrl.indexOf(target) != -1) {
                while (shareUrl.indexOf(target) != -1) {
                    count++;
                    shareUrl = shareUrl.substring(shareUrl.indexOf(target) + target.length());
                }
            }
        }
        return count;
    }

    /**
     * 存本地一个公用的Logo
     *
     * @param bitmapDrawable
     */
    public static void appLogoSave(BitmapDrawable bitmapDrawable) {
        // The logo is stored as <sdcard path>/shareModule/<APP_NAME> with no extension;
        // getAppBitmap reads it back using the same path and name.
        String path = StorageHelper.getSdcardPath() + File.separator + "shareModule";
        byte[] newDataBytes = StorageHelper.compressToBytes(bitmapDrawable.getBitmap());
        saveFile(path, APP_NAME, newDataBytes);
    }

    /**
     * 获取bitmap
     *
     * @param path
     * @param appNmae
     * @return
     */
    public static Bitmap getAppBitmap(String path, String appNmae) {
        // Returns null when the file is missing, cannot be decoded, or any exception occurs.
        Bitmap bitmap = null;
        try {
            File file = new File(path, appNmae);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 根据微信ID设置App名字
     */
    public static void setAppName(String appId) {
        // Maps known Weixin app-id values to an app key; anything else, including null, becomes
        // UNKNOWN.
        if (TextUtils.equals("WX_APP_ID_FENVOLIN", appId)) {
            APP_NAME = FENVOLIN;
        } else if (TextUtils.equals("WX_APP_ID_BANJIA", appId)) {
            APP_NAME = BANJIA;
        } else if (TextUtils.equals("WX_APP_ID_GLOBAL", appId)) {
            APP_NAME = GLOBAL;
        } else if (TextUtils.equals("WX_APP_ID_WDBUYER", appId)) {
            APP_NAME = BUYER;
            // Only the buyer app also switches the dialog background to the transparent color.
            dialogBackgroundResId = R.color.wdb_share_dialog_transparent;
        } else if (TextUtils.equals("WX_APP_ID_BRAND", appId)) {
            APP_NAME = BRAND;
        } else if (TextUtils.equals("WX_APP_ID_CAMPUS", appId)) {
            APP_NAME = CAMPUS;
        } else if (TextUtils.equals("WX_APP_ID_SWORD", appId)) {
            APP_NAME = SWORD;
        } else if (TextUtils.equals("WX_APP_ID_AVATAR", appId)) {
            // The AVATAR id shares the SWORD app key.
            APP_NAME = SWORD;
        } else if (TextUtils.equals("WX_APP_ID_TUWEN", appId)) {
            APP_NAME = TUWEN;
        } else {
            APP_NAME = UNKNOWN;
        }
    }

    /**
     * 把图片的Url转换成http
     *
     * @param imgurl
     * @return 返回http形式图片的url
     */
    public static String getHttpURL(String imgurl) {
        return imgurl.replace("https://", "http://");
    }

    /**
     * 生成文件名字
     *
     * @return
     */
    public static String generateFileName() {
        // A random UUID string, so names practically never repeat.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 保存bitmap到sd
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = null;
        // Saves a PNG at quality 100 directly under the external storage root, named with a random
        // UUID.
        String root = ShareUtil.getSdcardRoot() + File.separator;
        try {
            file = new File(root + ShareUtil.generateFileName() + ".png");
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // try-with-resources closes the stream even if compressing or flushing throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a failure to open the file, turns into a null return.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 文件路径，删除
     *
     * @param localPath
     */
    public static void delFile(String localPath) {
        try {
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                // Only regular files are deleted; directories and missing paths are left alone,
                // and all exceptions are swallowed.
                if (file.isFile()) {
                    file.delete();
                }
                file.exists();// 检查下
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public static String getSdcardRoot() {
        // Returns null unless the external storage state is MEDIA_MOUNTED.
        if (!isSdcardReady()) {
            return null;
        }

        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * sdcard是否可用。在receiver中使用时，需要加入权限 <uses-permission
     * android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
     *
     * @return boolean true可用，false不可用
     */
    public static boolean isSdcardReady() {
        String sDStateString = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it counts as not ready.
        if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isQQClientAvailable(final Context context) {
        boolean available = false;
        try {
            // Tests whether the package named here is installed; a NameNotFoundException means it
            // is absent and the method returns false.
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return available;
    }

    public static String getPathWithShareRelation(String path, String value) {
        ArrayMap<String, String> params = Urls.getParams(path);
        // Splits the URL with the Urls helpers, sets share_relation to the new value (replacing
        // any old one), and rebuilds it from the scheme, host, path, parameters and fragment.
        // Unlike getUrlWithKeyValue, it has no empty-input guard and no trace call.
        if (params.size() > 0 && !TextUtils.isEmpty(params.get("share_relation"))) {
            params.remove("share_relation");
        }
        params.put("share_relation", value);
        String scheme = Urls.getScheme(path);
        String host = Urls.getHost(path);
        String _path = Urls.getPath(path);
        String fragment = Urls.getFragment(path);
        String result = Urls.generateUrl(scheme, host, _path, params, fragment);
        return result;
    }

    public static String getUrlWithWFR(String url, String value) {
        return getUrlWithKeyValue(url, "wfr", value);
    }

    public static String getUrlWithKeyValue(String url, String key, String value) {
        // If the key, value or URL is empty, the URL is returned untouched.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(url)) {

            ArrayMap<String, String> params = Urls.getParams(url);
            // Any existing value for the key is removed before the new one is added, so the key
            // appears once in the rebuilt URL.
            if (params.size() > 0 && !TextUtils.isEmpty(params.get(key))) {
                params.remove(key);
            }
            params.put(key, value);
            String scheme = Urls.getScheme(url);
            String host = Urls.getHost(url);
            String _path = Urls.getPath(url);
            String fragment = Urls.getFragment(url);
            String result = Urls.generateUrl(scheme, host, _path, params, fragment);
            // The original and rewritten URLs are both passed to UrlTrace before the result is
            // returned.
            UrlTrace.trace(url, result);
            return result;
        } else {
            return url;
        }
    }
}
