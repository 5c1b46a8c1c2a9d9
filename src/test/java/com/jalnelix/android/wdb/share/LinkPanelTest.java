/*
 * Opens share panels from ShareDO JSON through ShareHost, clicks their items and checks what each
 * click starts or posts: channel intents with rewritten links, clipboard contents, other panels,
 * host routes, IM messages and listener callbacks. A typical test starts the host, signs in, opens
 * a panel from a document built with link(...), and uses click(...) to press an item and take the
 * next started intent. Routes that only the host app serves are made resolvable with
 * hostAnswers(...). The events list collects the life listener's and the display subscriber's
 * calls in order, and resetStatics undoes the ShareJump settings and the global listener after
 * each test.
 */
package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;
import com.jalnelix.android.wdb.share.activity.ShareActivity;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.view.ChatDialog;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkPanelTest {

    /**
     * The link panel's URL; each test checks the rewritten form of this link.
     */
    private static final String URL = "https://shop.example/item.html?itemID=1";
    /**
     * Share relation pattern: 16 hex characters, the signed-in user 42, and _1.
     */
    private static final String RELATION = "[0-9a-f]{16}_42_1";

    /** What the listeners and the display-function subscriber received, in order. */
    private final List<String> events = new ArrayList<>();
    /** Held here: ShareResultReceiver keeps its listener weakly. */
    private final WDBShareManager.ShareLifeListener listener = new WDBShareManager.ShareLifeListener() {
        public void onShareClick(int platform) {
            events.add("click " + platform);
        }

        public void onShareComplete(int platform, Map<String, Object> extra) {
            events.add("success " + platform);
        }

        public void onShareError(int platform, Map<String, Object> extra, String error) {
            events.add("fail " + platform);
        }

        public void onShareCancel(int platform, Map<String, Object> extra) {
            events.add("cancel " + platform);
        }
    };

    /**
     * ShareJump keeps wfr and invoke type as static state; tests that change them must not affect
     * later ones.
     */
    @After
    public void resetStatics() {
        WDBShareManager.getInstance().setShareResultListener(null);
        ShareJump.setWFR(true);
        ShareJump.setInvokeType("0");
    }

    /** The host page's subscriber of the display-only functions. */
    public void onDisplayFunction(WDMessage message) {
        // The posted value is a map; pageKey comes from the ShareDO and shareType is the clicked
        // item's type.
        Map<?, ?> data = (Map<?, ?>) message.getValue();
        events.add("display " + data.get("pageKey") + " " + data.get("shareType"));
    }

    /** A ShareDO with one link panel (title t, content c, URL) plus the given content fields, other fields and panels. */
    private static String link(String content, String fields, String panels) {
        // fastjson accepts unquoted keys and single quotes; fields must end with a comma and
        // panels must start with one.
        return "{panelStyle:0," + fields + "panelList:[{panelType:1,content:{title:'t',content:'c',url:'" + URL + "',"
                + content + "}}" + panels + "]}";
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the panel, clicks the item of the type and answers what the click started (after the link callback). */
    private static Intent click(String shareDO, int type) throws Exception {
        // Each call opens a new panel, so the same document can be clicked once per item.
        ShareHost.openPanel(shareDO);
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), type).performClick();
        // Channel items wait for the link callback, which answers on the main looper.
        ShadowLooper.idleMainLooper();
        // Null when the click started nothing, e.g. with no network.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Lets an activity of the host app answer the route (nothing in the module does). */
    private static void hostAnswers(String route) throws Exception {
        // An activity in the app's own package, so the route intent resolves to something.
        ComponentName host = new ComponentName(app().getPackageName(), "com.fenvolin.weidian.buyer.RouteActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(host);
        Uri uri = Uri.parse(route);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(uri.getScheme());
        filter.addDataAuthority(uri.getHost(), null);
        // Match type 0 matches the path literally, so only this exact route resolves.
        filter.addDataPath(uri.getPath(), 0);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(host, filter);
    }

    private static String b64(String s) {
        // The URL-safe, unwrapped Base64 that the nickname and header parameters use.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Test
    public void copyLinkItemCopiesTheSignedTrackedLink() throws Exception {
        ShareHost.start();
        ShareHost.signIn("{userId:'42'}");
        // The scene lists the item types separated by "_": WeChat friends, Moments, QQ and copy.
        ShareHost.openPanel(link("scene:'1_2_3_6'", "", ""));
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 6).performClick();
        ShadowLooper.idleMainLooper(); // the link callback (share.getUrlNew) answers on the main looper
        // the system starts ShareActivity: the copy sharer puts the content and the link on the clipboard
        assertTrue(ShareHost.startNext() instanceof ShareActivity);

        String copied = ShareHost.clipboard();
        assertTrue(copied, copied.startsWith("t https://shop.example/item.html?"));
        Uri copiedLink = Uri.parse(copied.substring(2));
        assertEquals("1", copiedLink.getQueryParameter("itemID"));
        assertTrue(copied, copiedLink.getQueryParameter("share_relation").matches(RELATION));
        // share_sign comes from the link callback and has 8 characters.
        assertEquals(8, copiedLink.getQueryParameter("share_sign").length());
        assertEquals("BuyercopyURL", copiedLink.getQueryParameter("wfr"));
    }

    @Test
    public void channelItemsPickTitleAndContentByOriginAndAddUserAndChannelParameters() throws Exception {
        ShareHost.start();
        ShareHost.signIn("{userId:'42',info:{nickName:'n',headImgUrl:'h',wxNickName:'wn',wxHeadImgUrl:'wh',"
                + "qqNickName:'qn',qqHeadImgUrl:'qh'}}");
        // enableUserInfo in the remote config turns on the nickname and header parameters.
        app().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("kWDBShareManagerConfig", "{\"enableUserInfo\":true}").commit();
        // from:'shop' chooses the shop texts.
        String shop = link("scene:'1_3'", "userInfo:{from:'shop'},", "");

        // WeChat: through the link callback, WeChat nickname/header of the user
        Intent wx = click(shop, 1);
        assertEquals("t", wx.getStringExtra("title"));
        // For a shop on WeChat the content is replaced with a fixed shop text.
        assertEquals("这家店不错，进来看看吧", wx.getStringExtra("content"));
        Uri wxLink = Uri.parse(wx.getStringExtra("jump_url"));
        assertTrue(wxLink.getQueryParameter("share_relation").matches(RELATION));
        assertEquals("wxBuyerShare", wxLink.getQueryParameter("wfr"));
        assertEquals(8, wxLink.getQueryParameter("share_sign").length());
        assertEquals(b64("wn"), wxLink.getQueryParameter("share_nickname"));
        assertEquals(b64("wh"), wxLink.getQueryParameter("share_header"));
        // The scene extra tells ShareActivity which channel to use.
        assertEquals("1", wx.getStringExtra("scene"));

        // QQ: no link callback, the QQ nickname/header
        Intent qq = click(shop, 3);
        // QQ puts the title in content.
        assertEquals("t", qq.getStringExtra("content"));
        Uri qqLink = Uri.parse(qq.getStringExtra("jump_url"));
        assertEquals("qfriendBuyerShare", qqLink.getQueryParameter("wfr"));
        // QQ builds its link without the link callback, so there is no share_sign.
        assertNull(qqLink.getQueryParameter("share_sign"));
        assertEquals(b64("qn"), qqLink.getQueryParameter("share_nickname"));
        // Each channel takes its own nickname and header from the user info, here the QQ ones.
        assertEquals(b64("qh"), qqLink.getQueryParameter("share_header"));

        // without enableUserInfo no nickname; an item's Moments text; title and content swapped for the listed types
        app().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().clear().commit();
        // exchangeTitleAndContentForScene lists the types whose title and content are swapped,
        // here just QQ (3).
        String item = link("scene:'2_3'", "userInfo:{from:'item',exchangeTitleAndContentForScene:'3'},", "");
        Intent moments = click(item, 2);
        assertEquals("t", moments.getStringExtra("title"));
        // Moments gets a fixed item prefix before the content.
        assertEquals("这个宝贝不错：c", moments.getStringExtra("content"));
        Uri momentsLink = Uri.parse(moments.getStringExtra("jump_url"));
        assertEquals("wxpBuyerShare", momentsLink.getQueryParameter("wfr"));
        assertNull(momentsLink.getQueryParameter("share_nickname"));
        Intent swapped = click(item, 3);
        assertEquals("c", swapped.getStringExtra("title"));
        assertEquals("t", swapped.getStringExtra("content"));
    }

    @Test
    public void switchItemsOpenTheOtherPanelsThePopularPageOrTheHostsFunction() throws Exception {
        ShareHost.start();
        ShareHost.signIn("{userId:'42'}");
        hostAnswers("weidianbuyer://wdb/popular");
        // Subscribes onDisplayFunction to the topic that posts the display-only functions.
        MessagerBundleSubscriberCenter.put("WDBShareOnlyDisplayFunction", Subscriber.create(LinkPanelTest.class)
                .setMethodSubscriber("onDisplayFunction", new Class[]{WDMessage.class}, "WDBShareOnlyDisplayFunction", ThreadMode.POST));
        // The subscriber center above maps the topic; registering this instance lets its method
        // receive the posts.
        WDMessager.getInstance().register(this);
        // A link panel with items 1, 12, 18, 103, 105 and 106, a poster panel (type 2) and a text
        // panel (type 3).
        String all = link("scene:'1_12_18_103_105_106'",
                "pageKey:'pk',extensionInfo:{passPhase:{itemId:'1'},skipPopular:{jumpUrl:'weidianbuyer://wdb/popular?id=1'}},",
                ",{panelType:2,content:{url:'" + URL + "',scene:'1_2_7',postList:[{postType:0,content:{img:'" + Uri.fromFile(ShareHost.png("img.png", 40, 40)) + "'}}]}}"
                        + ",{panelType:3,content:{scene:'1_2',text:'txt'}}");

        Activity panel = ShareHost.openPanel(all);
        // Item 12 opens the poster panel as a fragment tagged "poster" and leaves the activity
        // open.
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 12).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(((AppCompatActivity) panel).getSupportFragmentManager().findFragmentByTag("poster"));
        assertFalse(panel.isFinishing());

        // Item 103 shows another ShareDialog.
        click(all, 103);
        assertTrue(ShareHost.shownDialog() instanceof ShareDialog);

        // Item 18 copies a pass phrase made from the passPhase extension.
        click(all, 18);
        assertTrue(ShareHost.clipboard(), ShareHost.clipboard().matches("\uffe5.{11}\uffe5"));

        // Item 105 opens skipPopular's jumpUrl, which hostAnswers makes resolvable.
        assertEquals("weidianbuyer://wdb/popular?id=1", click(all, 105).getDataString());

        events.clear();
        panel = ShareHost.openPanel(all);
        // Item 106 does nothing itself: it posts pageKey and type to the subscriber and closes the
        // panel.
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 106).performClick();
        assertEquals(Arrays.asList("display pk 106"), events);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void posterItemWithoutPosterPanelClosesAndDirectSceneSharesAtOnce() throws Exception {
        ShareHost.start();
        // Without a poster panel in the document, the poster item has nothing to show.
        Activity panel = ShareHost.openPanel(link("scene:'1_12'", "", ""));
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 12).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panel.isFinishing());
        assertNull(((AppCompatActivity) panel).getSupportFragmentManager().findFragmentByTag("poster"));

        // directScene skips the dialog and starts that channel's share as the panel opens.
        panel = ShareHost.openPanel(link("scene:'1_3',directScene:'3'", "", ""));
        assertTrue(panel.isFinishing());
        assertNull(ShareHost.shownDialog());
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3", share.getStringExtra("scene"));
        assertEquals("qfriendBuyerShare", Uri.parse(share.getStringExtra("jump_url")).getQueryParameter("wfr"));
    }

    @Test
    public void withoutNetworkOnlyCopyAndSaveShare() throws Exception {
        ShareHost.start();
        // No active network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String doc = link("scene:'1_6'", "", "");

        // A channel item starts nothing offline and shows a toast with a custom view.
        assertNull(click(doc, 1));
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.wording);
        assertEquals("网络中断啦", tip.getText().toString());
        // Copy works offline.
        assertEquals(ShareActivity.class.getName(), click(doc, 6).getComponent().getClassName());
    }

    @Test
    public void recentFriendGetsTheCardAndTheTypedText() throws Exception {
        ShareHost.start();
        // Conversation 5 is a recent friend, so it shows up in the panel's friend row.
        IMConversation friend = IMConversationManager.getConversation(5L, 0, true);
        friend.mParticipant.mName = "Ann";
        String doc = link("scene:'1_15',imageUrl:'file:///img.png'", "userInfo:{from:'item'},", "");
        ShareHost.openPanel(doc);
        // The friend row carries tag 1299 and appears when signed in.
        assertNull(ShareHost.shownDialog().getWindow().getDecorView().findViewWithTag(1299)); // signed out: no row
        ShareHost.signIn("{userId:'42'}");
        ShareHost.openPanel(doc);

        // Clicking a friend opens ChatDialog to add a message.
        ShareHost.shownDialog().getWindow().getDecorView().findViewWithTag(1299).performClick();
        Dialog chat = ShareHost.shownDialog();
        assertTrue(chat instanceof ChatDialog);
        assertEquals("Ann", ((TextView) chat.findViewById(R.id.share_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.share_input)).setText("look");
        // Sending posts the card and then the typed text, as two messages.
        chat.findViewById(R.id.share_positive).performClick();
        ShareHost.idleUntil(() -> friend.mMessages.size() == 2);

        CardMsgContent.CardBean card = ((CardMsgContent) friend.mMessages.get(0).mMsgContent).card;
        // The card keeps the panel's title, content, image and URL; 14 is its card type.
        assertEquals(14, card.cardType);
        assertEquals("t", card.msgTitle);
        assertEquals("c", card.msgContent);
        assertEquals("file:///img.png", card.msgIcon);
        assertEquals(URL, card.jumpUrl);
        IMMessage text = friend.mMessages.get(1);
        assertEquals("look", ((TextMsgContent) text.mMsgContent).text);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());

        // a friend subtitle alone keeps the panel's title
        ShareHost.openPanel(link("scene:'1_15'", "userInfo:{from:'item',wdFriendSubTitle:'sub'},", ""));
        ShareHost.shownDialog().getWindow().getDecorView().findViewWithTag(1299).performClick();
        ShareHost.shownDialog().findViewById(R.id.share_positive).performClick();
        // Each send adds to the same conversation, so the third message is the new card.
        ShareHost.idleUntil(() -> friend.mMessages.size() == 3);
        card = ((CardMsgContent) friend.mMessages.get(2).mMsgContent).card;
        assertEquals("t", card.msgTitle);
        // wdFriendSubTitle replaces only the content.
        assertEquals("sub", card.msgContent);
    }

    @Test
    public void spaceGroupConversationOpensTheTalkShareRoute() throws Exception {
        ShareHost.start();
        ShareHost.signIn("{userId:'42'}");
        hostAnswers("weidianbuyer://wdb/talk_share");
        // Two conversations: the friend and one with a very large id.
        IMConversationManager.getConversation(5L, 0, true);
        IMConversationManager.getConversation(7070000000000000000L, 0, true);
        // A spaceGroup extension sends the row's click to the talk route instead of ChatDialog.
        Activity panel = ShareHost.openPanel(link("scene:'1_15'", "extensionInfo:{spaceGroup:{groupId:'g1'}},", ""));

        ShareHost.shownDialog().getWindow().getDecorView().findViewWithTag(1299).performClick();
        Intent talk = shadowOf(app()).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/talk_share", talk.getData().buildUpon().clearQuery().toString());
        // The spaceGroup extension goes as JSON in the route's query.
        assertEquals("g1", JSON.parseObject(talk.getData().getQueryParameter("spaceGroup")).getString("groupId"));
        // The panel closes after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(panel.isFinishing());
    }

    /** Opens the panel through jumpToSharePanel(ctx, shareDO, listener), as a host page waiting for the result. */
    private Activity openWithListener(String shareDO) throws Exception {
        // The static launchTimeStamp is set to 0 by reflection before every open, so each call
        // starts from the same stamp whatever came before.
        Field stamp = WDBShareManager.class.getDeclaredField("launchTimeStamp");
        stamp.setAccessible(true);
        stamp.setLong(null, 0L);
        // Passes the life listener so this panel reports clicks and outcomes to it.
        WDBShareManager.getInstance().jumpToSharePanel(app(), JSON.parseObject(shareDO, ShareDO.class), listener);
        return ShareHost.startNext();
    }

    @Test
    public void resultListenerGetsClickSuccessFailureAndCancel() throws Exception {
        ShareHost.start();
        // Copy (6) and forward (20); the image is a local file.
        String doc = link("scene:'6_20',imageUrl:'" + Uri.fromFile(ShareHost.png("img.png", 40, 40)) + "'", "", "");

        openWithListener(doc);
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 6).performClick();
        ShadowLooper.idleMainLooper();
        // The started ShareActivity copies, and the copy reports success.
        ShareHost.startNext();
        assertEquals(Arrays.asList("click 6", "success 6"), events);

        events.clear();
        openWithListener(doc);
        // Forward with no forwardShare extension fails after the click.
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 20).performClick();
        ShareHost.startNext();
        // The failure comes asynchronously.
        ShareHost.idleUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("click 20", "fail 20"), events);

        events.clear();
        openWithListener(doc);
        // The cancel button and the back key each report a cancel with Integer.MAX_VALUE as the
        // platform.
        ShareHost.shownDialog().findViewById(R.id.cancel_btn).performClick();
        openWithListener(doc).onBackPressed();
        assertEquals(Arrays.asList("cancel " + Integer.MAX_VALUE, "cancel " + Integer.MAX_VALUE), events);
    }

    @Test
    public void friendShareHandsTheShareToTheContactsRoute() throws Exception {
        ShareHost.start();
        // A shop-tagged share with content and a jump URL.
        JalneLixShare share = new JalneLixShare.Builder().setContent("t").setJumpUrl(URL)
                .setTag(JalneLixShare.FixTag.getShopTag()).build();
        assertFalse(JalneLixShareHelper.toShare(share, app())); // no activity answers the route yet
        hostAnswers("weidianbuyer://wdb/share_contacts");

        // Once the route resolves, toShare starts the contacts route with the share as a
        // Serializable extra.
        assertTrue(JalneLixShareHelper.toShare(share, app()));
        Intent contacts = shadowOf(app()).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/share_contacts", contacts.getDataString());
        JalneLixShare handed = (JalneLixShare) contacts.getSerializableExtra("share");
        assertEquals(URL, handed.jumpUrl);
        assertEquals("店铺", handed.tag.tag);
        // Without content or a tag, toShare refuses and starts nothing.
        assertFalse(JalneLixShareHelper.toShare(new JalneLixShare.Builder().setJumpUrl(URL).build(), app()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void shareJumpSettingsActOnTheNextShare() throws Exception {
        ShareHost.start();
        // setWFR(false) leaves wfr off the link of the next share.
        ShareJump.setWFR(false);
        // The invoke type goes in the share intent's invoke_type extra.
        ShareJump.setInvokeType("7");
        ShareJump.share(app(), "t", "c", "", URL, 3);
        Intent first = shadowOf(app()).getNextStartedActivity();
        assertNull(Uri.parse(first.getStringExtra("jump_url")).getQueryParameter("wfr"));
        assertEquals("7", first.getStringExtra("invoke_type"));

        // The second share has wfr again: the setting applied to one share only.
        ShareJump.share(app(), "t", "c", "", URL, 3);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals("qfriendBuyerShare", Uri.parse(next.getStringExtra("jump_url")).getQueryParameter("wfr"));

        // Saves a boolean under the key; the getter's default of false is not used once a value is
        // stored.
        ShareJump.setJumpParamType(app(), "jumpKey", true);
        assertTrue(ShareJump.getJumpParamType(app(), "jumpKey", false));
    }
}
