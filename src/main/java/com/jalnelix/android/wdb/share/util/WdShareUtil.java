/*
 * Static helpers for the share feature. They hold a flavor string and channel and parameter names
 * as mutable static settings, store a logo string and int arrays in per-flavor SharedPreferences,
 * show a custom toast, encode and compress bitmaps, save fetched or in-memory images to public
 * storage after a storage-permission prompt, and rewrite URL query parameters. setAppFlavor sets
 * appFlavor, which is appended to every preference file name used here and decides the toast
 * position, so it should be set before anything is saved or read. The preference readers and
 * compressBitmap's fallback use the static appContext, which must be assigned first.
 */
package com.jalnelix.android.wdb.share.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.util.ArrayUtil;
import com.fenvolin.util.FilePathUtil;
import com.fenvolin.util.MediaFileCompatUtil;
import com.fenvolin.util.Urls;
import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.android.lib.client.core.ApplicationCompat;
import com.jalnelix.android.lib.imagecompress.VDImageCompress;
import com.jalnelix.android.lib.imagecompress.base.request.CompressRequest;
import com.jalnelix.android.lib.imagecompress.base.result.CompressResult;
import com.jalnelix.android.lib.imagecompress.jpeg.JpegCompressOptions;
import com.jalnelix.android.lib.imagecompress.request.AutoCompressOptions;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.ImageSaveUtil;
import com.jalnelix.android.wdb.business.tool.PermissionHelper;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.interfaces.OnFinishShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.weidian.wdimage.imagelib.fetch.FetchImgForCallback;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Every member is static; the public constructor creates an instance with no state of its own.
 */
public final class WdShareUtil {

    /**
     * Parsed from a literal, so the value is true at run time.
     */
    public static final boolean isDebug = Boolean.parseBoolean("true");

    /**
     * setAppFlavor replaces this value. It is the suffix of every SharedPreferences file name in
     * this class, and showToast compares it with "wdbuyer" to choose where the toast appears.
     */
    public static String appFlavor = "wdbuyer";// 用来区分生成的apk的渠道
    public static String qqAppId = "";// QQ的appId
    public static String weixinAppId = "";// 微信的appId
    public static String weiboAppId = "";// 微博的appKey
    public static String shareLibName = "wdb_share";// 分享库的名称

    /**
     * Query parameter names kept as public non-final statics, so an assignment anywhere changes
     * them for all callers.
     */
    public static String idParam = "id";
    public static String fromParam = "from";
    public static String channelParam = "channel";
    public static String shareRelationParam = "shareRelation";
    public static String shareTypeParam = "shareType";
    public static String shareUrlParam = "shareUrl";
    public static String shareRelationValue = "";
    public static String invokeTypeParam = "invokeType";
    public static String panelTypeParam = "panelType";

    // 分享渠道
    public static String wxChannel = "wx";// 微信
    public static String momentChannel = "pengyouquan";// 朋友圈
    public static String qqChannel = "qq";// qq好友
    public static String weiboChannel = "weibo";// 微博
    public static String qzoneChannel = "kongjian";// 空间
    public static String qrCodeChannel = "QRCode";// 二维码
    public static String posterChannel = "poster";// 海报
    public static String wdFriendChannel = "wdfriend";// 微店好友
    public static String copyChannel = "copy";// 复制
    public static String forwardChannel = "forwardSharer";//小程序转发
    public static String downloadPicChannel = "downloadPic";// 保存图片
    public static String noNetworkTip = "网络中断啦";

    /**
     * Holds a color resource id, not a color value. setAppFlavor stores a value here only for the
     * buyer flavor; for other flavors it keeps its previous value, 0 by default.
     */
    public static int dialogBackgroundColor = 0;

    /**
     * Twenty slots, the same fixed count that loadIntArray always returns.
     */
    public static int[] shareDialogRes = new int[20];
    public static int[] shareDialogNewRes = new int[20];
    /**
     * 推荐Tag
     */
    public static String recommendTag = "推荐";
    public static boolean isVideo = false;
    public static boolean isWFR = true;
    public static boolean isUTInit = false;
    public static boolean haveTimeParam = true;
    /**
     * Kept as the string "0", not as an int.
     */
    public static String invokeType = String.valueOf(0);
    public static int miniProgramType = 0;

    /**
     * 分享内容的bitmap
     */
    public static Bitmap shareBitmap;

    /**
     * 分享回调
     */
    public static OnShareCallbackListener shareCallbackListener;
    public static OnFinishShareCallbackListener finishShareCallbackListener;

    public WdShareUtil() {
    }

    public static int getDialogBackgroundColor() {
        return dialogBackgroundColor;
    }

    /**
     * Read by getAppLogo, loadIntArray and compressBitmap's fallback. While it is null, getAppLogo
     * returns "" through its catch, but loadIntArray fails with a NullPointerException. It is
     * volatile, so a value assigned on one thread is visible on others.
     */
    public static volatile Context appContext = null;

    /**
     * 保存app logo
     */
    public static void saveAppLogo(Context context, String appLogo) {
        SharedPreferences sharedPreferences;
        // The file name is "shareLibAPP" plus the flavor, so each flavor keeps its own logo. If
        // the flavor changes between a save and a read, getAppLogo reads a different file.
        sharedPreferences = context.getSharedPreferences("shareLibAPP" + appFlavor, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appLogo", appLogo);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 读取app logo
     */
    public static String getAppLogo() {
        // Stays "" when the key is missing or when any exception is thrown below, so callers never
        // receive null from this method.
        String appLogo = "";
        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = appContext.getSharedPreferences("shareLibAPP" + appFlavor, Context.MODE_APPEND);
            if (sharedPreferences != null) {
                appLogo = sharedPreferences.getString("appLogo", "");
            } else {
                return "";
            }
        } catch (Exception e) {

        }
        return appLogo;
    }

    /**
     * 保存int数组
     *
     * @param context
     * @param data
     * @param fileKey
     */
    public static void saveIntArray(Context context, int[] data, String fileKey) {
        SharedPreferences sharedPreferences;
        // Each element is stored as a decimal string under its index as the key; for example, {3,
        // 7} becomes "0"->"3" and "1"->"7". Keys at higher indexes left over from an earlier,
        // longer array are not removed.
        sharedPreferences = context.getSharedPreferences(fileKey + appFlavor, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < data.length; i++) {
            editor.putString("" + i, data[i] + "");
        }
        editor.commit();
    }

    /**
     * 获得int数组
     *
     * @param key
     * @return
     */
    public static int[] loadIntArray(String key) {
        // Always returns 20 slots. Reading stops at the first missing or empty index and leaves
        // the remaining slots at 0; for example, stored "0"->"3" and "1"->"7" give {3, 7, 0, ...,
        // 0}. A stored non-numeric string throws NumberFormatException from Integer.valueOf.
        int[] data = new int[20];
        SharedPreferences sharedPreferences;
        sharedPreferences = appContext.getSharedPreferences(key + appFlavor, Context.MODE_APPEND);
        for (int i = 0; i < 20; i++) {
            String string = sharedPreferences.getString("" + i, "");
            if (TextUtils.isEmpty(string)) {
                break;
            } else {
                data[i] = Integer.valueOf(string);
            }
        }
        return data;
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, a missing ConnectivityManager or no active network;
        // otherwise it reports whether the active network is connected.
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (null != networkInfo) {
                    return networkInfo.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * show Toast
     */
    public static void showToast(Context context, String msg, int duration) {
        // Returns without showing anything when the WdShare singleton turns toasts off, so callers
        // cannot rely on the message being seen.
        if (!WdShare.getInstance().isNeedShowToast()) {
            return;
        }

        Toast toast = new Toast(context);
        // The inflated layout must contain a TextView with id wording, because the message text
        // goes there.
        View toastContent = LayoutInflater.from(context).inflate(R.layout.wdb_share_custom_toast, null);
        TextView toastText = toastContent.findViewById(R.id.wording);
        toastText.setText(msg);
        toast.setView(toastContent);
        toast.setDuration(duration);
        // The buyer flavor centers the toast. Every other flavor places it at the bottom center,
        // raised by 100dp converted to pixels for the device.
        if (appFlavor.equals("wdbuyer")) {// 买家版
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(context, 100));
        }
        toast.show();
    }

    /**
     * bitmap转jpeg bytes
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] bytes = null;
        // A null bitmap gives null rather than an empty array.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 with no scaling keeps the most detail but gives the largest output. The
        // stream is in memory, so no closing is needed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * 压缩bitmap，失败时返回默认logo
     *
     * @param bitmap
     * @param size
     * @return
     */
    public static byte[] compressBitmap(Context context, Bitmap bitmap, double size) {
        // size is in kilobytes: it is multiplied by 1024 and cast to int, so size 32 gives a
        // 32768-byte cap. The request also limits the output to 1200x1200 at quality 90. It runs
        // synchronously on the calling thread and writes into baos.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CompressRequest compressRequest = CompressRequest.from(bitmap)
                .setCompressOptions(new JpegCompressOptions.Builder()
                        .maxWidth(1200)
                        .maxHeight(1200)
                        .maxFileSize((int) (size * 1024))
                        .quality(90)
                        .build())
                .setOutputStream(baos);
        CompressResult result = VDImageCompress.with(context)
                .addRequest(compressRequest)
                .compressSingleSync();
        if (!result.isSuccess()) {
            // On failure, reset() discards any partial output and the bundled logo is encoded at
            // quality 100 instead. Callers therefore always get bytes, but not necessarily within
            // the requested size. This path needs appContext, and the cast expects the drawable to
            // be a BitmapDrawable.
            BitmapDrawable ssoPicBitmap = (BitmapDrawable) getAppContext().getResources().getDrawable(R.drawable.wdb_share_app_logo);
            baos.reset();
            ssoPicBitmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Fetches imageUrl asynchronously through the image library and passes the decoded bitmap,
     * with the other arguments unchanged, to saveBitmapWithPermission, which ends the flow.
     * Failure and cancel both show the same toast and end the flow here.
     */
    public static void downloadAndSaveImage(final Context context, String imageUrl, final String saveName, final String picId, final String redirectUrl, final ShareEnd shareEnd) {
        WdImageFetchListener fetchListener = new WdImageFetchListener() {
            @Override
            public void onFetchSuccess(String url, Bitmap bitmap) {
                saveBitmapWithPermission(context, bitmap, saveName, picId, redirectUrl, shareEnd);
            }

            @Override
            public void onFetchFailed(String s) {
                showToast(context, "无法保存图片，请稍候重试", Toast.LENGTH_SHORT);
                if (shareEnd != null) {
                    shareEnd.end();
                }
            }

            @Override
            public void onCanceled(String s) {
                showToast(context, "无法保存图片，请稍候重试", Toast.LENGTH_SHORT);
                if (shareEnd != null) {
                    shareEnd.end();
                }
            }
        };
        WdFetcherBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setCallBack(fetchListener)
                .setFetchBehavior(new FetchImgForCallback()).build().performFetch();
    }


    /**
     * 保存网络图片
     *
     * @param context
     * @param url        url
     * @param picId      picId
     * @param shareEnd   shareEnd
     * @param saveName   saveName
     * @param redirectUrl redirectUrl
     */
    public static void saveNetworkImage(final Context context, final String url, final String saveName,
                                        final String picId, final String redirectUrl, final ShareEnd shareEnd) {
        // Unlike downloadAndSaveImage, no Bitmap is held here: the URL and the target path go to
        // ImageSaveUtil.downloadImageAsync after the storage permission is granted.
        new PermissionHelper.Builder()
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .deniedTip("已禁止使用存储权限，如需正常使用请到设置中更改")
                .neverAskTip(true, "请在设置中开启存储空间权限，以正常保存图片")
                .build()
                .prepare(context, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        File dir = PermissionHelper.getExternalPictureDir();
                        // When no picture directory is available, it shows a toast and ends the
                        // flow without starting a download.
                        if (dir == null) {
                            showToast(context, "存储目前不可用，无法保存，请检查后重试", Toast.LENGTH_SHORT);
                            if (shareEnd != null) {
                                shareEnd.end();
                            }
                        } else {
                            // saveName becomes a subfolder of the picture directory.
                            String shareDir = dir.getAbsolutePath() + File.separator + saveName; // 照相机目录
                            // Slashes in redirectUrl become dashes so it cannot add directory
                            // levels. The name continues with "_", the encoded picId and the
                            // current time in milliseconds, so repeated saves get distinct names;
                            // for example, redirectUrl "a/b" gives a name that starts "a-b_" and
                            // ends with the timestamp and ".jpg". redirectUrl must not be null.
                            String fileName = redirectUrl.replaceAll("/", "-")
                                    + "_"
                                    + ArrayWrapper.encodeString(picId)
                                    + System.currentTimeMillis() + ".jpg";
                            File f = new File(shareDir, fileName);
                            ImageSaveUtil.downloadImageAsync(context, url, f.getPath(), true, new ImageSaveUtil.DownloadCallback() {
                                @Override
                                public void onSuccess(String path) {
                                    showToast(context, "图片已经保存，请到手机相册中查看", Toast.LENGTH_SHORT);
                                    if (shareEnd != null) {
                                        shareEnd.end();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    showToast(context, "无法保存图片，请稍候重试", Toast.LENGTH_SHORT);
                                    if (shareEnd != null) {
                                        shareEnd.end();
                                    }
                                }

                                // Progress updates are ignored; only the success, failure and
                                // cancel callbacks end the flow.
                                @Override
                                public void onProgress(float progress) {

                                }

                                @Override
                                public void onCancel() {
                                    showToast(context, "无法保存图片，请稍候重试", Toast.LENGTH_SHORT);
                                    if (shareEnd != null) {
                                        shareEnd.end();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (shareEnd != null) {
                            shareEnd.end();
                        }
                    }

                    @Override
                    public void onNeverAskAgain() {
                        if (shareEnd != null) {
                            shareEnd.end();
                        }
                    }
                });
    }

    /**
     * 保存bitmap图片
     *
     * @param context
     * @param bitmap     bitmap
     * @param shareEnd   shareEnd
     * @param saveName   saveName
     * @param redirectUrl redirectUrl
     */
    public static void saveBitmapWithPermission(final Context context, final Bitmap bitmap, final String saveName,
                                                final String picId, final String redirectUrl, final ShareEnd shareEnd) {


        // Same permission prompt and tips as saveNetworkImage. Here the bitmap is already in
        // memory and is encoded and written synchronously once permission is granted.
        new PermissionHelper.Builder()
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .deniedTip("已禁止使用存储权限，如需正常使用请到设置中更改")
                .neverAskTip(true, "请在设置中开启存储空间权限，以正常保存图片")
                .build()
                .prepare(context, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        File dir = PermissionHelper.getExternalPictureDir();
                        // Unlike saveNetworkImage, this branch does not return early; it falls
                        // through to the shareEnd call below.
                        if (dir == null) {
                            showToast(context, "存储目前不可用，无法保存，请检查后重试", Toast.LENGTH_SHORT);
                        } else {
                            String shareDir = dir.getAbsolutePath() + File.separator + saveName; // 照相机目录

                            String fileName = redirectUrl.replaceAll("/", "-")
                                    + "_"
                                    + ArrayWrapper.encodeString(picId)
                                    + System.currentTimeMillis() + ".jpg";

                            // A null bitmap gives null bytes. The write then fails inside
                            // writeBytesToFile's catch, and the storage-unavailable toast below is
                            // shown.
                            byte[] bitmapByte = bitmapToJpegBytes(bitmap);

                            if (writeBytesToFile(shareDir, fileName, bitmapByte)) {
                                showToast(context, "图片已经保存，请到手机相册中查看", Toast.LENGTH_SHORT);
                                //发送广播通知系统文件夹更新
                                File f = new File(shareDir, fileName);
                                // Asks the media scanner to index the new file so gallery apps
                                // list it. This is skipped when no file exists at the computed
                                // path.
                                if (f.exists()) {
                                    Uri uri = Uri.fromFile(f);
                                    Intent sendBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    context.sendBroadcast(sendBc);
                                }
                            } else {
                                showToast(context, "存储目前不可用，无法保存，请检查后重试", Toast.LENGTH_SHORT);
                            }
                        }

                        // Runs after every granted outcome, including a missing directory and a
                        // failed write, so the caller's end callback fires exactly once per grant.
                        if (shareEnd != null) {
                            shareEnd.end();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (shareEnd != null) {
                            shareEnd.end();
                        }
                    }

                    @Override
                    public void onNeverAskAgain() {
                        if (shareEnd != null) {
                            shareEnd.end();
                        }
                    }
                });
    }

    /**
     * writeBytesToFile
     *
     * @param dir
     * @param fileName
     * @param data
     * @return
     */
    public static boolean writeBytesToFile(String dir, String fileName, byte[] data) {
        // Overwrites any existing file.
        return writeBytesToFile(dir, fileName, data, false);
    }

    /**
     * writeBytesToFile
     *
     * @param dir
     * @param fileName
     * @param data
     * @param appendMode
     * @return
     */
    public static boolean writeBytesToFile(String dir, String fileName, byte[] data, boolean appendMode) {
        // An empty dir or file name only logs and returns false; nothing is created.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            LogUtil.getLogger().e("can't save data to file，filename or dir is null，please check， dir[" + dir + "]-filename[" + fileName + "]");
            return false;
        }

        // Missing parent directories are created before either write branch runs.
        ensureDirectory(dir);

        BufferedOutputStream bos = null;
        File file = new File(dir, fileName); // 文件名

        // On Android 10 and later, a path outside the app's private storage is written through a
        // MediaStore content URI looked up from the path, because direct file access to shared
        // storage is restricted there. appendMode applies only to the FileOutputStream branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !FilePathUtil.isPrivateFile(AppUtil.getAppContext(), file.getAbsolutePath())) {
            Uri uri = MediaFileCompatUtil.Query.imageContentUri(AppUtil.getAppContext(), file.getAbsolutePath());
            try {
                bos = new BufferedOutputStream(ApplicationCompat.getApplicationContext().getContentResolver().openOutputStream(uri));
                bos.write(data);
                bos.flush();
                // Returning from inside try still runs finally, so the stream is closed on success
                // as well as on error.
                return true;
            } catch (Exception e) {
                LogUtil.getLogger().e("save data to file error", e);
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // Used on versions before Android 10 and for app-private paths: a plain file stream
            // that honors appendMode.
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file, appendMode);
                out.write(data);
                out.flush();
                return true;
            } catch (Exception e) {
                LogUtil.getLogger().e("save data to file error", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reached only after an exception on either branch has been caught and logged.
        return false;
    }

    /**
     * The result of mkdirs() is ignored; if it fails, the later write throws and returns false
     * there.
     */
    public static void ensureDirectory(String dir) {
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public static String normalizeQueryUrl(String url) {
        boolean match = countOccurrences(url, "&") == 1 && countOccurrences(url, "?") == 0;
        return match ? url.replace("&", "?") : url;
    }

    /**
     * Counts non-overlapping matches by cutting source after each hit; for example, "aaa" with
     * "aa" counts 1. An empty or null source gives 0.
     */
    public static int countOccurrences(String source, String chars) {
        int count = 0;

        if (TextUtils.isEmpty(source)) {
            return count;
        }
        while (true) {
            int i = source.indexOf(chars);
            if (i == -1) {
                return count;
            }
            source = source.substring(i + chars.length());
            count++;
        }
    }

    /**
     * Maps an app-id key to a flavor name; both sword keys map to "sword", and any other value,
     * including null, gives "unknown". Only the buyer key also sets dialogBackgroundColor, so for
     * other flavors it keeps whatever value it had before.
     */
    public static void setAppFlavor(String flavor) {
        if (TextUtils.equals("WX_APP_ID_FENVOLIN", flavor)) {
            appFlavor = "fenvolin";
        } else if (TextUtils.equals("WX_APP_ID_BANJIA", flavor)) {
            appFlavor = "banjia";
        } else if (TextUtils.equals("WX_APP_ID_GLOBAL", flavor)) {
            appFlavor = "global";
        } else if (TextUtils.equals("WX_APP_ID_WDBUYER", flavor)) {
            appFlavor = "wdbuyer";
            dialogBackgroundColor = R.color.wdb_share_dialog_transparent;
        } else if (TextUtils.equals("WX_APP_ID_BRAND", flavor)) {
            appFlavor = "brand";
        } else if (TextUtils.equals("WX_APP_ID_CAMPUS", flavor)) {
            appFlavor = "campus";
        } else if (TextUtils.equals("WX_APP_ID_SWORD_1", flavor)) {
            appFlavor = "sword";
        } else if (TextUtils.equals("WX_APP_ID_SWORD_2", flavor)) {
            appFlavor = "sword";
        } else if (TextUtils.equals("WX_APP_ID_TUWEN", flavor)) {
            appFlavor = "tuwen";
        } else {
            appFlavor = "unknown";
        }
    }

    public static String generateUuid() {
        // A random UUID as its 36-character string form, used here for unique file names.
        return UUID.randomUUID().toString();
    }

    /**
     * Writes the bitmap as a lossless PNG with a random name in an app external cache subfolder.
     * It returns the absolute path, or null when the folder is missing, an IOException is thrown,
     * or no file exists after the write.
     */
    public static String saveBitmapAsPng(Context context, Bitmap bitmap) {
        String path = null;
        File cacheDir = PermissionHelper.getAppExternalCacheDir("wdbuyer_share_cache", true);
        if (cacheDir == null || !cacheDir.exists()) {
            return path;
        }

        try {
            File f = new File(cacheDir + File.separator + WdShareUtil.generateUuid() + ".png");
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

            if (f.exists()) {
                path = f.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Compresses an image file synchronously into a fixed subfolder of the external cache, with a
     * size target of 5*1024*1024-10 = 5242870 bytes at quality 95. It returns the output path the
     * library reports, or null on failure or any exception.
     */
    public static String compressImageFile(Context context, String originalFilePath) {
        try {
            File cacheDir = new File(context.getExternalCacheDir(), "qq_share_compress");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String compressPath;
            File originalFile = new File(originalFilePath);
            // For an existing file "a.png", the output is "compress_a.png.jpg". For a missing
            // file, a "compress_" name with a random UUID is used, and compression is still
            // attempted.
            if (originalFile.exists()) {
                File compressedFile = new File(cacheDir, "compress_" + originalFile.getName());
                compressPath = compressedFile.getAbsolutePath() + ".jpg";
            } else {
                File compressedFile = new File(cacheDir, "compress_" + WdShareUtil.generateUuid());
                compressPath = compressedFile.getAbsolutePath() + ".jpg";
            }
            CompressRequest compressRequest = CompressRequest.from(originalFilePath)
                    .setCompressOptions(new AutoCompressOptions.Builder()
                            .maxFileSize(5 * 1024 * 1024 - 10)
                            .quality(95)
                            .build())
                    .setOutPath(compressPath, true);
            CompressResult compressResult = VDImageCompress.with(context.getApplicationContext())
                    .addRequest(compressRequest)
                    .compressSingleSync();
            if (compressResult.isSuccess()) {
                return compressResult.getOutputPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only regular files. Directories and missing paths are left alone, and any exception
     * is swallowed, so callers get no result.
     */
    public static void deleteFile(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File toDeleteFile = new File(filePath);
                if (toDeleteFile.isFile()) {
                    toDeleteFile.delete();
                }
                toDeleteFile.exists();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isQqInstalled(Context context) {
        try {
            // Looks up the named package with flags 0; a NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Parses the query with Urls.getParams, sets share_relation to the new value, replacing any
     * old value, and rebuilds the URL from its scheme, host, path, parameters and fragment.
     */
    public static String replaceShareRelation(String url, String shareRelation) {
        ArrayMap<String, String> queryMap;
        queryMap = Urls.getParams(url);
        if (queryMap.size() > 0 && !TextUtils.isEmpty(queryMap.get("share_relation"))) {
            queryMap.remove("share_relation");
        }

        queryMap.put("share_relation", shareRelation);
        return Urls.generateUrl(Urls.getScheme(url), Urls.getHost(url), Urls.getPath(url), queryMap, Urls.getFragment(url));
    }

    public static String setWfrParam(String url, String wfrValue) {
        // Delegates with the key "wfr", so an empty wfrValue leaves the URL unchanged.
        return replaceUrlParam(url, "wfr", wfrValue);
    }

    public static String replaceUrlParam(String url, String key, String val) {
        // Returns url unchanged when url, key or val is empty, so this method cannot clear a
        // parameter.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val) || TextUtils.isEmpty(url)) {
            return url;
        }

        // Values are parsed still encoded. The loop below decodes each key and value with
        // Uri.decode and lets appendQueryParameter encode them again, so existing parameters come
        // out in Uri's encoding.
        ArrayMap<String, String> queryMap = parseUrlParams(url);
        if (queryMap.size() > 0 && !TextUtils.isEmpty(queryMap.get(key))) {
            queryMap.remove(key);
        }

        queryMap.put(key, val);
        // The fragment is copied in encoded form from the original URL. Parameters are appended in
        // the map's iteration order, which need not match the original query order.
        Uri.Builder builder = new Uri.Builder()
                .scheme(Urls.getScheme(url))
                .encodedAuthority(Urls.getHost(url))
                .encodedPath(Urls.getPath(url))
                .encodedFragment(Uri.parse(url).getEncodedFragment());

        for (Map.Entry<String, String> e : queryMap.entrySet()) {
            builder.appendQueryParameter(Uri.decode(e.getKey()), Uri.decode(e.getValue()));
        }

        String result = builder
                .build().toString();
        ShareLogger.logChange(url, result);
        return result;
    }

    /**
     * Always returns a map, possibly empty, never null. Values stay encoded because decoding is
     * off.
     */
    public static ArrayMap<String, String> parseUrlParams(String url) {
        ArrayMap<String, String> queryMap = new ArrayMap<>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                SimpleArrayMap<String, String> urlQueryMap = parseQueryParams(uri.getEncodedQuery(), false);
                if (urlQueryMap != null) {
                    queryMap.putAll(urlQueryMap);
                }
            }
        }
        return queryMap;
    }

    /**
     * Returns null for an empty query. Pairs without '=' are skipped. Splitting with a limit of 2
     * keeps later '=' characters in the value, so "a=b=c" gives a -> "b=c", and "a=" keeps a with
     * an empty value. For a repeated key, the last value wins.
     */
    private static SimpleArrayMap<String, String> parseQueryParams(String query, boolean shouldDecode) {
        SimpleArrayMap<String, String> queryMap = null;
        if (!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            if (!ArrayUtil.isEmpty(pairs)) {
                queryMap = new ArrayMap<>();

                for (int i = 0; i < pairs.length; i++) {
                    String[] keyVal = pairs[i].split("=", 2);
                    if (!ArrayUtil.isEmpty(keyVal) && keyVal.length == 2) {
                        if (shouldDecode) {
                            // 这里需要将% 和  + 转义 不然会java.lang.IllegalArgumentException: URLDecoder: Illegal hex characters in escape (%) pattern - For input string: "  "
                            try {
                                String value = keyVal[1];
                                if (!TextUtils.isEmpty(value)) {
                                    // A '%' not followed by two hex digits becomes "%25", and '+'
                                    // becomes "%2b", so URLDecoder keeps them as literal
                                    // characters instead of throwing or turning '+' into a space.
                                    // For example, "50%+off" becomes "50%25%2boff" and decodes
                                    // back to "50%+off". A failure drops only that pair.
                                    value = value.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2b");
                                }
                                queryMap.put(keyVal[0], URLDecoder.decode(value, "utf-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            queryMap.put(keyVal[0], keyVal[1]);
                        }
                    }
                }
            }
        }
        return queryMap;
    }

    public static boolean isNougatOrLater() {
        // Android 7.0, API level 24, or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isPublicStorageFile(File file) {
        // True only for an existing file whose path does not contain "Android/data", the segment
        // that app-specific external directories use.
        return null != file
                && file.exists()
                && !file.getPath().contains("Android/data");
    }

    private static boolean isExternalStorageMounted(Context context) {
        if (context == null) {
            return false;
        }
        // The context is only checked for null; the storage state comes from Environment.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 图片缓存路径
     */
    public static File getShareCacheDir(Context context) {
        File cacheDir;
        // With external storage mounted, it uses the app's external files directory. If that is
        // null, it builds the usual Android/data/<package>/files path under the external storage
        // root through the privacy proxy, without creating it. Otherwise it uses the internal
        // files directory and creates it if needed.
        if (isExternalStorageMounted(context)) {//sdcard存在
            cacheDir = context.getExternalFilesDir("");
            if (cacheDir == null) {
                cacheDir = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory(), "Android/data/"
                        + context.getPackageName() + "/files");
            }
        } else {//不存在 则存储在包下
            cacheDir = context.getFilesDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
        }
        return cacheDir;
    }

    public static boolean isBase64ImageData(String base64Data) {
        // Only checks the "data:image/" prefix and a later ";base64" marker; for example,
        // "data:image/png;base64,iVBOR" matches. The payload itself is not validated.
        return !TextUtils.isEmpty(base64Data)
                && Pattern.matches("^(data:image/).*(;base64).*?$", base64Data);
    }

    public static Bitmap decodeBase64Image(String base64Data) {
        Bitmap bitmap = null;
        try {
            // Decodes the text after the first comma. A missing comma, invalid Base64 or null
            // input is caught and gives null, and bytes that are not an image make decodeByteArray
            // return null.
            String[] split = base64Data.split(",");
            byte[] bytes = Base64.decode(split[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
