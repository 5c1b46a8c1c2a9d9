package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.share.activity.ShareActivity;
import com.jalnelix.android.wdb.share.model.PassPhaseResponse;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.PasswordShareDialog2;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextPasswordPanelTest {

    private static String textPanel(String content, String header) {
        return "{\"panelStyle\":0," + (header == null ? "" : "\"headerInfo\":" + header + ",")
                + "\"panelList\":[{\"panelType\":3,\"content\":{" + content + "}}]}";
    }

    private static String passwordPanel(String passPhase) {
        return "{\"panelStyle\":0,\"extensionInfo\":{\"passPhase\":" + passPhase + "},"
                + "\"panelList\":[{\"panelType\":4,\"content\":{}}]}";
    }

    @After
    public void tearDown() {
        WDBShareManager.getInstance().setShareResultListener(null);
    }

    @Test
    public void textPanelCopiesItsTextAsATextShare() throws Exception {
        Application app = ShareHost.start();
        Activity panel = ShareHost.openPanel(textPanel("\"scene\":\"1_2_6\",\"text\":\"好物推荐 https://shop.example/i/1\"", null));

        Dialog dialog = ShareHost.shownDialog();
        assertTrue(dialog instanceof ShareDialog);
        View root = dialog.getWindow().getDecorView();
        assertEquals(Arrays.asList(1, 2, 6), ShareHost.itemTypes(root));
        assertEquals(3, ((GridLayout) root.findViewById(R.id.gridLayout)).getColumns());
        assertEquals(View.GONE, root.findViewById(R.id.dialog_title).getVisibility());

        ShareHost.item(root, 6).performClick();
        ShareHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("好物推荐 https://shop.example/i/1", share.getStringExtra("title"));
        assertEquals("好物推荐 https://shop.example/i/1", share.getStringExtra("content"));
        assertEquals(3, share.getIntExtra("panel_type", 0));
        ShareHost.startNext();

        assertEquals("好物推荐 https://shop.example/i/1", ShareHost.clipboard());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void textPanelWithoutContentClosesThePageInsteadOfShowing() throws Exception {
        ShareHost.start();
        assertTrue(ShareHost.openPanel("{\"panelList\":[{\"panelType\":3}]}").isFinishing());

        Activity panel = ShareHost.openPanel("{\"panelList\":[{\"panelType\":1,\"content\":{\"title\":\"t\","
                + "\"url\":\"https://shop.example/i/1\",\"scene\":\"1_103\"}},{\"panelType\":3}]}");
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 103).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void textPanelHeaderShowsImageDescriptionLinesAndLinkTitleAndOpensTheLink() throws Exception {
        Application app = ShareHost.start();
        ShareHost.openPanel(textPanel("\"text\":\"t\"", "{\"img\":\"" + Uri.fromFile(ShareHost.png("header.png", 8, 8))
                + "\",\"desc\":\"邀请好友\u0001x下单得\u0001y\",\"linkTitle\":\"看规则\",\"link\":\"https://app.example/cps\"}"));

        View root = ShareHost.shownDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList(1, 2, 3, 5), ShareHost.itemTypes(root));
        assertEquals(4, ((GridLayout) root.findViewById(R.id.gridLayout)).getColumns());
        View header = root.findViewById(R.id.cps_share_view);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.cps_share_link_tv).getVisibility());
        CharSequence title = ((TextView) root.findViewById(R.id.cps_share_title_tv)).getText();
        assertEquals("邀请好友\n下单得\n 看规则", title.toString());
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#f2ab33"), spans[0].getForegroundColor());
        assertEquals("看规则", title.subSequence(((Spanned) title).getSpanStart(spans[0]), ((Spanned) title).getSpanEnd(spans[0])).toString());
        ImageView headerImage = root.findViewById(R.id.cps_share_top_iv);
        ShareHost.idleUntil(() -> headerImage.getDrawable() != null);
        assertNotNull(headerImage.getDrawable());

        header.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://app.example/cps", opened.getDataString());

        // without description and link title the defaults show
        ShareHost.openPanel(textPanel("\"text\":\"t\"", "{\"link\":\"https://app.example/cps\"}"));
        root = ShareHost.shownDialog().getWindow().getDecorView();
        assertEquals("好友通过你分享的页面成功购买，你将获得 现金奖励 >",
                ((TextView) root.findViewById(R.id.cps_share_title_tv)).getText().toString());
    }

    @Test
    public void textPanelWithOneDirectSceneSharesWithoutADialog() throws Exception {
        ShareHost.start();
        Activity panel = ShareHost.openPanel(textPanel("\"directScene\":\"6\",\"text\":\"直接复制\"", null));

        assertTrue(panel.isFinishing());
        assertNull(ShareHost.shownDialog());
        ShareHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ShareHost.startNext();
        assertEquals("直接复制", ShareHost.clipboard());
    }

    @Test
    public void withoutNetworkOnlyCopyShares() throws Exception {
        Application app = ShareHost.start();
        Activity panel = ShareHost.openPanel(textPanel("\"scene\":\"1_6\",\"text\":\"t\"", null));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View root = ShareHost.shownDialog().getWindow().getDecorView();

        ShareHost.item(root, 1).performClick();
        assertEquals("网络中断啦", ShareHost.toast());
        assertTrue(ShareHost.shownDialog() != null);
        assertNull(shadowOf(app).peekNextStartedActivity());

        ShareHost.item(root, 6).performClick();
        ShareHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordPanelCopiesThePhraseAndSharesItFromItsDialog() throws Exception {
        Application app = ShareHost.start();
        ShareHost.signIn("{\"userId\":\"42\",\"info\":{}}");
        WdShareUtil.saveAppLogo(app, Uri.fromFile(ShareHost.png("logo.png", 8, 8)).toString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity panel = ShareHost.openPanel(passwordPanel("{\"itemId\":\"7\",\"type\":\"item\"}"));
        ShareHost.idleUntil(() -> ShareHost.clipboard() != null);

        String phrase = phraseFor("itemId", "7", "type", "item");
        assertTrue(phrase.startsWith("\uffe5"));
        assertEquals(phrase, ShareHost.clipboard());
        DialogFragment shown = (DialogFragment) ((AppCompatActivity) panel).getSupportFragmentManager().findFragmentByTag("password");
        assertTrue(shown instanceof PasswordShareDialog2);
        View root = shown.getDialog().getWindow().getDecorView();
        assertEquals(phrase, ((TextView) root.findViewById(R.id.content)).getText().toString());
        assertEquals(Arrays.asList(1, 2, 3, 5), ShareHost.itemTypes(root));

        ShareHost.item(root, 3).performClick();
        assertFalse(shown.getDialog() != null && shown.getDialog().isShowing());
        assertTrue(panel.isFinishing());
        ShareHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(4, shadowOf(app).peekNextStartedActivity().getIntExtra("panel_type", 0));
        ShareHost.startNext();
        ShareHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toQq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toQq.getAction());
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals(phrase, toQq.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void passwordPanelSignedOutOpensTheLoginPage() throws Exception {
        Application app = ShareHost.start(); // no user signed in
        Activity panel = ShareHost.openPanel(passwordPanel("{\"itemId\":\"7\"}"));

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/login", login.getDataString());
        ShadowLooper.idleMainLooper();
        assertNull(ShareHost.clipboard());
        assertNull(((AppCompatActivity) panel).getSupportFragmentManager().findFragmentByTag("password"));
    }

    @Test
    public void passwordPanelWithoutAPhraseMapOrWithAFailedCallFailsAndCloses() throws Exception {
        ShareHost.start();
        ShareHost.signIn("{\"userId\":\"42\",\"info\":{}}");
        List<Integer> failed = new ArrayList<>();
        FailureRecorder listener = new FailureRecorder(failed); // the manager holds it weakly
        WDBShareManager.getInstance().setShareResultListener(listener);
        // the password panel SharePanelActivity adds to a link panel, without extension info
        Activity panel = ShareHost.openPanel("{\"panelStyle\":0,\"panelList\":[{\"panelType\":1,\"content\":{"
                + "\"title\":\"t\",\"content\":\"c\",\"url\":\"https://shop.example/i/1\",\"scene\":\"1_18\"}}]}");
        ShareHost.item(ShareHost.shownDialog().getWindow().getDecorView(), 18).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("口令复制失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(18), failed);
        assertTrue(panel.isFinishing());

        // an empty phrase map: the call fails
        WDBShareManager.getInstance().setShareResultListener(listener);
        panel = ShareHost.openPanel(passwordPanel("{}"));
        assertEquals("口令复制失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(18, 18), failed);
        assertTrue(panel.isFinishing());
        assertNull(ShareHost.clipboard());
    }

    private static final class FailureRecorder implements WDBShareManager.ShareResultListener {
        private final List<Integer> failed;

        FailureRecorder(List<Integer> failed) {
            this.failed = failed;
        }

        @Override
        public void onShareComplete(int platform, Map<String, Object> extra) {
        }

        @Override
        public void onShareError(int platform, Map<String, Object> extra, String error) {
            failed.add(platform);
        }

        @Override
        public void onShareCancel(int platform, Map<String, Object> extra) {
        }
    }

    /** What growth.passphase.create answers for these parameters. */
    private static String phraseFor(String... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        final String[] phrase = {null};
        ThorManager.getInstance().getService(ShareUrlApi.class).createPassPhase(params, new ThorCallback<PassPhaseResponse>() {
            @Override
            public void onSuccess(ThorStatus status, PassPhaseResponse data) {
                phrase[0] = data.passPhase;
            }

            @Override
            public void onFailure(ThorException exception) {
            }
        });
        ShadowLooper.idleMainLooper();
        return phrase[0];
    }

}
