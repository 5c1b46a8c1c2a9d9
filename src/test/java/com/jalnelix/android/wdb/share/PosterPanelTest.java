package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.share.activity.ShareActivity;
import com.jalnelix.android.wdb.share.bean.response.GetShareUrlResponse;
import com.jalnelix.android.wdb.share.template.PosterTemplateDefaultShareView;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.CirclePosterView;
import com.jalnelix.android.wdb.share.view.FeedDetailPosterView;
import com.jalnelix.android.wdb.share.view.GoodsPosterView;
import com.jalnelix.android.wdb.share.view.NewShareDialog;
import com.jalnelix.android.wdb.share.view.PersonPosterView;
import com.jalnelix.android.wdb.share.view.PosterTemplateDefaultView;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.android.wdb.share.view.ShopPosterView;
import com.jalnelix.android.wdb.share.view.TalkPosterView;
import com.jalnelix.android.wdb.share.view.TemplateTwoPosterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The poster panel and the multi-poster panel, opened from the share panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterPanelTest {

    private static final String URL = "https://shop.example/item.html?itemID=1";
    private static final String GOODS = "{'postType':4,'content':{'img':'http://img.example/g.jpg','smallText':'Green tea',"
            + "'redText':'¥12.50','itemLowPrice':1250,'itemHighPrice':1800,'deleteText':'¥20.00'}}";
    private static final String IMAGE = "{'postType':0,'content':{'img':'https://img.example/p.jpg','downloadOriginImage':1}}";

    @After
    public void reset() {
        WdShareUtil.shareBitmap = null;
    }

    @Test
    public void posterPanelShowsTheGoodsPosterWithTheShortUrlQrAndSharesItsBitmap() throws Exception {
        Application app = ShareHost.start();
        Activity panel = open(0, "", null, GOODS);

        View root = ShareHost.shownDialog().getWindow().getDecorView();
        View poster = root.findViewWithTag("poster");
        assertTrue(poster instanceof GoodsPosterView);
        assertEquals(Arrays.asList(21, 1, 2, 7), ShareHost.itemTypes(root));
        // the panel url with the share relation it was given and wfr=NewBuyerQRCode, shortened
        String longUrl = URL + "&share_relation=" + WdShareUtil.shareRelationValue + "&wfr=NewBuyerQRCode";
        assertEquals(shortUrl(longUrl), qr(poster));
        assertTrue(qr(poster).matches("https://s\\.app\\.example/\\w{8}"));

        ShareHost.item(root, 1).performClick();
        Intent share = sharedIntent();
        assertEquals("10", share.getStringExtra("scene"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, WdShareUtil.shareBitmap.getWidth());
        assertTrue(panel.isFinishing());

        // without a scene the panel offers the default channels
        ShareHost.openPanel(("{'panelStyle':0,'panelList':[{'panelType':2,'content':{'url':'" + URL + "','postList':[" + GOODS + "]}}]}").replace('\'', '"'));
        assertEquals(Arrays.asList(21, 1, 2, 7), ShareHost.itemTypes(ShareHost.shownDialog().getWindow().getDecorView()));
    }

    @Test
    public void eachPostTypeShowsItsTemplate() throws Exception {
        ShareHost.start();
        View goods = posterOf(GOODS);
        assertTrue(goods instanceof GoodsPosterView);
        assertEquals("Green tea", text(goods, R.id.item_name));
        assertEquals("¥12.50起", text(goods, R.id.item_price));
        TextView old = goods.findViewById(R.id.delete_price_tv);
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertFalse(text(goods, R.id.extra_txt).isEmpty());

        assertTrue(posterOf(IMAGE) instanceof PosterTemplateDefaultView);
        View shop = posterOf("{'postType':5,'content':{'shopName':'Tea house','shopLogo':'http://img.example/l.png'}}");
        assertTrue(shop instanceof ShopPosterView);
        assertEquals("Tea house", text(shop, R.id.shop_name_tv));
        View feed = posterOf("{'postType':6,'content':{'type':0,'nickName':'Ann','contentStr':'hello there'}}");
        assertTrue(feed instanceof FeedDetailPosterView);
        assertEquals("Ann", text(feed, R.id.share_poster_author_tv));
        View circle = posterOf("{'postType':7,'content':{'circleName':'Tea','tags':['a','b','c','d','e'],'topicNum':9}}");
        assertTrue(circle instanceof CirclePosterView);
        assertEquals("c", text(circle, R.id.tag_three));
        assertEquals("共9个话题", text(circle, R.id.tag_four));
        View person = posterOf("{'postType':8,'content':{'userName':'Bo','userFansCount':12,'userNote':'tea lover'}}");
        assertTrue(person instanceof PersonPosterView);
        assertEquals("Bo", text(person, R.id.user_name));
        assertEquals("12 粉丝\ntea lover", text(person, R.id.user_description));
        View talk = posterOf("{'postType':9,'content':{'userName':'Cy','groupImgUrl':'https://g.example/1'}}");
        assertTrue(talk instanceof TalkPosterView);
        assertEquals("Cy", text(talk, R.id.user_name));

        assertNull(posterOf("{'postType':3,'content':{}}"));
        assertEquals(Arrays.asList(21, 1, 2, 7), ShareHost.itemTypes(ShareHost.shownDialog().getWindow().getDecorView()));
    }

    @Test
    public void switchItemsShowTheLinkOrTextPanelAndCancelClosesThePage() throws Exception {
        ShareHost.start();
        String all = ("{'panelStyle':0,'invokeType':1,'panelList':[{'panelType':2,'content':{'url':'" + URL + "','scene':'1_101_103','postList':[" + GOODS + "]}},"
                + "{'panelType':1,'content':{'title':'T','content':'D','url':'" + URL + "','scene':'1_2'}},"
                + "{'panelType':3,'content':{'scene':'1_2','text':'txt'}}]}").replace('\'', '"');
        Activity panel = ShareHost.openPanel(all);
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 101).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShareHost.shownDialog() instanceof NewShareDialog);
        assertFalse(panel.isFinishing());

        panel = ShareHost.openPanel(all);
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 103).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShareHost.shownDialog() instanceof ShareDialog);
        assertFalse(panel.isFinishing());

        panel = open(0, "", null, GOODS);
        ShareHost.shownDialog().findViewById(R.id.cancel_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void imagePosterSharesItsOriginalUrlInsteadOfTheBitmap() throws Exception {
        ShareHost.start();
        Activity panel = open(0, "", null, IMAGE);
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 2).performClick();
        Intent share = sharedIntent();
        assertEquals("11", share.getStringExtra("scene"));
        assertEquals("https://img.example/p.jpg?originDownload=1", share.getStringExtra("image_url"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void directSceneSharesTheFirstImagePosterAtOnce() throws Exception {
        ShareHost.start();
        Bitmap png = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String data = "data:image/png;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);

        Activity panel = open(0, "", "1", GOODS, "{'postType':0,'content':{'img':'" + data + "'}}");
        assertTrue(panel.isFinishing());
        assertNull(ShareHost.shownDialog());
        assertEquals("10", sharedIntent().getStringExtra("scene"));
        assertEquals(7, WdShareUtil.shareBitmap.getWidth());
        assertEquals(5, WdShareUtil.shareBitmap.getHeight());

        WdShareUtil.shareBitmap = null;
        open(0, "", "2", IMAGE);
        Intent share = sharedIntent();
        assertEquals("11", share.getStringExtra("scene"));
        assertEquals("https://img.example/p.jpg?originDownload=1", share.getStringExtra("image_url"));
        assertNull(WdShareUtil.shareBitmap);
    }

    @Test
    public void multiPosterPanelSharesTheShownCard() throws Exception {
        Application app = ShareHost.start();
        String img = Uri.fromFile(ShareHost.png("card.png", 60, 80)).toString();
        Activity panel = open(-1, "", null, "{'postType':0,'content':{'img':'" + img + "'}}");

        View root = ShareHost.shownDialog().getWindow().getDecorView();
        ViewGroup pager = root.findViewById(R.id.slide_view_pager);
        final ImageView image = pager.findViewById(R.id.share_poster_img);
        ShareHost.idleUntil(() -> image.getDrawable() != null);
        assertEquals(View.GONE, root.findViewById(R.id.slide_num).getVisibility());
        assertEquals(Arrays.asList(21, 1, 2, 7), ShareHost.itemTypes(root.findViewById(R.id.gridLayout)));

        ShareHost.item(root, 1).performClick();
        assertEquals("10", sharedIntent().getStringExtra("scene"));
        View card = pager.findViewWithTag("poster");
        assertEquals(card.getHeight(), WdShareUtil.shareBitmap.getHeight());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void multiPosterCardsFollowThePostersAndTheCounterFollowsThePage() throws Exception {
        ShareHost.start();
        open(-1, "", null, IMAGE, GOODS.replace("'postType':4", "'postType':1"),
                "{'postType':2,'content':{'img':'http://img.example/t.jpg','smallText':'Cup','redText':'¥3',"
                        + "'userContent':{'title':'Dee','content':'recommends'}}}");

        View root = ShareHost.shownDialog().getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.slide_view_pager);
        assertEquals(3, pager.getChildCount());
        assertTrue(poster(pager, 0) instanceof PosterTemplateDefaultShareView);
        assertTrue(poster(pager, 1) instanceof GoodsPosterView);
        assertTrue(poster(pager, 2) instanceof TemplateTwoPosterView);
        assertEquals("Dee", text(poster(pager, 2), R.id.share_user_title));
        TextView counter = root.findViewById(R.id.slide_num);
        assertEquals("1/3", counter.getText().toString());

        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", counter.getText().toString());
        ShareHost.item(root, 2).performClick();
        assertEquals("11", sharedIntent().getStringExtra("scene"));
        assertEquals(poster(pager, 2).getHeight(), WdShareUtil.shareBitmap.getHeight());
    }

    @Test
    public void multiPosterHeaderShowsTheCpsLineAndOpensItsLink() throws Exception {
        ShareHost.start();
        Activity panel = open(-1, ",'headerInfo':{'desc':'Friends buy\\u0001 you earn','link':'https://app.example/cps',"
                + "'linkTitle':'Cash >'}", null, IMAGE);

        View root = ShareHost.shownDialog().getWindow().getDecorView();
        TextView title = root.findViewById(R.id.cps_share_title_tv);
        assertEquals("Friends buy\nyou earn Cash >", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan link = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#f2ab33"), link.getForegroundColor());
        assertEquals("Cash >", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());

        WDUT.EVENTS.clear();
        root.findViewById(R.id.cps_share_view).performClick();
        assertEquals("wdb_share_h5", WDUT.EVENTS.get(0).name);
        assertEquals("https://app.example/cps", WDUT.EVENTS.get(0).args.get("url"));
        assertEquals("https://app.example/cps", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(panel.isFinishing());
    }

    private static Activity open(int style, String extra, String directScene, String... posts) throws Exception {
        return ShareHost.openPanel(("{'panelStyle':" + style + extra + ",'panelList':[{'panelType':2,'content':{'url':'" + URL
                + "','scene':'1_2_7'" + (directScene == null ? "" : ",'directScene':'" + directScene + "'")
                + ",'postList':[" + String.join(",", posts) + "]}}]}").replace('\'', '"'));
    }

    private static View posterOf(String post) throws Exception {
        open(0, "", null, post);
        return ShareHost.shownDialog().getWindow().getDecorView().findViewWithTag("poster");
    }

    private static View poster(ViewGroup pager, int card) {
        return pager.getChildAt(card).findViewWithTag("poster");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The ShareActivity intent the share asked for (after the share link answer). */
    private static Intent sharedIntent() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String qr(View poster) throws Exception {
        Bitmap code = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.share_qr_image)).getDrawable()).getBitmap();
        int w = code.getWidth();
        int h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** What the stand-in server shortens the url to. */
    private static String shortUrl(String url) {
        final String[] answer = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        ThorManager.getInstance().getService(ShareUrlApi.class).getShortUrl(params, new ThorCallback<GetShareUrlResponse>() {
            @Override
            public void onSuccess(ThorStatus status, GetShareUrlResponse data) {
                answer[0] = data.shareUrl;
            }

            @Override
            public void onFailure(ThorException exception) {
            }
        });
        ShadowLooper.idleMainLooper();
        return answer[0];
    }
}
