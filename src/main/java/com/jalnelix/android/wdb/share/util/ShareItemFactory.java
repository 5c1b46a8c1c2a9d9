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

    public static List<SharePanelBean> getSharePanels(Context context, ShareDO shareDO, int invokeType) {
        if ((shareDO == null) || (context == null))
            return null;
        List panels = parsePanels(shareDO.panelList, invokeType);
        return panels;
    }

    public static ShareDialog.ShareItem[] getLinkShareItems(ShareLinkPanelBean panelBean, boolean newShareStyle) {
        if ((panelBean == null) || (panelBean.content == null) || (TextUtils.isEmpty(panelBean.content.scene)))
            return null;
        Set unsupported = panelBean.notSupport();
        String[] scenes = panelBean.content.scene.split("_");
        if (scenes.length == 0)
            scenes = new String[]{"1", "2", "3", "4", "5", "6"};
        ArrayList shareTypes = new ArrayList();
        Iterator<String> iterator = Arrays.asList(scenes).iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            if (!(unsupported.contains(Integer.valueOf(str))))
                shareTypes.add(Integer.valueOf(str));
        }
        return buildShareItems(shareTypes, ShareItemFactory.hasVideoUrl(panelBean.content), newShareStyle);
    }

    public static ShareDialog.ShareItem[] getPosterShareItems(SharePosterPanelBean panelBean, boolean newShareStyle) {
        if ((panelBean == null) || (panelBean.content == null))
            return null;
        Set unsupported = panelBean.notSupport();
        String[] scenes = TextUtils.isEmpty(panelBean.content.scene) ? new String[0] : panelBean.content.scene.split("_");
        if (scenes.length == 0)
            scenes = new String[]{"1", "2", "7"};
        ArrayList shareTypes = new ArrayList();
        shareTypes.add(Integer.valueOf(ShareDialog.SHARE_TYPE_POSTER_FORWARD));
        Iterator<String> iterator = Arrays.asList(scenes).iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            if (!(unsupported.contains(Integer.valueOf(str))))
                shareTypes.add(Integer.valueOf(str));
        }
        return buildShareItems(shareTypes, false, newShareStyle);
    }

    public static ShareDialog.ShareItem[] getTextShareItems(ShareTextPanelBean panelBean, boolean newShareStyle) {
        if ((panelBean == null) || (panelBean.content == null))
            return null;
        Set unsupported = panelBean.notSupport();
        ShareTextPanelBean.TextPanel textPanel = panelBean.content;
        String[] scenes;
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
            String str = (String) iterator.next();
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
        if ((videoUrl != null) && (!(TextUtils.isEmpty(videoUrl.trim()))))
            bool = true;
        return bool;
    }

    private static List<SharePanelBean> parsePanels(JSONArray panelArray, int invokeType) {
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
            String str = jsonObject.toJSONString();
            SharePanelBean sharePanelBean = (SharePanelBean) parseBean(str, SharePanelBean.class);
            if (sharePanelBean == null)
                continue;
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_LINK) {
                ShareLinkPanelBean linkPanelBean = (ShareLinkPanelBean) parseBean(str, ShareLinkPanelBean.class);
                linkPanels.add(linkPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_IMAGE) {
                SharePosterPanelBean posterPanelBean = (SharePosterPanelBean) parseBean(str, SharePosterPanelBean.class);
                posterPanels.add(posterPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_TEXT) {
                ShareTextPanelBean textPanelBean = (ShareTextPanelBean) parseBean(str, ShareTextPanelBean.class);
                textPanels.add(textPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
                ShareTextPanelBean passwordPanelBean = (ShareTextPanelBean) parseBean(str, ShareTextPanelBean.class);
                passwordPanels.add(passwordPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == 104) {
                SharePosterPanelBean posterPanelBean = (SharePosterPanelBean) parseBean(str, SharePosterPanelBean.class);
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
            panels.addAll(linkPanels);
            panels.addAll(posterPanels);
            panels.addAll(textPanels);
            panels.addAll(passwordPanels);
        }
        return panels;
    }

    public static List<SharePosterBean> parsePosters(JSONArray posterArray) {
        if ((posterArray == null) || (posterArray.size() == 0))
            return null;
        ArrayList posters = new ArrayList();
        for (int i = 0; i < posterArray.size(); ++i) {
            JSONObject jsonObject = posterArray.getJSONObject(i);
            if (jsonObject == null)
                continue;
            String str = jsonObject.toJSONString();
            SharePosterBean posterBean = (SharePosterBean) parseBean(str, SharePosterBean.class);
            if (posterBean == null)
                continue;
            if (posterBean.postType == SharePosterBean.SHARE_POST_DEFAULT) {
                SharePosterDefault posterDefault = (SharePosterDefault) parseBean(str, SharePosterDefault.class);
                posters.add(posterDefault);
                continue;
            }
            if ((posterBean.postType == SharePosterBean.SHARE_POST_TEMPLATE_ONE) || (posterBean.postType == SharePosterBean.SHARE_POST_TEMPLATE_THREE)) {
                SharePosterTemplateOne posterTemplateOne = (SharePosterTemplateOne) parseBean(str, SharePosterTemplateOne.class);
                posters.add(posterTemplateOne);
                continue;
            }
            if (posterBean.postType != SharePosterBean.SHARE_POST_TEMPLATE_TWO)
                continue;
            SharePosterTemplateTwo posterTemplateTwo = (SharePosterTemplateTwo) parseBean(str, SharePosterTemplateTwo.class);
            posters.add(posterTemplateTwo);
        }
        return posters;
    }

    private static ShareDialog.ShareItem[] buildShareItems(List<Integer> shareTypes, boolean hasVideo, boolean newShareStyle) {
        ArrayList shareItems = new ArrayList();
        if (shareTypes.size() == 0)
            return null;
        ShareDialog.ShareItem shareItem = null;
        Map items;
        if (newShareStyle) {
            items = NewShareDialog.getItems();
        } else {
            items = ShareDialog.getItems();
        }
        for (int i = 0; i < shareTypes.size(); ++i) {
            int shareType = shareTypes.get(i);
            if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND) {
                if (hasVideo) {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO));
                } else {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND));
                }
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP) {
                if (hasVideo) {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO));
                } else {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP));
                }
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_QQ) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_QQ));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_QQ_ZONE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_QQ_ZONE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_SINA) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_SINA));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_COPYURL) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_COPYURL));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_ALBUMS) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_ALBUMS));
                shareItems.add(shareItem);
            } else if (shareType == 8) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_REPORT));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_COPYURL_ADD_TITLE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_COPYURL_ADD_TITLE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_QR_CODE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_QR_CODE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_JALNELIX_FRIEND) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_JALNELIX_FRIEND));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_SINA_PASSWORD) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_SINA_PASSWORD));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_FORWARD) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_FORWARD));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_POSTER_FORWARD) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_POSTER_FORWARD));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_MORE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_MORE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_POSTER) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_QR_CODE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_TEXT) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_TEXT));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_COPY_TEXT) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_COPY_TEXT));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_GROUP_QRCODE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_GROUP_QRCODE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.SHARE_TYPE_SKIP_POPULAR) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.SHARE_TYPE_SKIP_POPULAR));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.REPORT) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.REPORT));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.GO_HOME) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.GO_HOME));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.DELETE) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.DELETE));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.USER_TOP) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.USER_TOP));
                shareItems.add(shareItem);
            } else if (shareType == ShareDialog.CANCEL_USER_TOP) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(ShareDialog.CANCEL_USER_TOP));
                shareItems.add(shareItem);
            } else {
                // Other types come from registered third-party sharers.
                Sharer thirdSharer = WdShare.getInstance().getThirdSharer(shareType);
                if (thirdSharer != null) {
                    shareItem = new ShareDialog.ShareItem(thirdSharer.shareType(), thirdSharer.shareRes(), thirdSharer.shareName());
                    shareItems.add(shareItem);
                }
            }
        }
        ShareDialog.ShareItem[] ret = new ShareDialog.ShareItem[shareItems.size()];
        return (ShareDialog.ShareItem[]) shareItems.toArray(ret);
    }


    public static final <T> T parseBean(String json, Class<T> beanClass) {
        if ((TextUtils.isEmpty(json)) || (beanClass == null))
            return null;
        try {
            return JSON.parseObject(json, beanClass);
        } catch (Exception e) {
        }
        return null;
    }


}
