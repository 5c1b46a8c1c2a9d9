/*
 * Robolectric tests that start the share module through ShareHost and check two things: what
 * start-up stores, and how SharePanelActivity turns a ShareDO JSON into a share dialog. The
 * start-up test reads static fields of WdShareUtil and a preferences file written at start. Each
 * panel test opens SharePanelActivity with a JSON string and inspects the dialog ShareHost reports
 * as shown, or checks that the activity finished without a dialog. One test sends the ShareDO
 * through a real Parcel round trip so the extra is actually serialized.
 */
package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.NewShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartUpAndPanelTest {

    /**
     * One link panel (panelType 1) whose scene string names eight item types joined by
     * underscores; the tests expect all eight back as dialog items, in a different order.
     */
    private static final String LINK_PANEL = "{\"panelStyle\":0,\"panelList\":[{\"panelType\":1,\"content\":{"
            + "\"title\":\"t\",\"content\":\"c\",\"url\":\"https://shop.example/item.html?itemID=1\","
            + "\"scene\":\"1_2_3_4_5_6_7_12\"}}]}";

    @Test
    public void startUpStoresTheAppIdsFlavourResourcesAndLogo() {
        Context app = ShareHost.start();

        assertEquals("wdbuyer", WdShareUtil.appFlavor);
        assertEquals("QQ_APP_ID", WdShareUtil.qqAppId);
        assertEquals("WX_APP_ID_WDBUYER", WdShareUtil.weixinAppId);
        assertEquals("WEIBO_APP_KEY", WdShareUtil.weiboAppId);
        // Both resource arrays hold 23 entries each.
        assertEquals(23, WdShareUtil.shareDialogRes.length);
        assertEquals(23, WdShareUtil.shareDialogNewRes.length);
        assertEquals(R.layout.wdb_share_new_dialog, WdShareUtil.shareDialogNewRes[0]);
        // Start-up also writes resource ids to the preferences file "shareDialogR" plus the
        // flavour, keyed by array index as text; key "22" is the last of the 23 and holds the
        // cancel icon id as a decimal string.
        assertEquals(String.valueOf(R.drawable.wdb_share_ic_cancel_user_top),
                app.getSharedPreferences("shareDialogRwdbuyer", Context.MODE_PRIVATE).getString("22", null));
        assertEquals("https://cdn.example/img/share_logo_96_96.png", WdShareUtil.getAppLogo());
    }

    @Test
    public void linkPanelShowsOneItemPerSceneInTheDialogsRows() throws Exception {
        ShareHost.start();
        Activity panel = ShareHost.openPanel(LINK_PANEL);

        Dialog dialog = ShareHost.shownDialog();
        assertTrue(dialog instanceof NewShareDialog);
        // apps first, then the other row (copy link, poster)
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7, 6, 12), ShareHost.itemTypes(dialog.getWindow().getDecorView()));
        // The panel activity stays open while its dialog is showing.
        assertTrue(!panel.isFinishing());
    }

    @Test
    public void linkPanelWithItsImageCrossesToThePanelAsASerializableExtra() throws Exception {
        Context app = ShareHost.start();
        ShareDO share = JSON.parseObject(LINK_PANEL, ShareDO.class);
        // The first panel entry is parsed again as a typed ShareLinkPanelBean so a Bitmap can be
        // set on it, then it replaces the raw JSON entry in the list.
        ShareLinkPanelBean bean = ShareItemFactory.parseBean(share.panelList.getJSONObject(0).toJSONString(), ShareLinkPanelBean.class);
        bean.content.image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        share.panelList.set(0, bean);
        Parcel parcel = Parcel.obtain(); // the system parcels the intent that starts the panel
        new Intent(app, SharePanelActivity.class).putExtra("share", share).writeToParcel(parcel, 0);
        // The parcel must be rewound before createFromParcel, or reading would start past the
        // written data.
        parcel.setDataPosition(0);
        Robolectric.buildActivity(SharePanelActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();

        // The attached image does not change the items: they are the same eight as in the plain
        // panel.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7, 6, 12), ShareHost.itemTypes(ShareHost.shownDialog().getWindow().getDecorView()));
    }

    @Test
    public void shareDOWithoutPanelsClosesThePanel() throws Exception {
        ShareHost.start();
        Activity panel = ShareHost.openPanel("{\"panelList\":[]}");

        // An empty panelList finishes the panel at once and no dialog is ever shown.
        assertTrue(panel.isFinishing());
        assertNull(ShareHost.shownDialog());

        // a link panel without channels has nothing to show either
        assertTrue(ShareHost.openPanel("{\"panelList\":[{\"panelType\":1,\"content\":{\"title\":\"t\"}}]}").isFinishing());
    }
}
