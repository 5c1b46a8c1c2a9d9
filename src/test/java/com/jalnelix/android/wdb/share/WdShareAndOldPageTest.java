/*
 * Robolectric tests for the WdShare singleton's utilities: the start-up link callback, clipboard
 * copies with their toasts, picture saving, share-click logging and third-party sharer
 * registration. They also cover ShareOldActivity, which reads a JSON "params" extra and shows a
 * share dialog. setUp starts the host and writes a 40x40 PNG that the old page's params use as
 * their image url. Several tests change static or singleton state, such as the toast flag, the
 * share log names and the WdShareUtil flags, so tearDown resets them and restarts the host. The
 * private helpers build params, open the old page, read and click dialog items (draining the main
 * looper after each click) and set up storage.
 */
package com.jalnelix.android.wdb.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.share.activity.ShareActivity;
import com.jalnelix.android.wdb.share.activity.ShareOldActivity;
import com.jalnelix.android.wdb.share.activity.SinaEntryActivity;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.interfaces.Sharer;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalnelix.android.wdb.share.ShareHost.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WdShareAndOldPageTest {

    /**
     * Toast text the tests expect after a picture is saved.
     */
    private static final String SAVED = "图片已经保存，请到手机相册中查看";
    /**
     * Toast text the tests expect when external storage is not mounted.
     */
    private static final String NO_STORAGE = "存储目前不可用，无法保存，请检查后重试";
    /**
     * Base link; assertSharedLink checks shared urls against its path and its id parameter.
     */
    private static final String LINK = "https://shop.example/item?id=1";

    private Application app;
    private File png;

    @Before
    public void setUp() throws Exception {
        app = ShareHost.start();
        png = ShareHost.png("goods.png", 40, 40);
    }

    @After
    public void tearDown() {
        // Toasts are switched back on because clipboardCopiesAsGivenAndToastsOkOrFail turns them
        // off on the shared singleton.
        WdShare.getInstance().setNeedShowToast(true);
        // Restores the default share log names that shareLogNamesAndKeys... replaces.
        WdShare.getInstance().initializeShareLog("wdb_share", "qq", "kongjian", "wx", "pengyouquan", "weibo", "QRCode",
                "id", "from", "channel");
        WdShareUtil.isUTInit = false;
        WdShareUtil.isVideo = false;
        // A fresh start restores the app ids that the share log test changes with its own
        // initialize call.
        ShareHost.start();
    }

    // the link callback set at start-up asks share.getUrlNew; a failed call hands on the original url

    @Test
    public void startUpLinkCallbackHandsOnTheNewUrlOrTheOriginal() {
        List<String> links = new ArrayList<>();
        // requestLink hands the final link to the callback, so links collects one entry per
        // request.
        WdShare.getInstance().getShareLinkCallback().requestLink(LINK, links::add);
        ShadowLooper.idleMainLooper();
        // A successful call appends share_sign with eight word characters, e.g.
        // ...?id=1&share_sign= followed by eight characters. The first argument is the failure
        // message, so a mismatch shows the actual link.
        assertTrue(links.get(0), links.get(0).matches("https://shop\\.example/item\\?id=1&share_sign=\\w{8}"));

        // the H5 page's link when it has none: the server refuses the blank url
        WdShare.getInstance().getShareLinkCallback().requestLink(" ", links::add);
        ShadowLooper.idleMainLooper();
        // The refused blank url comes back unchanged, so the list ends as [signed link, " "].
        assertEquals(Arrays.asList(links.get(0), " "), links);
    }

    // WdShare utilities

    @Test
    public void copyUrlAddsTheLinkParametersAndWfrWithOrWithoutTitle() {
        WdShare.getInstance().shareToCopyUrl(app, LINK);
        // The plain copy adds share_relation and wfr=BuyercopyURL to the link and toasts on
        // success.
        assertSharedLink(ShareHost.clipboard(), "BuyercopyURL");
        assertEquals("复制成功", toast());

        WdShare.getInstance().shareToCopyUrl(app, "Red shoes", LINK);
        assertTrue(ShareHost.clipboard(), ShareHost.clipboard().startsWith("Red shoes https://"));
        // With a title, the copied text is the title, one space, then the extended link.
        assertSharedLink(ShareHost.clipboard().substring("Red shoes ".length()), "BuyercopyURL");

        int toasts = ShadowToast.shownToastCount();
        // An empty url shows no toast: the count taken before the call must be unchanged
        // afterwards.
        WdShare.getInstance().shareToCopyUrl(app, "Red shoes", "");
        assertTrue(ShareHost.clipboard().startsWith("Red shoes https://"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void clipboardCopiesAsGivenAndToastsOkOrFail() {
        WdShare share = WdShare.getInstance();
        share.shareToCopyPureUrl(app, LINK);
        assertEquals(LINK, ShareHost.clipboard());
        share.shareToCopyText(app, "see this");
        assertEquals("see this", ShareHost.clipboard());
        // The last two arguments are the success and failure toasts; a non-empty text gives the
        // success toast, an empty one the failure toast.
        share.shareToClipboard(app, "code 42", "Copied", "Oops");
        assertEquals("Copied", toast());
        share.shareToClipboard(app, "", "Copied", "Oops");
        assertEquals("Oops", toast());
        // Null messages fall back to built-in defaults for both outcomes.
        share.shareToClipboard(app, "", null, null);
        assertEquals("分享失败", toast());
        share.shareToClipboard(app, "code 43", null, null);
        assertEquals("复制成功", toast());
        assertEquals("code 43", ShareHost.clipboard());

        int toasts = ShadowToast.shownToastCount();
        // The one-text overload copies without a toast, which the count check at the end covers.
        share.shareToClipboard(app, "quiet");
        assertEquals("quiet", ShareHost.clipboard());
        // With toasts off, neither copyText nor the clipboard failure path shows anything;
        // tearDown switches toasts back on.
        share.setNeedShowToast(false);
        share.shareToCopyText(app, "silent");
        share.shareToClipboard(app, "", "Copied", "Oops");
        assertEquals("silent", ShareHost.clipboard());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void savePictureSavesAnUrlOrABitmapInThePicturesSubFolder() throws Exception {
        storage(true, Environment.MEDIA_MOUNTED);
        int toasts = ShadowToast.shownToastCount();
        // Saving from a url finishes asynchronously, so the test waits until the toast count rises
        // above the value taken before.
        WdShare.getInstance().savePicture(app, "file://" + png, "shop", "n1", "goods");
        ShareHost.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(SAVED, toast());
        File[] saved = pictures("shop").listFiles();
        // Files go to Pictures/<folder>, named prefix_name followed by digits and .jpg. The equal
        // length shows the url's bytes were stored unchanged.
        assertTrue(saved[0].getName(), saved[0].getName().matches("goods_n1\\d+\\.jpg"));
        assertEquals(png.length(), saved[0].length());

        // The bitmap overload completes before returning, so its toast is checked without idling.
        WdShare.getInstance().savePictureBitmap(app, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "album", "n2", "poster");
        assertEquals(SAVED, toast());
        saved = pictures("album").listFiles();
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("poster_n2"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // A JPEG file starts with the bytes 0xFF 0xD8.
            assertEquals(0xFFD8, (in.read() << 8) | in.read()); // JPEG
        }
    }

    @Test
    public void savingWithoutPermissionOrStorageSavesNothing() throws Exception {
        // With granted false no permission is given, so both saves below meet a denied storage
        // permission.
        storage(false, Environment.MEDIA_MOUNTED);
        WdShare.getInstance().savePictureBitmap(app, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "album", "n", "poster");
        WdShare.getInstance().savePicture(app, "file://" + png, "shop", "n", "goods");
        ShareHost.idleUntil(() -> false);
        // Only the latest toast is checked: it is the permission message.
        assertEquals("已禁止使用存储权限，如需正常使用请到设置中更改", ShadowToast.getTextOfLatestToast());

        storage(true, Environment.MEDIA_REMOVED);
        WdShare.getInstance().savePictureBitmap(app, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "album", "n", "poster");
        assertEquals(NO_STORAGE, toast());
        // Clearing recorded toasts makes the next check see only what the url save posts.
        ShadowToast.reset();
        WdShare.getInstance().savePicture(app, "file://" + png, "shop", "n", "goods");
        ShareHost.idleUntil(() -> false);
        assertEquals(NO_STORAGE, toast());
        // File.list returns null when the folder does not exist, so neither save created its
        // folder.
        assertNull(pictures("album").list());
        assertNull(pictures("shop").list());
    }

    @Test
    public void shareLogNamesAndKeysGoIntoTheShareClickRecordsAlsoInOtherApps() throws Exception {
        // another app of the maker: its flavour records share clicks only once the share log is set
        WdShare.getInstance().initialize(app, "https://cdn.example/logo.png", "QQ_APP_ID", "WX_APP_ID_GLOBAL", "WEIBO_APP_KEY");
        // The ten names configure the click event name, five channel names, the QR code name, then
        // three argument keys; the assertions below read the id under item_id, a source under
        // source and the channel under via.
        WdShare.getInstance().initializeShareLog("shop_share", "qq_friend", "qzone", "wechat", "moments", "weibo",
                "qr", "item_id", "source", "via");
        // Clears recorded events so that index 0 is this share's click.
        WDUT.EVENTS.clear();
        ShareJump.share(app, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), 3, "goods_list", "", "77");
        // The click is recorded only once the started ShareActivity actually runs.
        ShareHost.startNext();

        WDUT.Event click = WDUT.EVENTS.get(0);
        assertEquals("shop_share", click.name);
        assertEquals("77", click.args.get("item_id"));
        assertEquals("goods", click.args.get("source"));
        assertEquals("qq_friend", click.args.get("via"));
    }

    @Test
    public void registeredThirdSharerSharesItsType() throws Exception {
        List<ShareInfo> shared = new ArrayList<>();
        // The sharer is registered under type 9001. Its share records the ShareInfo, calls
        // end.end() to signal completion and returns true.
        WdShare.getInstance().registerThirdSharer(9001, new Sharer() {
            public int shareType() {
                return 9001;
            }

            public int shareRes() {
                return 0;
            }

            public String shareName() {
                return "board";
            }

            public boolean share(Context context, ShareInfo info, int platform, ShareEnd end) {
                shared.add(info);
                end.end();
                return true;
            }

            public boolean isNeedDownloadImage() {
                return false;
            }

            public void setOnShareCallbackListener(OnShareCallbackListener listener) {
            }
        });
        assertTrue(WdShare.getInstance().getAllThirdShareType().contains(9001));

        // Sharing with type 9001 routes through ShareActivity to the registered sharer.
        ShareJump.share(app, "Red shoes", "C", "", LINK, 9001);
        Activity share = ShareHost.startNext();
        assertEquals("Red shoes", shared.get(0).title);
        // The registered sharer's link gets share_relation but no wfr parameter.
        assertSharedLink(shared.get(0).jumpUrl, null);
        assertTrue(share.isFinishing());
    }

    // the old H5 share page

    @Test
    public void oldPageSharesThroughShareJumpAsH5AndCloses() {
        // The cps bar stays hidden because LINK has no cps_share parameter.
        Activity page = openOld(params(",\"scene\":[1,2,3]"));
        assertEquals(View.GONE, dialogView().findViewById(R.id.cps_share_view).getVisibility());

        click(2);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The old page marks its shares as h5 and passes the clicked item as a scene string.
        assertEquals("h5", share.getStringExtra("reportType"));
        assertEquals("2", share.getStringExtra("scene"));
        // The shared content is taken from content_ext ("EXT"), not content ("C").
        assertEquals("EXT", share.getStringExtra("content"));
        assertSharedLink(share.getStringExtra("jump_url"), "wxpBuyerShare");
        assertTrue(Uri.parse(share.getStringExtra("jump_url")).getQueryParameter("share_sign").matches("\\w{8}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void oldPageItemsFollowSceneAndMomentsMode() {
        // Items follow the scene list in its given order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 19), itemsOf(params(",\"scene\":[1,2,3,4,5,6,7,19]")));
        // With moments_mode 4, items 1 and 2 become 13 and 17 while other scenes keep their
        // places.
        assertEquals(Arrays.asList(13, 17, 6), itemsOf(params(",\"scene\":[1,2,6],\"moments_mode\":4")));
        // Without a scene list the page shows items 1 to 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), itemsOf(params("")));
        assertEquals(Arrays.asList(13, 17, 3, 4, 5), itemsOf(params(",\"moments_mode\":4")));
    }

    @Test
    @Config(shadows = ShareHost.WeiboSsoOffline.class)
    public void oldPageWeiboCopyAndSaveClose() throws Exception {
        // Weibo is installed, and the shadow given in @Config keeps its single sign-on offline.
        ShareHost.installWeibo();
        Activity page = openOld(params(",\"scene\":[5,6,7]"));
        click(5);
        assertTrue(page.isFinishing());
        Activity entry = ShareHost.startNext();
        // SinaEntryActivity starts and finishes before the Weibo share activity runs.
        assertTrue(entry instanceof SinaEntryActivity && entry.isFinishing());
        Activity shareActivity = ShareHost.startNext(); // the Weibo sharer, scene 5, with the page's title and link
        assertEquals("Red/Shoes", shareActivity.getIntent().getStringExtra("title"));
        assertSharedLink(shareActivity.getIntent().getStringExtra("jump_url"), "weiboBuyerShare");
        ShareHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeibo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo.sdk.share.ShareTransActivity", toWeibo.getComponent().getClassName());
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.readFromBundle(toWeibo.getExtras());
        // Weibo receives the page's content "C", not content_ext, plus non-empty image bytes.
        assertEquals("C", message.textObject.text);
        assertTrue(message.imageObject.imageData.length > 0);

        Activity copyPage = openOld(params(",\"scene\":[6]"));
        click(6);
        assertSharedLink(ShareHost.clipboard(), "BuyercopyURL");
        assertTrue(copyPage.isFinishing());

        storage(true, Environment.MEDIA_MOUNTED);
        Activity savePage = openOld(params(",\"scene\":[7]"));
        click(7);
        // The page finishes while the image is still downloading, so the test waits for the saved
        // toast.
        ShareHost.idleUntil(() -> SAVED.equals(toast())); // the dialog's dismissal closes the page before the download ends
        assertTrue(savePage.isFinishing());
        assertEquals(SAVED, toast());
        String[] saved = pictures("acmeshop").list();
        // The file name is the title with "/" replaced by "-", then an underscore, ending in .jpg.
        assertTrue(saved[0], saved[0].startsWith("Red-Shoes_") && saved[0].endsWith(".jpg")); // named after the title
    }

    @Test
    public void oldPageSendsMiniProgramOnlyInMode3AndVideoInMode4() throws Exception {
        String mini = ",\"mini_path\":\"pages/item?id=1\",\"mini_id\":\"gh_shop\",\"scene\":[1]";
        openOld(params(mini + ",\"moments_mode\":3"));
        click(1);
        Intent share = shadowOf(app).getNextStartedActivity();
        // Replacing the mini path with the shop url lets assertSharedLink check the parameters
        // added to the mini program path, with wfr=wxBuyerShare.
        assertSharedLink(share.getStringExtra("mini_program").replace("pages/item", "https://shop.example/item"), "wxBuyerShare");
        assertEquals("gh_shop", share.getStringExtra("mini_program_id"));

        openOld(params(mini));
        click(1);
        // Without moments_mode 3 the mini_program extra is empty.
        assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("mini_program"));

        installWeChat();
        // moments_mode 4 turns item 1 into 13, which sends a WeChat video message.
        openOld(params(",\"moments_mode\":4"));
        click(13);
        Activity shareActivity = ShareHost.startNext();
        ShareHost.idleUntil(shareActivity::isFinishing);
        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertSharedLink(((WXVideoObject) req.message.mediaObject).videoUrl, "wxShareVideo");
    }

    @Test
    public void oldPageCpsBarOpensTheRewardsPageAndCancelClosesThePage() {
        // Adding cps_share=1 to the cmd link makes the page show the cps bar.
        Activity page = openOld(params("").replace(LINK, LINK + "&cps_share=1"));
        View dialog = dialogView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cps_share_view).getVisibility());

        dialog.findViewById(R.id.cps_share_link_tv).performClick();
        Intent rewards = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rewards.getAction());
        // The bar's link opens this fixed rewards page.
        assertEquals("https://app.example/m/rewarded/?#/detail", rewards.getDataString());

        dialog.findViewById(R.id.cancel_view).performClick();
        // The page closes only after the main looper processes the dialog's dismissal.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void oldPageWithoutUsableParamsClosesOrShowsNothing() {
        // A missing params extra and truncated JSON both finish the page.
        assertTrue(openOld(null).isFinishing());
        assertTrue(openOld("{\"title\":").isFinishing());
        // Params without a title, a cmd link or an image url show no dialog.
        openOld("{\"scene\":[1]}");
        assertNull(ShareHost.shownDialog());
    }

    /** LINK with the link parameters the module adds: share_relation (no user signed in) and wfr. */
    private static void assertSharedLink(String url, String wfr) {
        Uri uri = Uri.parse(url);
        // Everything before the first '?' must equal LINK's path; the url itself is the failure
        // message.
        assertEquals(url, "https://shop.example/item", url.substring(0, url.indexOf('?')));
        assertEquals(url, "1", uri.getQueryParameter("id"));
        // share_relation is 16 word characters followed by "__1", e.g. sixteen characters then
        // __1.
        assertTrue(url, uri.getQueryParameter("share_relation").matches("\\w{16}__1"));
        // A null wfr requires the parameter to be absent.
        assertEquals(url, wfr, uri.getQueryParameter("wfr"));
    }

    private String params(String more) {
        // more is placed just before the closing brace, so it must start with a comma; the title's
        // "/" tests file naming when saving.
        return "{\"title\":\"Red/Shoes\",\"content\":\"C\",\"content_ext\":\"EXT\",\"cmd\":\"" + LINK + "\",\"url\":\"file://"
                + png + "\"" + more + "}";
    }

    private Activity openOld(String params) {
        Intent intent = new Intent(app, ShareOldActivity.class);
        // Leaving the extra out when params is null covers the missing-extra case.
        if (params != null) {
            intent.putExtra("params", params);
        }
        // setup runs the page through to resumed, so its dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(ShareOldActivity.class, intent).setup().get();
    }

    private List<Integer> itemsOf(String params) {
        openOld(params);
        return ShareHost.itemTypes(dialogView());
    }

    private static View dialogView() {
        return ShareHost.shownDialog().getWindow().getDecorView();
    }

    private static void click(int type) {
        ShareHost.item(dialogView(), type).performClick();
        // Draining the main looper lets the click's posted work run before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private void storage(boolean granted, String state) {
        // Permission is only ever granted here, never revoked, so a test that needs it denied must
        // call this before any grant.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ShadowEnvironment.setExternalStorageState(state);
        // as on a device, the public folders lie in the external storage root, where MediaStore writes
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    private static File pictures(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
    }

    private void installWeChat() throws Exception {
        // The WeChat SDK's expected signature is read from its private static field by reflection.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installing com.tencent.mm signed with that value lets the SDK treat WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
