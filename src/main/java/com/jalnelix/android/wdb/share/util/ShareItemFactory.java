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

    public static List<SharePanelBean> getSharePanels(Context context, ShareDO shareDO, int style) {
        if ((shareDO == null) || (context == null))
            return null;
        List panels = parsePanels(shareDO.panelList, style);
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
        shareTypes.add(Integer.valueOf(21));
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

    private static List<SharePanelBean> parsePanels(JSONArray panelArray, int style) {
        if ((panelArray == null) || (panelArray.size() == 0))
            return null;
        ArrayList linkPanels = new ArrayList();
        ArrayList posterPanels = new ArrayList();
        ArrayList textPanels = new ArrayList();
        ArrayList otherTextPanels = new ArrayList();
        for (int i = 0; i < panelArray.size(); ++i) {
            JSONObject jsonObject = panelArray.getJSONObject(i);
            if (jsonObject == null)
                continue;
            String str = jsonObject.toJSONString();
            SharePanelBean sharePanelBean = (SharePanelBean) parseBean(str, SharePanelBean.class);
            if (sharePanelBean == null)
                continue;
            if (sharePanelBean.panelType == 1) {
                ShareLinkPanelBean linkPanelBean = (ShareLinkPanelBean) parseBean(str, ShareLinkPanelBean.class);
                linkPanels.add(linkPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == 2) {
                SharePosterPanelBean posterPanelBean = (SharePosterPanelBean) parseBean(str, SharePosterPanelBean.class);
                posterPanels.add(posterPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == 3) {
                ShareTextPanelBean textPanelBean = (ShareTextPanelBean) parseBean(str, ShareTextPanelBean.class);
                textPanels.add(textPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == 4) {
                ShareTextPanelBean otherTextPanelBean = (ShareTextPanelBean) parseBean(str, ShareTextPanelBean.class);
                otherTextPanels.add(otherTextPanelBean);
                continue;
            }
            if (sharePanelBean.panelType == 104) {
                SharePosterPanelBean posterPanelBean = (SharePosterPanelBean) parseBean(str, SharePosterPanelBean.class);
                posterPanels.add(posterPanelBean);
            }
        }
        ArrayList panels = new ArrayList();
        // Style 1 puts the poster panels first.
        if (style == 1) {
            panels.addAll(posterPanels);
            panels.addAll(linkPanels);
            panels.addAll(textPanels);
            panels.addAll(otherTextPanels);
        } else {
            panels.addAll(linkPanels);
            panels.addAll(posterPanels);
            panels.addAll(textPanels);
            panels.addAll(otherTextPanels);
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
            if (posterBean.postType == 0) {
                SharePosterDefault posterDefault = (SharePosterDefault) parseBean(str, SharePosterDefault.class);
                posters.add(posterDefault);
                continue;
            }
            if ((posterBean.postType == 1) || (posterBean.postType == 3)) {
                SharePosterTemplateOne posterTemplateOne = (SharePosterTemplateOne) parseBean(str, SharePosterTemplateOne.class);
                posters.add(posterTemplateOne);
                continue;
            }
            if (posterBean.postType != 2)
                continue;
            SharePosterTemplateTwo posterTemplateTwo = (SharePosterTemplateTwo) parseBean(str, SharePosterTemplateTwo.class);
            posters.add(posterTemplateTwo);
        }
        return posters;
    }

    private static ShareDialog.ShareItem[] buildShareItems(List<Integer> shareTypes, boolean useMessagePostfix, boolean newShareStyle) {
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
            int currentItem = shareTypes.get(i);
            if (currentItem == 1) {
                if (useMessagePostfix) {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(13));
                } else {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(1));
                }
                shareItems.add(shareItem);
            } else if (currentItem == 2) {
                if (useMessagePostfix) {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(17));
                } else {
                    shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(2));
                }
                shareItems.add(shareItem);
            } else if (currentItem == 3) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(3));
                shareItems.add(shareItem);
            } else if (currentItem == 4) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(4));
                shareItems.add(shareItem);
            } else if (currentItem == 5) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(5));
                shareItems.add(shareItem);
            } else if (currentItem == 6) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(6));
                shareItems.add(shareItem);
            } else if (currentItem == 7) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(7));
                shareItems.add(shareItem);
            } else if (currentItem == 8) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(899));
                shareItems.add(shareItem);
            } else if (currentItem == 9) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(9));
                shareItems.add(shareItem);
            } else if (currentItem == 10) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(10));
                shareItems.add(shareItem);
            } else if (currentItem == 11) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(11));
                shareItems.add(shareItem);
            } else if (currentItem == 12) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(12));
                shareItems.add(shareItem);
            } else if (currentItem == 15) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(15));
                shareItems.add(shareItem);
            } else if (currentItem == 18) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(18));
                shareItems.add(shareItem);
            } else if (currentItem == 19) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(19));
                shareItems.add(shareItem);
            } else if (currentItem == 20) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(20));
                shareItems.add(shareItem);
            } else if (currentItem == 21) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(21));
                shareItems.add(shareItem);
            } else if (currentItem == 101) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(101));
                shareItems.add(shareItem);
            } else if (currentItem == 102) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(12));
                shareItems.add(shareItem);
            } else if (currentItem == 103) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(103));
                shareItems.add(shareItem);
            } else if (currentItem == 16) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(16));
                shareItems.add(shareItem);
            } else if (currentItem == 104) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(104));
                shareItems.add(shareItem);
            } else if (currentItem == 105) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(105));
                shareItems.add(shareItem);
            } else if (currentItem == 106) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(106));
                shareItems.add(shareItem);
            } else if (currentItem == 107) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(107));
                shareItems.add(shareItem);
            } else if (currentItem == 108) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(108));
                shareItems.add(shareItem);
            } else if (currentItem == 109) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(109));
                shareItems.add(shareItem);
            } else if (currentItem == 110) {
                shareItem = (ShareDialog.ShareItem) items.get(Integer.valueOf(110));
                shareItems.add(shareItem);
            } else {
                // Other types come from registered third-party sharers.
                Sharer thirdSharer = WdShare.getInstance().getThirdSharer(currentItem);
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
