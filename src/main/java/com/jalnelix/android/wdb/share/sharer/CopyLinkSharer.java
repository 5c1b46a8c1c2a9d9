/*
 * Clipboard channel: based on the platform id, it copies either the link or the plain text of the
 * share. It then posts platform_share_success unconditionally and ends the task. What gets copied
 * depends on the panel type: link panels pass the description together with the jump URL, while
 * text and password panels pass only the description. The Sharer metadata methods return zero,
 * null and false.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.bean.panel.SharePanelBean;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.jalnelix.android.wdb.share.view.ShareDialog;

public class CopyLinkSharer extends AbsSharer {
    @Override
    public String getSharerName() {
        return WdShareUtil.copyChannel;
    }

    @Override
    protected boolean onShare(Context context, final ShareInfo shareInfo, int sharePlatform, final ShareEnd shareEnd) {
        // A platform id other than these two copies nothing, but it still reaches the success
        // message below.
        if (sharePlatform == ShareDialog.SHARE_TYPE_COPYURL) {
            copyLink(context, shareInfo);
        } else if (sharePlatform == ShareDialog.SHARE_TYPE_COPY_TEXT) {
            copyText(context, shareInfo);
        }
        WDMessager.getInstance().post("platform_share_success", sharePlatform);
        //shareHandler通知任务完成
        if (shareEnd != null) {
            shareEnd.end();
        }
        // Returns false on every path; completion is signalled through shareEnd, not through the
        // return value.
        return false;
    }


    /**
     * 复制链接
     *
     * @param shareInfo
     */
    private void copyLink(Context context, ShareInfo shareInfo) {
        // Image panels (2) match neither branch, so nothing is copied for them.
        if (shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_LINK) {
            WdShare.getInstance().shareToCopyUrl(context, shareInfo.description, shareInfo.jumpUrl);
        } else if (shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_TEXT || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
            //文案或者口令形式 copy内容就OK 直接复制 supportShare 已经处理了 copy的逻辑
            WdShare.getInstance().shareToCopyPureUrl(context, shareInfo.description);
        }
    }

    /**
     * 复制文本
     */
    private void copyText(Context context, ShareInfo shareInfo) {
        // For copy-text, only text and password panels reach the clipboard, and the description
        // goes without the jump URL.
        if (shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_LINK) {
        } else if (shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_TEXT || shareInfo.sharePanelType == SharePanelBean.SHARE_PANEL_PASSWORD) {
            //文案或者口令形式 copy内容就OK 直接复制 supportShare 已经处理了 copy的逻辑
            WdShare.getInstance().shareToCopyText(context, shareInfo.description);
        }
    }

    @Override
    public int shareType() {
        return 0;
    }

    @Override
    public int shareRes() {
        return 0;
    }

    @Override
    public String shareName() {
        return null;
    }

    @Override
    public boolean isNeedDownloadImage() {
        return false;
    }

    /**
     * No listener is stored, so this channel never calls back through OnShareCallbackListener.
     */
    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener onShareCallbackListener) {

    }
}
