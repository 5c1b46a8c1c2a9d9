/*
 * Drives whole shares from the public ShareJump entry points through ShareActivity to each
 * channel's sharer, and checks what would reach WeChat, QQ, QZone and Weibo, the clipboard, the
 * picture album or the host's routes. Each test starts a share with share(...), which idles the
 * main looper and starts the pending activity; next(...) then waits for the outgoing intent. The
 * fake installs make each app's SDK treat it as present. setUp signs in user 42, so every checked
 * link carries a share relation ending in _42_1. tearDown clears the static settings and listeners
 * that tests change, and the shared results list records each callback as "ok:", "fail:" or
 * "cancel:" plus the platform number.
 */
package com.jalnelix.android.wdb.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.sharer.*;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.LoadingDialog;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import static com.jalnelix.android.wdb.share.ShareHost.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ShareJump.share(...) → ShareActivity → SharerFactory → the sharer, asserted on what reaches the other app. */
@RunWith(RobolectricTestRunner.class)
public class ChannelShareTest {
    /**
     * The item link that most tests share; assertLink expects its itemID of 1 to survive every
     * rewrite.
     */
    private static final String LINK = "https://shop.example/item.html?itemID=1";

    /**
     * The application returned by ShareHost.start(); its package manager is where the fake WeChat,
     * QQ and host pages get installed.
     */
    private Application app;
    private String image;
    /**
     * The same PNG decoded, for the overloads that take a Bitmap instead of a URI.
     */
    private Bitmap bitmap;
    /**
     * The results listener's callbacks in the order they came, e.g. ["ok:3", "fail:3"] after one
     * QQ success and one QQ cancel.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Registered in setUp as the global result listener; each callback appends its outcome and
     * platform to results.
     */
    private final WDBShareManager.ShareResultListener listener = new WDBShareManager.ShareResultListener() {
        public void onShareComplete(int platform, Map<String, Object> extra) { results.add("ok:" + platform); }
        public void onShareError(int platform, Map<String, Object> extra, String error) { results.add("fail:" + platform); }
        public void onShareCancel(int platform, Map<String, Object> extra) { results.add("cancel:" + platform); }
    };

    @Before
    public void setUp() throws Exception {
        app = ShareHost.start();
        // User 42 signed in, which gives the "_42_" part of every share relation that assertLink
        // checks.
        ShareHost.signIn("{\"userId\":\"42\",\"info\":{\"nickName\":\"n\"}}");
        image = "file://" + ShareHost.png("image.png", 600, 400).getPath();
        // Decodes the very file that image points to, so the Bitmap and URI shares carry the same
        // picture.
        bitmap = BitmapFactory.decodeFile(Uri.parse(image).getPath());
        // aFailedImageIsRetriedWithTheLogoThenGivenUp reads this back with getAppLogo and deletes
        // the file to force the final failure.
        WdShareUtil.saveAppLogo(app, "file://" + ShareHost.png("logo.png", 600, 400).getPath()); // the host's logo, reachable offline
        WDBShareManager.getInstance().setShareResultListener(listener);
    }

    @After
    public void tearDown() {
        // Static share settings persist across tests; the video flag set by the first WeChat test
        // is cleared so later shares are not sent as video.
        WdShareUtil.isVideo = false;
        // Drops the sharer that unknownTypesGoToTheRegisteredThirdSharer registers for type 99.
        WdShare.getInstance().registerThirdSharer(99, null);
        WDBShareManager.getInstance().setShareResultListener(null);
        // Clears the finish callback set by the save-image test so it cannot fire during a later
        // share.
        ShareJump.setOnFinishShareCallbackListener(null);
    }

    @Test
    public void weChatGetsTheLinkForFriendsAndTheVideoForMoments() throws Exception {
        // Without the fake WeChat package, the share would end with the not-installed toast
        // instead of sending.
        installWeChat();
        // Type 1 is WeChat friends; the link is rewritten with the share relation and wfr before
        // it is sent.
        Activity activity = share(() -> ShareJump.share(app, "T", "D", image, LINK, 1));
        SendMessageToWX.Req req = weChat(activity);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The WeChat friends channel tags its link with wfr=wxBuyerShare.
        assertLink(url, "wxBuyerShare");
        assertNotNull(Uri.parse(url).getQueryParameter("share_sign")); // the link service's share url
        // WeChat's 32 KB limit for a thumbnail: the 600x400 image has to be shrunk and compressed
        // to fit.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
        // After sending, ShareActivity finishes on its own; no answer from WeChat is awaited here.
        assertTrue(activity.isFinishing());

        // With video on, type 2 sends a WXVideoObject to Moments instead of a web page.
        ShareJump.setVideo(true);
        req = weChat(share(() -> ShareJump.share(app, "T", "D", image, "https://v.example/v.mp4", 2)));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The trailing "?" shows that the tracking parameters were appended to the video URL.
        assertTrue(((WXVideoObject) req.message.mediaObject).videoUrl.startsWith("https://v.example/v.mp4?"));
        assertEquals("D", req.message.title); // Moments show the description as the title
    }

    @Test
    public void weChatGetsAnImageFromABitmapAPathOrAUrl() throws Exception {
        installWeChat();
        // The Bitmap overload with panel type 2 sends image bytes inline (imageData), not a path.
        SendMessageToWX.Req req = weChat(share(() -> ShareJump.share(app, bitmap, 1, "poster", null, "", 2, null)));
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        String path = Uri.parse(image).getPath();
        // When a path is given, the image file is copied into the share cache and handed to WeChat
        // as a URI from the module's file provider, not as bytes.
        req = weChat(share(() -> ShareJump.share(app, "", "", "", "", 2, "poster", "", "", bitmap, path, "", "", false, 2)));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("content://com.fenvolin.weidian.buyer.share.provider/cache/image.png",
                ((WXImageObject) req.message.mediaObject).imagePath);

        // An image URL is fetched first and then sent inline, the same way as a Bitmap.
        req = weChat(share(() -> ShareJump.share(app, image, 1, "poster", null, "", 2, null)));
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        req = weChat(share(() -> ShareJump.share(app, "", "", path, 1))); // a path alone: the file is the image
        assertEquals("content://com.fenvolin.weidian.buyer.share.provider/cache/image.png",
                ((WXImageObject) req.message.mediaObject).imagePath);
        // The thumbnail is made from the same file.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void weChatGetsTextForTextPanelsAndAMiniProgramForFriends() throws Exception {
        installWeChat();
        // With the text panel's type (3), WeChat gets a WXTextObject that holds the text, with no
        // link or image.
        SendMessageToWX.Req req = weChat(share(() -> ShareJump.share(app, "好物推荐", 1, "text", "", 3, null)));
        assertEquals("好物推荐", ((WXTextObject) req.message.mediaObject).text);

        // Passing a mini program path and id turns a WeChat friends share into a mini program
        // card.
        req = weChat(share(() -> ShareJump.share(app, "T", "D", image, LINK, 1, "item", "", "", null, "",
                "pages/item/index?itemID=1&share_relation=old", "gh_item", false)));
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        // The SDK wants the mini program id with an "@app" suffix.
        assertEquals("gh_item@app", mini.userName);
        assertTrue(mini.path.startsWith("pages/item/index.html?")); // the SDK's form of a mini program page
        assertLink(mini.path, "wxBuyerShare"); // the link's share relation replaced "old"
        // The web page fallback is LINK with the share relation appended after it.
        assertTrue(mini.webpageUrl.startsWith(LINK + "&share_relation="));
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(800, thumb.getWidth()); // mini programs fetch the image at 800
        // Even the 800-wide image must fit WeChat's 32 KB thumbnail limit.
        assertTrue(req.message.thumbData.length <= 32 * 1024);
    }

    @Test
    public void aMissingAppOrANonWebLinkEndsTheShareWithoutSending() throws Exception {
        // Toasts paired by index with types: WeChat friends (1), QQ (3), QZone (4) and Weibo (5);
        // QQ and QZone share one toast because both need QQ.
        String[] toasts = {"你还没有安装微信，安装后再来分享吧！", "你还没有安装QQ，安装后再来分享吧！",
                "你还没有安装QQ，安装后再来分享吧！", "你还没有安装微博，安装后再来分享吧！"};
        int[] types = {1, 3, 4, 5};
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            // Nothing is installed yet, so each channel ends the share at its install check.
            Activity activity = share(() -> ShareJump.share(app, "T", "D", image, LINK, type));
            // The image fetch and the check run asynchronously, so the test waits until the
            // activity finishes.
            ShareHost.idleUntil(activity::isFinishing);
            assertTrue("type " + type, activity.isFinishing());
            assertEquals(toasts[i], toast());
        }
        // With QQ installed, a link in the host's own scheme still stops the share, and no intent
        // goes out.
        install("com.tencent.mobileqq", 100);
        Activity activity = share(() -> ShareJump.share(app, "T", "D", image, "weidianbuyer://wdb/item?itemID=1", 3));
        ShareHost.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qqGetsTheLinkTheImageOrTheTextAndItsAnswerEndsTheShare() throws Exception {
        install("com.tencent.mobileqq", 100);
        Activity activity = share(() -> ShareJump.share(app, "T", "D", image, LINK, 3));
        Intent toQq = next(activity);
        // QQ friends are reached through the mqqapi to_fri scheme URI.
        assertEquals("mqqapi://share/to_fri", toQq.getDataString());
        assertEquals("T", toQq.getStringExtra("title"));
        assertLink(toQq.getStringExtra("targetUrl"), "qfriendBuyerShare");
        // The image is sent as a URL asking for a 300x300 crop.
        assertTrue(toQq.getStringExtra("imageUrl").endsWith("image.png?w=300&h=300&cp=1"));
        // QQ's answer comes back through onActivityResult; RESULT_OK posts the success to the
        // listener and finishes.
        shadowOf(activity).receiveResult(toQq, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("ok:3"), results);
        assertTrue(activity.isFinishing());

        // A Bitmap share to QQ is saved as a local PNG, because QQ gets images as file paths.
        activity = share(() -> ShareJump.share(app, bitmap, 3, "poster", null, "", listener));
        toQq = next(activity);
        String png = toQq.getStringExtra("imageLocalUrl");
        // req_type 5 is QQ's image-only share.
        assertEquals(5, toQq.getIntExtra("req_type", 0));
        assertTrue(png.endsWith(".png") && new File(png).exists());
        // A canceled result is recorded by the listener as a failure, and the temporary PNG is
        // deleted.
        shadowOf(activity).receiveResult(toQq, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ok:3", "fail:3"), results);
        assertFalse(new File(png).exists());

        activity = share(() -> ShareJump.share(app, "好物推荐", 3, "text", "", 3, null));
        toQq = next(activity);
        // Plain text skips the QQ API and uses ACTION_SEND aimed at QQ's JumpActivity.
        assertEquals(Intent.ACTION_SEND, toQq.getAction());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", toQq.getComponent().getClassName());
        assertEquals("好物推荐", toQq.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());

        String path = Uri.parse(image).getPath();
        // A bare path becomes an image share, like the Bitmap case.
        toQq = next(share(() -> ShareJump.share(app, "", "", path, 3)));
        assertEquals(5, toQq.getIntExtra("req_type", 0));
        assertTrue(new File(toQq.getStringExtra("imageLocalUrl")).exists());
    }

    @Test
    public void qZoneGetsTheLinkOrPublishesTheImage() throws Exception {
        install("com.tencent.mobileqq", 100);
        Activity activity = share(() -> ShareJump.share(app, "T", "D", image, LINK, 4));
        Intent toQq = next(activity);
        // QZone links go through to_qzone, with the image URL in a list.
        assertEquals("mqqapi://share/to_qzone", toQq.getDataString());
        // The QZone channel tags its link with wfr=qzoneBuyerShare.
        assertLink(toQq.getStringExtra("targetUrl"), "qzoneBuyerShare");
        assertEquals(1, toQq.getStringArrayListExtra("imageUrl").size());
        shadowOf(activity).receiveResult(toQq, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("ok:4"), results);
        assertTrue(activity.isFinishing());

        activity = share(() -> ShareJump.share(app, bitmap, 4, "poster", null, "", 2, null));
        toQq = next(activity);
        // A Bitmap shared to QZone is published as a post with the saved file as its image.
        assertEquals("mqqapi://qzone/publish", toQq.getDataString());
        // The list's first entry is a local file that QZone reads.
        assertTrue(new File(toQq.getStringArrayListExtra("imageUrl").get(0)).exists());
        shadowOf(activity).receiveResult(toQq, Activity.RESULT_OK, new Intent());

        installWeChat(); // the next share sends its own link, not the published image
        SendMessageToWX.Req req = weChat(share(() -> ShareJump.share(app, "T", "D", image, LINK, 1)));
        assertLink(((WXWebpageObject) req.message.mediaObject).webpageUrl, "wxBuyerShare");
    }

    @Test
    @Config(shadows = ShareHost.WeiboSsoOffline.class)
    public void weiboGetsTheLinkCardAndItsAnswerEndsTheShare() throws Exception {
        ShareHost.installWeibo();

        // The long overload with Weibo's type 5 and panel type 1 sends a link card.
        Activity activity = share(() -> ShareJump.share(app, "T", "D", image, LINK, 5, "item", "", "", null, "", "", "", false, 1));
        Intent toWeibo = next(activity);
        assertEquals("com.sina.weibo.sdk.share.ShareTransActivity", toWeibo.getComponent().getClassName());
        // Rebuilds the message from the intent extras the way the Weibo SDK reads them, so each
        // part can be checked.
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.readFromBundle(toWeibo.getExtras());
        WebpageObject card = (WebpageObject) message.mediaObject;
        assertEquals("T", card.title);
        assertLink(card.actionUrl, "weiboBuyerShare");
        // The description goes in the text object and the title on the card.
        assertEquals("D", message.textObject.text);
        assertTrue(message.imageObject.imageData.length > 0);

        // An error code of 0 in Weibo's answer counts as success: a toast, the listener's
        // completion, and the activity finishing.
        shadowOf(activity).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功！", toast());
        assertEquals(Arrays.asList("ok:5"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShareHost.WeiboSsoOffline.class)
    public void weiboSendsAnAppPrivateImageFileOnceByItsUri() throws Exception {
        ShareHost.installWeibo();
        File file = new File(app.getExternalFilesDir(""), "poster.png"); // app-private: Weibo reads it through the provider
        java.nio.file.Files.copy(new File(Uri.parse(image).getPath()).toPath(), file.toPath());
        // The provider URI for the copied file; Weibo gets this instead of the raw path.
        String uri = "content://com.fenvolin.weidian.buyer.share.provider/external_files/poster.png";

        // A path under the app's external files goes only in multiImageObject; imageObject stays
        // null so the image is not sent twice.
        WeiboMultiMessage message = weibo(share(() -> ShareJump.share(app, "", "D", file.getPath(), 5)));
        assertEquals(Arrays.asList(Uri.parse(uri)), message.multiImageObject.imageList);
        assertNull(message.imageObject);

        HashMap<String, Object> extension = new HashMap<>(); // the pass-phrase sharer sends its phrase with the image
        // The passPhase map holds the parameters the phrase is asked for with.
        extension.put("passPhase", new HashMap<>(Collections.singletonMap("itemId", "1")));
        // Type 19 is the pass-phrase sharer on Weibo; it sends the phrase as text with the image.
        message = weibo(share(() -> ShareJump.share(app, "", "", "", "", 19, "item", "", "", null, file.getPath(), "", "", false, 2, extension)));
        // The phrase is 11 characters between two fullwidth yen signs.
        assertTrue(message.textObject.text.matches("￥.{11}￥"));
        assertEquals(Arrays.asList(Uri.parse(uri)), message.multiImageObject.imageList);
        assertNull(message.imageObject);
    }

    @Test
    public void copyPutsTheLinkWithItsParamsOrTheTextInTheClipboard() throws Exception {
        // Type 6 copies; the copy sharer puts "description space link" in the clipboard.
        Activity activity = share(() -> ShareJump.share(app, "T", "D", image, LINK, 6, "item", "", "", null, "", "", "", false, 1));
        String clip = ShareHost.clipboard();
        assertTrue(clip.startsWith("D https://shop.example/item.html?"));
        // substring(2) drops "D " to leave only the link.
        assertLink(clip.substring(2), "BuyercopyURL");
        assertNotNull(Uri.parse(clip.substring(2)).getQueryParameter("share_sign"));
        assertEquals("复制成功", toast());
        assertEquals(Arrays.asList("ok:6"), results);
        assertTrue(activity.isFinishing());

        // With the text panel's type, copy puts the text in the clipboard as it is.
        share(() -> ShareJump.share(app, "好物推荐", 16, "text", "", 3, null));
        assertEquals("好物推荐", ShareHost.clipboard());

        // the link parameters are added without losing empty values or values with '='
        share(() -> ShareJump.share(app, "T", "", image, LINK + "&from=&sign=a=b", 6, "item", "", "", null, "", "", "", false, 1));
        Uri copied = Uri.parse(ShareHost.clipboard());
        // An empty value survives as "", not as a missing parameter.
        assertEquals("", copied.getQueryParameter("from"));
        // The value is split at the first '=' only, so "a=b" stays whole.
        assertEquals("a=b", copied.getQueryParameter("sign"));
        assertLink(copied.toString(), "BuyercopyURL");
    }

    @Test
    public void saveImageStoresTheBitmapOrTheUrlUnderPictures() throws Exception {
        // Saving needs the write permission and mounted storage; the share fails without them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Type 7 saves; with "item_poster" and id "9" the file is named poster_9 plus digits, as a
        // .jpg.
        share(() -> ShareJump.share(app, bitmap, 7, "item_poster", null, "9", 2, null));
        assertEquals("图片已经保存，请到手机相册中查看", toast());
        assertEquals(Arrays.asList("ok:7"), results);
        try (Cursor album = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(album.moveToFirst()); // API 29+: the album is the MediaStore
            assertTrue(album.getString(album.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)).startsWith("Pictures/shopalbum"));
            assertTrue(album.getString(album.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)).matches("poster_9\\d+\\.jpg"));
        }

        // The same album as a directory in public pictures, checked for the URL case.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shopalbum");
        List<Boolean> ends = new ArrayList<>(); // whether the url's picture was saved when the share ended
        // Records at finish time whether the one picture is already in the album, which shows the
        // save ends before the share does.
        ShareJump.setOnFinishShareCallbackListener(() -> ends.add(album.list() != null && album.list().length == 1));
        share(() -> ShareJump.share(app, image, 7, "item_poster", null, "10", 2, null));
        // The URL image is downloaded first, so the test waits for the finish callback.
        ShareHost.idleUntil(() -> !ends.isEmpty());
        assertTrue(album.list()[0].matches("poster_10\\d+\\.jpg"));
        // Further idling must not fire the finish callback a second time; ends has to hold just
        // one true.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true), ends);
    }

    @Test
    public void imFriendShareOpensTheContactsRouteWithTheProductOrShopTag() throws Exception {
        // Without a host activity for the route, the contacts intent would not resolve.
        hostPages();
        // Type 15 hands a JalneLixShare to the contacts route; "item" gives it the product tag.
        share(() -> ShareJump.share(app, "T", "D", image, LINK, 15, "item", "", ""));
        Intent contacts = shadowOf(app).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/share_contacts", contacts.getDataString());
        JalneLixShare card = (JalneLixShare) contacts.getSerializableExtra("share");
        assertEquals("T", card.content);
        assertEquals("商品", card.tag.tag);
        assertEquals("D", card.tag.subContent);
        // The jump URL carries the share relation, like the channel links.
        assertTrue(card.jumpUrl.startsWith(LINK + "&share_relation="));
        assertEquals(Arrays.asList("ok:15"), results);

        // "shop" gives the shop tag instead.
        share(() -> ShareJump.share(app, "T", "D", image, LINK, 15, "shop", "", ""));
        card = (JalneLixShare) shadowOf(app).getNextStartedActivity().getSerializableExtra("share");
        assertEquals("店铺", card.tag.tag);
    }

    @Test
    public void passPhraseAsksToSignInFirstThenCopiesThePhrase() throws Exception {
        // Signed out, so the phrase cannot be fetched yet.
        ShareHost.signIn(null);
        HashMap<String, Object> extension = new HashMap<>();
        extension.put("passPhase", new HashMap<>(Collections.singletonMap("itemId", "1")));
        // Type 18 copies a pass phrase; signed out, it starts the login route for a result
        // instead.
        Activity activity = share(() -> ShareJump.share(app, "T", 18, "item", "", 4, extension));
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("weidianbuyer://wdb/login", login.getDataString());
        // ShareActivity stays open and waits for the login result.
        assertFalse(activity.isFinishing());

        ShareHost.signIn("{\"userId\":\"42\"}");
        // A successful login result resumes the share: the phrase is fetched and then copied.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        ShareHost.idleUntil(activity::isFinishing);
        assertTrue(ShareHost.clipboard().matches("￥.{11}￥"));
        assertEquals("已复制口令，快去分享给朋友吧", toast());
        assertEquals(Arrays.asList("ok:18"), results);
    }

    @Test
    public void passPhraseFailureToastsAndPostsTheFailure() throws Exception {
        HashMap<String, Object> extension = new HashMap<>();
        extension.put("passPhase", new HashMap<>()); // the server wants parameters
        Activity activity = share(() -> ShareJump.share(app, "T", 18, "item", "", 4, extension));
        // The server rejects the empty parameters; the failure toast ends the share.
        ShareHost.idleUntil(activity::isFinishing);
        assertEquals("口令复制失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("fail:18"), results);
        // Nothing is copied on failure.
        assertNull(ShareHost.clipboard());
    }

    @Test
    public void forwardOpensItsRouteAndPublishOpensTheEditorWithTheSavedImage() throws Exception {
        hostPages();
        HashMap<String, Object> extension = new HashMap<>();
        // forwardUrl in the forwardShare extension is the route that type 20 opens.
        extension.put("forwardShare", new HashMap<>(Collections.singletonMap("forwardUrl", "weidianbuyer://wdb/forward?feedId=1")));
        share(() -> ShareJump.share(app, "T", 20, "feed", "", 1, extension));
        // The share completes asynchronously, so the test waits for the listener.
        ShareHost.idleUntil(() -> !results.isEmpty());
        assertEquals("weidianbuyer://wdb/forward?feedId=1", shadowOf(app).getNextStartedActivity().getDataString());

        WDBShareManager.getInstance().setShareResultListener(listener);
        // Without forwardShare there is no route to open, so the listener gets a failure.
        share(() -> ShareJump.share(app, "T", 20, "feed", "", 1, new HashMap<>()));
        ShareHost.idleUntil(() -> results.size() == 2);
        assertEquals(Arrays.asList("ok:20", "fail:20"), results);

        // Type 21 saves the Bitmap and opens the host's publish editor with it.
        share(() -> ShareJump.share(app, bitmap, 21, "feed", null, "", 2, null));
        Uri publish = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("/new_dynamic_publish", publish.getPath());
        String media = publish.getQueryParameter("addMediaList");
        // addMediaList is a JSON array; its first entry's filePath is the saved image.
        String path = com.alibaba.fastjson.JSON.parseArray(media).getJSONObject(0).getString("filePath");
        assertTrue(media.contains("\"mediaType\":\"0\"") && new File(path).exists());
    }

    @Test
    public void unknownTypesGoToTheRegisteredThirdSharer() throws Exception {
        List<ShareInfo> shared = new ArrayList<>();
        // A sharer for type 99 that records the ShareInfo and calls end.end(), which lets
        // ShareActivity finish.
        WdShare.getInstance().registerThirdSharer(99, new AbsSharer() {
            public String getSharerName() { return "third"; }
            protected boolean onShare(Context c, ShareInfo info, int platform, ShareEnd end) { shared.add(info); end.end(); return true; }
            public boolean isNeedDownloadImage() { return false; }
            public void setOnShareCallbackListener(com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener l) { }
            public int shareType() { return 99; }
            public int shareRes() { return 0; }
            public String shareName() { return "third"; }
        });
        // the link panel lists it with its own name, and its click reaches it through ShareActivity
        ShareHost.openPanel("{\"panelList\":[{\"panelType\":1,\"content\":{\"title\":\"T\",\"content\":\"D\","
                + "\"url\":\"" + LINK + "\",\"scene\":\"1_99\"}}]}");
        // Scene "1_99" lists the types that the link panel shows: WeChat friends and the
        // registered type 99.
        android.view.View panel = ShareHost.shownDialog().getWindow().getDecorView();
        assertEquals(java.util.Arrays.asList(1, 99), ShareHost.itemTypes(panel));
        assertEquals("third", ((TextView) ShareHost.item(panel, 99).findViewById(R.id.name)).getText().toString());
        // Clicking the item starts ShareActivity, which the factory routes to the registered
        // sharer.
        Activity activity = share(() -> ShareHost.item(panel, 99).performClick());
        // The third sharer gets the link rewritten with the share relation, like the built-in
        // channels.
        assertTrue(shared.get(0).jumpUrl.startsWith(LINK + "&share_relation="));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharerFactoryHandsTheOtherTypesToTheirChannels() {
        // Paired by index with sharers: types that name no channel directly are mapped to their
        // channel's sharer class.
        int[] types = {10, 13, 11, 17, 1499, 1599, 19};
        Class<?>[] sharers = {WxSessionSharer.class, WxSessionSharer.class, WxTimelineSharer.class,
                WxTimelineSharer.class, QqSharer.class, QzoneSharer.class, WeiboSharer.class};
        for (int i = 0; i < types.length; i++) {
            assertEquals("type " + types[i], sharers[i], new SharerFactory().createSharer(types[i]).getClass());
        }
    }

    @Test
    public void aFailedImageIsRetriedWithTheLogoThenGivenUp() throws Exception {
        install("com.tencent.mobileqq", 100);
        String logo = WdShareUtil.getAppLogo();
        // A missing image falls back to the saved app logo.
        Intent toQq = next(share(() -> ShareJump.share(app, "T", "D", "file:///missing.png", LINK, 3)));
        assertEquals(logo, toQq.getStringExtra("imageUrl"));

        // With the logo gone too, the retry fails and the share gives up.
        new File(Uri.parse(logo).getPath()).delete();
        Activity activity = share(() -> ShareJump.share(app, "T", "D", "file:///missing.png", LINK, 3));
        ShareHost.idleUntil(activity::isFinishing);
        // Only the failure toast remains; no intent reaches QQ.
        assertEquals("下载图片失败，请再试一下", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void originDownloadSharesTheOriginalFromTheShareCache() throws Exception {
        install("com.tencent.mobileqq", 100);
        // originDownload=1 asks for the original file, with a loading dialog while it is fetched.
        Activity activity = share(() -> ShareJump.share(app, image + "?originDownload=1", 3, "poster", null, "", 2, null));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        String path = next(activity).getStringExtra("imageLocalUrl");
        // The original is written to the share cache with the wdb_share_temp_ prefix.
        assertTrue(path.startsWith(new File(WdShareUtil.getShareCacheDir(app), "wdb_share_temp_").getPath()));
        // An equal length shows the file was copied byte for byte, not re-encoded.
        assertEquals(new File(Uri.parse(image).getPath()).length(), new File(path).length());
    }

    /** The item link with the share relation of the signed-in user 42 and the channel's wfr. */
    private static void assertLink(String url, String wfr) {
        Uri uri = Uri.parse(url);
        assertEquals("1", uri.getQueryParameter("itemID"));
        // Sixteen hex characters, then the signed-in user 42, then _1.
        assertTrue(uri.getQueryParameter("share_relation").matches("[0-9a-f]{16}_42_1"));
        assertEquals(wfr, uri.getQueryParameter("wfr"));
    }

    /**
     * Runs the share call, lets the link callback run on the main looper, and then starts the
     * activity the call queued (normally ShareActivity) and returns it.
     */
    private Activity share(Runnable call) throws Exception {
        call.run();
        ShadowLooper.idleMainLooper(); // the share link is asked for on the main looper
        return ShareHost.startNext();
    }

    /** The next intent the share sends once its image is fetched. */
    private Intent next(Activity activity) throws Exception {
        // Stops waiting as soon as the share either sends an intent or ends on its own; in the
        // second case the result may be null.
        ShareHost.idleUntil(() -> activity.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The outgoing Weibo intent's extras, read back into a message.
     */
    private WeiboMultiMessage weibo(Activity activity) throws Exception {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.readFromBundle(next(activity).getExtras());
        return message;
    }

    /**
     * Checks that the intent goes to WeChat's package, then rebuilds the SDK request from its
     * extras.
     */
    private SendMessageToWX.Req weChat(Activity activity) throws Exception {
        Intent intent = next(activity);
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private void installWeChat() throws Exception {
        // The SDK checks WeChat's signature against its own stored constant, so the fake package
        // takes that value, read by reflection.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        // install() registers the package first; the signature and metadata are then set on the
        // same PackageInfo and it is installed again.
        PackageInfo info = install("com.tencent.mm", 2000);
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo.metaData = new Bundle();
        // The SDK version in metadata must be high enough for the SDK to accept the newer message
        // types.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * A minimal installed package, enough for the sharers' install checks; the PackageInfo is
     * returned so callers can add to it.
     */
    private PackageInfo install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** The host app's pages for the routes weidianbuyer://wdb/... */
    private void hostPages() throws Exception {
        // A fake host activity with a VIEW filter for the host's route scheme and wdb authority,
        // so the route intents resolve.
        ComponentName page = new ComponentName(app, "host.Page");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weidianbuyer");
        filter.addDataAuthority("wdb", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

}
