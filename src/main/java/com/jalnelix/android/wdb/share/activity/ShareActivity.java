/*
 * Runs a single share action that is passed in by Intent extras, then closes itself. onCreate
 * reads the extras and takes the one-shot listeners and bitmap that WdShareUtil holds in static
 * fields. It turns the scene string into an int and chooses the image source: a handed-over
 * bitmap, a local file, or a URL. shareWithBitmap and shareWithImageUrl get a Sharer from
 * SharerFactory; the URL path downloads the image first, either as the full file or through the
 * image fetcher. doShare builds a ShareInfo and calls the Sharer, whose end callback, like every
 * failure path, goes to finishShare to clear the shared static state. PluginPresenter and
 * ActivityStore are hooked into the lifecycle and activity-start overrides.
 */
package com.jalnelix.android.wdb.share.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.util.FilePathUtil;
import com.fenvolin.util.MediaFileCompatUtil;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.ImageSaveUtil;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.SharerFactory;
import com.jalnelix.android.wdb.share.interfaces.IShareContainerLife;
import com.jalnelix.android.wdb.share.interfaces.OnFinishShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.interfaces.Sharer;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.LoadingDialog;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;
import com.weidian.wdimage.imagelib.fetch.FetchImgForCallback;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.weidian.wdimage.imagelib.util.WdImageUtils;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ShareActivity extends DefaultActivity implements IForbidPage {
    /**
     * Created by the field initialiser, which runs in the constructor. It is therefore ready for
     * attachBaseContext, which the framework calls before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private static final Logger logger = LoggerFactory.getLogger("ShareActivity");
    OnShareCallbackListener shareCallbackListener;
    /**
     * Static, so a new onCreate overwrites it for all instances. finishShare calls it on every
     * invocation, after finish().
     */
    public static OnFinishShareCallbackListener shareFinishListener;
    private Sharer sharer;
    private LoadingDialog loadingDialog;
    /**
     * Allows exactly one fallback fetch of the app logo after a failed image fetch. It is never
     * reset, so a second failure ends the share.
     */
    private boolean hasRetried = false;

    /**
     * These intent values are only stored here and copied unchanged into every ShareInfo built by
     * doShare.
     */
    private String miniProgramPath;
    private String miniProgramId;
    private boolean miniProgramTicket;
    private String invokeType;
    private int panelType;

    private HashMap<String, Object> extensionInfo;

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);

        // With no Intent there is nothing to share, so the activity finishes straight away.
        if (getIntent() != null) {
            Intent intent = getIntent();
            String sTitle = intent.getStringExtra("title");
            String sDes = intent.getStringExtra("content");
            String sUrl = intent.getStringExtra("jump_url");
            String iUrl = intent.getStringExtra("image_url");
            String iPath = intent.getStringExtra("image_path");
            String scene = intent.getStringExtra("scene");
            miniProgramPath = intent.getStringExtra("mini_program");
            miniProgramId = intent.getStringExtra("mini_program_id");
            miniProgramTicket = intent.getBooleanExtra("mini_program_ticket", false);
            invokeType = intent.getStringExtra("invoke_type");
            panelType = intent.getIntExtra("panel_type", 0);
            // Unchecked cast of the serializable extra. An absent extra leaves extensionInfo null,
            // and doShare passes that null on.
            extensionInfo = (HashMap<String, Object>) intent.getSerializableExtra("extension_info");

            String reportType = intent.getStringExtra("reportType");
            String reportMore = intent.getStringExtra("reportMore");
            String requestID = intent.getStringExtra("requestID");
            // The listeners are handed over through static fields and cleared right away, so a
            // later ShareActivity cannot pick up this share's callbacks.
            shareCallbackListener = WdShareUtil.shareCallbackListener;
            WdShareUtil.shareCallbackListener = null;
            shareFinishListener = WdShareUtil.finishShareCallbackListener;
            WdShareUtil.finishShareCallbackListener = null;
            // Scenes "10" and "11" drop the jump URL. An empty jumpUrl also turns off the
            // thumbnail rewrite below and the fetcher resize in shareWithImageUrl.
            String jumpUrl = ("10".equals(scene) || "11".equals(scene)) ? "" : sUrl;
            int shareScene = parseShareScene(scene);
            // A missing image URL falls back to the app logo, so the URL branch almost always has
            // something to fetch.
            if (TextUtils.isEmpty(iUrl)) {
                iUrl = WdShareUtil.getAppLogo();
            }
            // 能获取到分享图片的bitmap就使用，获取不到使用图片URL
            if (WdShareUtil.shareBitmap != null) {
                shareWithBitmap(this, shareScene, WdShareUtil.shareBitmap, reportType, reportMore, requestID, iPath);
            } else if (!TextUtils.isEmpty(iPath)) {
                // decodeFile returns null for an unreadable or undecodable path, and that null
                // bitmap is still passed into the share.
                shareWithBitmap(this, shareScene, BitmapFactory.decodeFile(iPath), reportType, reportMore, requestID, iPath);
            } else {

                //有跳转链接且场景不是5或19时，把图片URL换成压缩后的缩略图地址
                if (!TextUtils.isEmpty(iUrl) && !TextUtils.isEmpty(jumpUrl) && ShareDialog.SHARE_TYPE_SINA != shareScene && ShareDialog.SHARE_TYPE_SINA_PASSWORD != shareScene) {
                    // Example: with a mini program path the requested thumbnail is 800x800;
                    // otherwise it is 300x300.
                    final int defaultShareSize;

                    //小程序分享使用更大的缩略图
                    if (!TextUtils.isEmpty(miniProgramPath)) {
                        defaultShareSize = 800;
                    } else {
                        defaultShareSize = 300;
                    }

                    // Builds a URL for a resized, compressed copy of the image (compression mode
                    // 1). If getFinalUri yields null, the original iUrl is kept.
                    Uri uri = WdImageUrl.from(WdImageUtils.urlAddSchema(Uri.parse(iUrl))).setTargetHeight(defaultShareSize).setTargetWidth(defaultShareSize)
                            .setTargetCpMode(1).getFinalUri();

                    if (uri != null) {
                        iUrl = uri.toString();
                    }
                }

                shareWithImageUrl(this, shareScene, iUrl, sTitle, sDes, jumpUrl, reportType, reportMore, requestID);
            }
        } else {
            finishShare();
        }
    }

    /**
     * Listed values map to the same integer, and any other numeric string is parsed as written.
     * For example "8" gives 8, while "abc" or a null extra makes Integer.valueOf throw, which
     * gives -1.
     */
    private int parseShareScene(String shareSceneStr) {
        int shareScene;
        if ("1".equals(shareSceneStr)) {
            shareScene = 1;
        } else if ("2".equals(shareSceneStr)) {
            shareScene = 2;
        } else if ("3".equals(shareSceneStr)) {
            shareScene = 3;
        } else if ("1499".equals(shareSceneStr)) {
            shareScene = 1499;
        } else if ("1599".equals(shareSceneStr)) {
            shareScene = 1599;
        } else if ("4".equals(shareSceneStr)) {
            shareScene = 4;
        } else if ("5".equals(shareSceneStr)) {
            shareScene = 5;
        } else if ("19".equals(shareSceneStr)) {
            shareScene = 19;
        } else if ("10".equals(shareSceneStr)) {
            shareScene = 10;
        } else if ("11".equals(shareSceneStr)) {
            shareScene = 11;
        } else if ("13".equals(shareSceneStr)) {
            shareScene = 13;
        } else if ("17".equals(shareSceneStr)) {
            shareScene = 17;
        } else if ("7".equals(shareSceneStr)) {
            shareScene = 7;
        } else if ("15".equals(shareSceneStr)) {
            shareScene = 15;
        } else if ("6".equals(shareSceneStr)) {
            shareScene = 6;
        } else if ("16".equals(shareSceneStr)) {
            shareScene = 16;
        } else if ("20".equals(shareSceneStr)) {
            shareScene = 20;
        } else if ("21".equals(shareSceneStr)) {
            shareScene = 21;
        } else {
            try {
                shareScene = Integer.valueOf(shareSceneStr);
            } catch (Exception e) {
                e.printStackTrace();
                shareScene = -1;
            }
        }
        return shareScene;
    }

    /**
     * 获取到bitmap进行分享
     *
     * @param scene       分享面板场景
     * @param bitmap      分享图片
     * @param bitmapPath  分享图片的本地路径
     */
    private void shareWithBitmap(Context context, int scene, Bitmap bitmap, String reportType, String reportMore, String requestID, String bitmapPath) {
        // A null Sharer means the factory has nothing for this scene, so the share ends without
        // showing anything.
        sharer = new SharerFactory().createSharer(scene);

        if (sharer == null) {
            finishShare();
            return;
        }

        // The callback is attached only when one was handed over; otherwise the Sharer keeps its
        // own default.
        if (shareCallbackListener != null) {
            sharer.setOnShareCallbackListener(shareCallbackListener);
        }

        // Title, description, jump URL and image URL are passed as empty strings, so only the
        // bitmap and its path carry content.
        doShare(context, sharer, "", "", "", "", bitmap, reportType, reportMore, requestID, scene, bitmapPath);
    }

    /**
     * 无法获取到bitmap，通过url获取图片后分享
     */
    private void shareWithImageUrl(final Context context, final int scene, final String imageUrl, final String title, final String content, final String jumpUrl, final String reportType, final String reportMore, final String requestID) {
        sharer = new SharerFactory().createSharer(scene);

        if (sharer == null) {
            finishShare();
            return;
        }

        if (shareCallbackListener != null) {
            sharer.setOnShareCallbackListener(shareCallbackListener);
        }

        // A download happens only when there is a URL and the Sharer asks for image data.
        // Otherwise doShare runs at once with a null bitmap.
        if (!TextUtils.isEmpty(imageUrl) && sharer.isNeedDownloadImage()) {
            try {
                Uri uri = Uri.parse(imageUrl);
                // The query parameter originDownload=1 selects the full-file download path below;
                // any other value, or none, uses the image fetcher.
                String originDownload = uri.getQueryParameter("originDownload");
                boolean share_original_image = originDownload != null && "1".equals(originDownload);

                if (share_original_image){
                    //下载原图的弹窗
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.show();

                    //1.创建分享文件路径
                    final File shareCacheDir = WdShareUtil.getShareCacheDir(getApplicationContext());
                    if (!shareCacheDir.exists()){
                        // mkdir creates only the last directory level. If it fails, createTempFile
                        // throws IOException, tmpUri stays null, and the else branch shows the
                        // failure toast.
                        shareCacheDir.mkdir();
                    }
                    //2.创建文件名
                    //文件名 wdb_share_temp_时间戳+随机数+扩展名
                    //创建temp文件
                    Uri tmpUri = null;
                    // The extension is matched against the whole URL. For example,
                    // "…/a.png?originDownload=1" does not end in ".png", so "jpg" is used.
                    String extension = getImageExtension(imageUrl, "jpg");
                    SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                            Locale.CHINA);
                    try {
                        if (!extension.startsWith(".")) {
                            extension = "." + extension;
                        }
                        // The file name is "wdb_share_temp_" plus the formatted time, a random
                        // part added by createTempFile, and the dotted extension, such as ".jpg".
                        File tmpFile = File.createTempFile(
                                "wdb_share_temp_" + df.format(new Date()),
                                extension,
                                shareCacheDir);
                        tmpUri = Uri.fromFile(tmpFile);
                    } catch (IOException e) {
                        Log.e("ImageSaveUtil", "create tmp file");
                        e.printStackTrace();
                    }

                    if (tmpUri != null){
                        //3.下载图片到指定路径
                        ImageSaveUtil.downloadImageAsync(getApplicationContext(), imageUrl, tmpUri.getPath(),
                                false, new ImageSaveUtil.DownloadCallback() {
                                    @Override
                                    public void onProgress(float progress) {

                                    }

                                    @Override
                                    public void onSuccess(String path) {
                                        // An empty result path counts as a failure. The early
                                        // return skips the dismiss below and leaves the dialog to
                                        // onDestroy.
                                        if (TextUtils.isEmpty(path)) {
                                            if (!isFinishing()) {
                                                WdShareUtil.showToast(ShareActivity.this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT);
                                                finishShare();
                                            }
                                            return;
                                        }

                                        //4.生成分享的bitmap
                                        try {
                                            Bitmap originBitmap;
                                            // From Android 10, files outside the app's private
                                            // storage are read through a content URI.
                                            // try-with-resources closes the stream even if
                                            // decoding fails.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                                    && !FilePathUtil.isPrivateFile(context, path)) {
                                                //Android 10 起公共存储的图片通过 content uri 读取
                                                Uri imageUri = MediaFileCompatUtil.Query.imageContentUri(context, path);
                                                try (InputStream in = getApplicationContext().getContentResolver().openInputStream(imageUri)) {
                                                    originBitmap = BitmapFactory.decodeStream(in, null, null);
                                                }
                                            } else {
                                                originBitmap = BitmapFactory.decodeFile(path);
                                            }

                                            // The activity may have finished, for example by back
                                            // press, while the download ran. In that case nothing
                                            // is shared.
                                            if (!isFinishing()) {
                                                //5.分享

                                                doShare(context, sharer, title, content, jumpUrl, imageUrl, originBitmap, reportType, reportMore, requestID, scene, path);

                                            }
                                        } catch (IOException e) {
                                            // Catches IOException from opening or closing the
                                            // content stream. The share ends without a toast.
                                            e.printStackTrace();
                                            finishShare();
                                        }
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        loadingDialog.dismiss();
                                        if (!isFinishing()) {
                                            finishShare();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        loadingDialog.dismiss();
                                        if (!isFinishing()) {
                                            WdShareUtil.showToast(ShareActivity.this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT);
                                            finishShare();
                                        }
                                    }
                                });
                    }else{
                        //tmpUri null
                        if (!isFinishing()) {
                            WdShareUtil.showToast(ShareActivity.this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT);
                            finishShare();
                        }
                    }


                }else {
                    // Fetches the image in memory through the image library. The result arrives
                    // asynchronously on the listener below.
                    WdFetcherBuilder builder = WdFetcherBuilder.newBuilderWithSource(Uri.parse(imageUrl));
                    WdImageFetchListener listener = new WdImageFetchListener() {
                        @Override
                        public void onFetchSuccess(String url, Bitmap bitmap) {
                            if (!isFinishing()) {
                                // No local file exists on this path, so an empty bitmap path is
                                // passed.
                                doShare(context, sharer, title, content, jumpUrl, imageUrl, bitmap, reportType, reportMore, requestID, scene, "");
                            }
                        }

                        @Override
                        public void onFetchFailed(String url) {
                            //失败后改用应用logo重试一次
                            if (hasRetried) {
                                if (!isFinishing()) {
                                    WdShareUtil.showToast(ShareActivity.this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT);
                                    finishShare();
                                }
                            } else {
                                hasRetried = true;
                                // The retry re-enters this method with the app logo. It creates
                                // and assigns a new Sharer and builds a new listener, and
                                // hasRetried makes the next failure final.
                                shareWithImageUrl(context,scene,WdShareUtil.getAppLogo(),title,content,jumpUrl,reportType,reportMore,requestID);
                            }
                        }

                        @Override
                        public void onCanceled(String url) {
                            if (!isFinishing()) {
                                finishShare();
                            }
                        }
                    };

                    // Same condition as the thumbnail rewrite in onCreate. It asks the fetcher for
                    // a compressed 300x300 or 800x800 bitmap instead of the full image.
                    if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(jumpUrl) && ShareDialog.SHARE_TYPE_SINA != scene && ShareDialog.SHARE_TYPE_SINA_PASSWORD != scene) {
                        builder.setCp(1);
                        //小程序分享使用更大的缩略图
                        if (!TextUtils.isEmpty(miniProgramPath)) {
                            builder.setHeight(800);
                            builder.setWidth(800);
                        } else {
                            builder.setHeight(300);
                            builder.setWidth(300);
                        }
                    }
                    // The listener must be set before build().performFetch(), because the fetch
                    // result is delivered only through it.
                    builder.setCallBack(listener).setFetchBehavior(new FetchImgForCallback()).setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build()).build().performFetch();
                }
            } catch (Exception e) {
                finishShare();
                logger.e("WdImageFetch", e);
                WdShareUtil.showToast(this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT);
            }
        } else {
            // No download is needed here: the URL is forwarded as-is and the bitmap is null.
            doShare(context, sharer, title, content, jumpUrl, imageUrl, null, reportType, reportMore, requestID, scene, "");
        }
    }

    /**
     * Only all-lowercase or all-uppercase suffixes match, so "a.Png" falls back to the default.
     * The returned extension has no leading dot.
     */
    private static String getImageExtension(String imageUrl, String defaultExtension) {
        if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".JPG")) {
            return "jpg";
        }
        if (imageUrl.endsWith(".jpeg") || imageUrl.endsWith(".JPEG")) {
            return "jpeg";
        }
        if (imageUrl.endsWith(".png") || imageUrl.endsWith(".PNG")) {
            return "png";
        }
        if (imageUrl.endsWith(".webp") || imageUrl.endsWith(".WEBP")) {
            return "webp";
        }
        if (imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF")) {
            return "gif";
        }
        return defaultExtension;
    }

    /**
     * Copies the arguments and the intent-derived fields into a new ShareInfo. reportMore goes
     * into reqId and requestID into id, as assigned. The same bitmap serves as both image and
     * thumbImage.
     */
    private void doShare(Context context, final Sharer sharer, String title, String description, String jumpUrl, String imageUrl, Bitmap bitmap, String reportType, String reportMore, String requestID, final int scene, String bitmapPath) {
        ShareInfo info = new ShareInfo();
        info.type = reportType;
        info.reqId = reportMore;
        info.id = requestID;
        info.title = title;
        info.description = description;
        info.jumpUrl = jumpUrl;
        info.imageUrl = imageUrl;
        info.image = bitmap;
        info.thumbImage = bitmap;
        info.imagePath = bitmapPath;
        info.miniProgramPath = miniProgramPath;
        info.miniProgramId = miniProgramId;
        info.withShareTicket = miniProgramTicket;
        info.invokeType = invokeType;
        info.sharePanelType = panelType;
        info.extensionInfo = extensionInfo;

        sharer.share(context, info, scene, new ShareEnd() {
            @Override
            public void end() {
                // Clears the static bitmap when the Sharer reports completion; finishShare clears
                // it again.
                WdShareUtil.shareBitmap = null;

                finishShare();
            }
        });

        // Logs the full ShareInfo at error level each time share is invoked.
        Log.e("shareInfo", "" + info.toString());
    }

    /**
     * Resets shared static state so the next share starts fresh: the static bitmap, the toast flag
     * on the WdShare singleton, and the static thumbnail field. It closes without a transition
     * animation. There is no guard against repeat calls, so each call notifies shareFinishListener
     * again.
     */
    public void finishShare() {
        WdShareUtil.shareBitmap = null;
        WdShare.getInstance().setNeedShowToast(true);
        WDBShareManager.thumbBitmapWf = null;
        overridePendingTransition(0, 0);
        finish();
        if (shareFinishListener != null) {
            shareFinishListener.onListenerShareActivityFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to Sharers that implement IShareContainerLife; other Sharers
        // never see them.
        if (sharer instanceof IShareContainerLife) {
            ((IShareContainerLife) sharer).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog if it is still showing because the activity is destroyed
        // during a download.
        if (loadingDialog !=null){
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // The presenter is torn down after super.onDestroy, mirroring onCreate, where it starts
        // before super.
        pluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The framework context is wrapped by the plugin presenter before the activity attaches to
        // it.
        newBase = pluginPresenter.createContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one inside finishShare, after the platform's finish
        // has run.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid);
        // A theme of 0 means the presenter has no replacement, so the requested resource is kept.
        super.setTheme(theme != 0 ? theme : resid);
    }

    @Override
    public void startActivities(Intent[] intent, Bundle options) {
        super.startActivities(intent, options);
        // Records the launch after starting. The three-argument startActivityForResult does not
        // record a launch, while this method and the other two start methods do.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the platform starts the activity.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Unlike the other overrides, this one records before the launch and records it even if no
        // activity is started.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
