/*
 * Turns server share configuration into dialog data: a JSON panel list becomes typed panel beans,
 * a JSON poster list becomes typed poster beans, and each panel's underscore-separated scene
 * string becomes an array of share items. Parsing takes two passes: each element is read once as
 * its base bean to learn its type, then read again as the matching subclass. The three
 * get*ShareItems methods each split and filter scenes in their own way. Each then passes a list of
 * integer share types to buildShareItems, which resolves them against the old or new dialog's item
 * map, or else against a registered third-party sharer.
 */
package com.jalnelix.android.wdb.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterDefault;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateOne;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateTwo;
import com.jalnelix.android.wdb.share.interfaces.Sharer;
import com.jalnelix.android.wdb.share.view.NewShareDialog;
import com.jalnelix.android.wdb.share.view.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareItemFactory {

    /**
     * Returns null when either argument is null; the context is only checked, not passed on, and
     * invokeType sets the panel order described in parsePanels.
     */
    public static List<SharePanelBean> getSharePanels(Context context, ShareDO shareDO, int invokeType) {
        if ((shareDO == null) || (context == null))
            return null;
        return parsePanels(shareDO.panelList, invokeType);
    }

    public static ShareDialog.ShareItem[] getLinkShareItems(ShareLinkPanelBean panelBean, boolean newShareStyle) {
        // A missing or empty scene returns null here, while the poster and text variants fall back
        // to default scenes.
        if ((panelBean == null) || (panelBean.content == null) || (TextUtils.isEmpty(panelBean.content.scene)))
            return null;
        Set unsupported = panelBean.notSupport();
        // Example: "1_3_5" splits to [1, 3, 5]; a string of only underscores, such as "__", splits
        // to an empty array and takes the six-type default below.
        String[] scenes = panelBean.content.scene.split("_");
        if (scenes.length == 0)
            scenes = new String[]{"1", "2", "3", "4", "5", "6"};
        ArrayList shareTypes = new ArrayList();
        Iterator<String> iterator = Arrays.asList(scenes).iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            // Every token must be an integer string; "a", or the empty token from a leading "_",
            // makes Integer.valueOf throw NumberFormatException out of this method. A type is
            // dropped when the notSupport() set contains it as an Integer.
            if (!(unsupported.contains(Integer.valueOf(str))))
                shareTypes.add(Integer.valueOf(str));
        }
        // Only link panels check for a video URL, which switches the WeChat friend and
        // friend-group items to their video variants.
        return buildShareItems(shareTypes, ShareItemFactory.hasVideoUrl(panelBean.content), newShareStyle);
    }

    public static ShareDialog.ShareItem[] getPosterShareItems(SharePosterPanelBean panelBean, boolean newShareStyle) {
        if ((panelBean == null) || (panelBean.content == null))
            return null;
        Set unsupported = panelBean.notSupport();
        // An absent or empty scene, or one made only of underscores, uses the default types 1, 2
        // and 7.
        String[] scenes = TextUtils.isEmpty(panelBean.content.scene) ? new String[0] : panelBean.content.scene.split("_");
        if (scenes.length == 0)
            scenes = new String[]{"1", "2", "7"};
        ArrayList shareTypes = new ArrayList();
        // Added before filtering, so the poster-forward item always comes first and notSupport()
        // never removes it.
        shareTypes.add(ShareDialog.SHARE_TYPE_POSTER_FORWARD);
        Iterator<String> iterator = Arrays.asList(scenes).iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            if (!(unsupported.contains(Integer.valueOf(str))))
                shareTypes.add(Integer.valueOf(str));
        }
        // Posters never use the video variants.
        return buildShareItems(shareTypes, false, newShareStyle);
    }

    public static ShareDialog.ShareItem[] getTextShareItems(ShareTextPanelBean panelBean, boolean newShareStyle) {
        if ((panelBean == null) || (panelBean.content == null))
            return null;
        Set unsupported = panelBean.notSupport();
        ShareTextPanelBean.TextPanel textPanel = panelBean.content;
        String[] scenes;
        // An empty scene and an underscore-only scene both fall back to types 1, 2, 3 and 5.
        if (TextUtils.isEmpty(textPanel.scene)) {
            scenes = new String[]{"1", "2", "3", "5"};
        } else {
            scenes = textPanel.scene.split("_");
        }
        if (scenes.length == 0)
            scenes = new String[]{"1", "2", "3", "5"};
        ArrayList shareTypes = new ArrayList();
        Iterator<String> iterator = Arrays.asList(scenes).iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            // With the new share style the notSupport() set is ignored and every scene type is
            // kept; only the old style filters.
            if ((newShareStyle) || (!(unsupported.contains(Integer.valueOf(str)))))
                shareTypes.add(Integer.valueOf(str));
        }
        return buildShareItems(shareTypes, false, newShareStyle);
    }

    private static boolean hasVideoUrl(ShareLinkPanelBean.LinkPanel linkPanel) {
        boolean bool = false;
        if (linkPanel == null)
            return false;
        String videoUrl = linkPanel.videoUrl;
        // A whitespace-only URL counts as absent, so "  " gives false.
        if ((videoUrl != null) && (!(TextUtils.isEmpty(videoUrl.trim()))))
            bool = true;
        return bool;
    }

    private static List<SharePanelBean> parsePanels(JSONArray panelArray, int invokeType) {
        // A null or empty array returns null, while an array with no recognized panels returns an
        // empty list.
        if ((panelArray == null) || (panelArray.size() == 0))
            return null;
        ArrayList linkPanels = new ArrayList();
        ArrayList posterPanels = new ArrayList();
        ArrayList textPanels = new ArrayList();
        ArrayList passwordPanels = new ArrayList();
        for (int i = 0; i < panelArray.size(); ++i) {
            JSONObject jsonObject = panelArray.getJSONObject(i);
            if (jsonObject == null)
                continue;
            // Each element is turned back into a string so the same JSON can be parsed twice:
            // first as SharePanelBean to read panelType, then as the concrete subclass.
            String str = jsonObject.toJSONString();
            SharePanelBean sharePanelBean = parseBean(str, SharePanelBean.class);
            if (sharePanelBean == null)
                continue;
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_LINK) {
                ShareLinkPanelBean linkPanelBean = parseBean(str, ShareLinkPanelBean.class);
                linkPanels.add(linkPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_IMAGE) {
                SharePosterPanelBean posterPanelBean = parseBean(str, SharePosterPanelBean.class);
                posterPanels.add(posterPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_TEXT) {
                ShareTextPanelBean textPanelBean = parseBean(str, ShareTextPanelBean.class);
                textPanels.add(textPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
                // Password panels use the text panel bean type but are kept in their own group.
                ShareTextPanelBean passwordPanelBean = parseBean(str, ShareTextPanelBean.class);
                passwordPanels.add(passwordPanelBean);
                continue;
            }
            // Type 104 is parsed as a poster panel and joins the poster group; any other panel
            // type is dropped.
            if (sharePanelBean.panelType == 104) {
                SharePosterPanelBean posterPanelBean = parseBean(str, SharePosterPanelBean.class);
                posterPanels.add(posterPanelBean);
            }
        }
        ArrayList panels = new ArrayList();
        // Invoke type 1 puts the poster panels first.
        if (invokeType == 1) {
            panels.addAll(posterPanels);
            panels.addAll(linkPanels);
            panels.addAll(textPanels);
            panels.addAll(passwordPanels);
        } else {
            // Each group keeps the array's original order. For example, [poster, link] becomes
            // [link, poster] here but stays [poster, link] for invoke type 1.
            panels.addAll(linkPanels);
            panels.addAll(posterPanels);
            panels.addAll(textPanels);
            panels.addAll(passwordPanels);
        }
        return panels;
    }

    public static List<SharePosterBean> parsePosters(JSONArray posterArray) {
        // Null and empty input are handled the same way as in parsePanels.
        if ((posterArray == null) || (posterArray.size() == 0))
            return null;
        ArrayList posters = new ArrayList();
        for (int i = 0; i < posterArray.size(); ++i) {
            JSONObject jsonObject = posterArray.getJSONObject(i);
            if (jsonObject == null)
                continue;
            String str = jsonObject.toJSONString();
            // Parsed first as the base bean only to read postType before the typed parse.
            SharePosterBean posterBean = parseBean(str, SharePosterBean.class);
            if (posterBean == null)
                continue;
            if (posterBean.postType == SharePosterBean.SHARE_POST_DEFAULT) {
                SharePosterDefault posterDefault = parseBean(str, SharePosterDefault.class);
                posters.add(posterDefault);
                continue;
            }
            // Template one and template three both use the SharePosterTemplateOne bean.
            if ((posterBean.postType == SharePosterBean.SHARE_POST_TEMPLATE_ONE) || (posterBean.postType == SharePosterBean.SHARE_POST_TEMPLATE_THREE)) {
                SharePosterTemplateOne posterTemplateOne = parseBean(str, SharePosterTemplateOne.class);
                posters.add(posterTemplateOne);
                continue;
            }
            // Types other than default, one, two and three are skipped.
            if (posterBean.postType != SharePosterBean.SHARE_POST_TEMPLATE_TWO)
                continue;
            SharePosterTemplateTwo posterTemplateTwo = parseBean(str, SharePosterTemplateTwo.class);
            posters.add(posterTemplateTwo);
        }
        return posters;
    }

    private static ShareDialog.ShareItem[] buildShareItems(List<Integer> shareTypes, boolean hasVideo, boolean newShareStyle) {
        List<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        // An empty type list returns null rather than an empty array, for example when
        // notSupport() removes every link scene.
        if (shareTypes.size() == 0)
            return null;
        ShareDialog.ShareItem shareItem = null;
        Map<Integer, ShareDialog.ShareItem> items;
        // The new and old dialogs each supply their own type-to-item map; the chain below only
        // decides which key to look up.
        if (newShareStyle) {
            items = NewShareDialog.getItems();
        } else {
            items = ShareDialog.getItems();
        }
        // Output keeps the input order. Each type with a built-in branch adds exactly one entry,
        // and a type missing from the chosen map adds a null entry.
        for (int i = 0; i < shareTypes.size(); ++i) {
            int shareType = shareTypes.get(i);
            // WeChat friend and friend-group switch to their video items when the link has a video
            // URL.
            if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                if (hasVideo) {
                    shareItem = items.get(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO);
                } else {
                    shareItem = items.get(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND);
                }
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
                if (hasVideo) {
                    shareItem = items.get(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO);
                } else {
                    shareItem = items.get(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP);
                }
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_QQ) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_QQ);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_QQ_ZONE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_QQ_ZONE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_SINA) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_SINA);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_COPYURL) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_COPYURL);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_ALBUMS) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_ALBUMS);
                shareItems.add(shareItem);
            } else if (shareType == 8) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_REPORT);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_COPYURL_ADD_TITLE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_COPYURL_ADD_TITLE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_QR_CODE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_QR_CODE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_JALNELIX_FRIEND) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_SINA_PASSWORD) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_SINA_PASSWORD);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_FORWARD) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_FORWARD);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_POSTER_FORWARD) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_POSTER_FORWARD);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_MORE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_MORE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_POSTER) {
                // SHARE_TYPE_POSTER resolves to the QR code item.
                shareItem = items.get(ShareDialog.SHARE_TYPE_QR_CODE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_TEXT) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_TEXT);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_COPY_TEXT) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_COPY_TEXT);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_GROUP_QRCODE) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_GROUP_QRCODE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_SKIP_POPULAR) {
                shareItem = items.get(ShareDialog.SHARE_TYPE_SKIP_POPULAR);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.REPORT) {
                shareItem = items.get(ShareDialog.REPORT);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.GO_HOME) {
                shareItem = items.get(ShareDialog.GO_HOME);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.DELETE) {
                shareItem = items.get(ShareDialog.DELETE);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.USER_TOP) {
                shareItem = items.get(ShareDialog.USER_TOP);
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.CANCEL_USER_TOP) {
                shareItem = items.get(ShareDialog.CANCEL_USER_TOP);
                shareItems.add(shareItem);
            } else {
                // Other types come from registered third-party sharers.
                Sharer thirdSharer = WdShare.getInstance().getThirdSharer(shareType);
                // Types with no built-in branch and no registered sharer are left out without
                // notice.
                if (thirdSharer != null) {
                    // The item takes its type, icon resource and name from the sharer itself, not
                    // from the requested type.
                    shareItem = new ShareDialog.ShareItem(thirdSharer.shareType(), thirdSharer.shareRes(), thirdSharer.shareName());
                    shareItems.add(shareItem);
                }
            }
        }
        ShareDialog.ShareItem[] ret = new ShareDialog.ShareItem[shareItems.size()];
        // The array is already the right size, so toArray fills it in place and returns it.
        return shareItems.toArray(ret);
    }


    public static final <T> T parseBean(String json, Class<T> beanClass) {
        // Returns null for empty JSON, a null class or any parse exception, which is swallowed
        // without logging; parsePanels and parsePosters skip an element whose base parse returns
        // null.
        if ((TextUtils.isEmpty(json)) || (beanClass == null))
            return null;
        try {
            return JSON.parseObject(json, beanClass);
        } catch (Exception e) {
        }
        return null;
    }


}
