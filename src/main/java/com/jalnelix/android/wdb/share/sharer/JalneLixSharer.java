/*
 * Sends a share card inside the app through JalneLixShareHelper and finishes at once. onShare
 * builds a JalneLixShare from the ShareInfo, hands it to the helper, posts success and ends the
 * share without waiting for a result. The builder turns the share type into a tag and copies the
 * title, image URL and jump URL.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.JalneLixShare;
import com.jalnelix.android.wdb.share.JalneLixShareHelper;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;

public class JalneLixSharer extends AbsSharer {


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
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {

    }

    @Override
    public String getSharerName() {
        return WdShareUtil.wdFriendChannel;
    }

    @Override
    public boolean isNeedDownloadImage() {
        return false;
    }

    @Override
    protected boolean onShare(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        // buildJalneLixShare reads shareInfo's fields directly, so shareInfo must not be null
        // here. The success event is posted whatever the helper does.
        JalneLixShareHelper.toShare(buildJalneLixShare(shareInfo), context);
        WDMessager.getInstance().post("platform_share_success", sharePlatform);
        if (shareEnd != null) {
            shareEnd.end();
        }
        return false;
    }

    /**
     * An empty or null title becomes "". The tag depends on the exact type: "item" gives a product
     * tag built from the description, with "" if the description is empty. "shop" gives the shop
     * tag. Any other type, null included, gives a share tag with an empty first argument and the
     * raw description, which may be null.
     */
    private JalneLixShare buildJalneLixShare(ShareInfo shareInfo) {
        String title = "";
        if (!TextUtils.isEmpty(shareInfo.title)) {
            title = shareInfo.title;
        }
        JalneLixShare.FixTag fixTag;
        if ("item".equals(shareInfo.type)) {
            String description = "";
            if (!TextUtils.isEmpty(shareInfo.description)) {
                description = shareInfo.description;
            }
            fixTag = JalneLixShare.FixTag.getProductTag(description);
        } else if ("shop".equals(shareInfo.type)) {
            fixTag = JalneLixShare.FixTag.getShopTag();
        } else {
            fixTag = JalneLixShare.FixTag.getShareTag("", shareInfo.description);
        }

        // The image URL and jump URL are passed through unchecked and may be null.
        JalneLixShare.Builder builder = new JalneLixShare.Builder();
        builder.setContent(title).setTag(fixTag).setPicUrl(shareInfo.imageUrl).setJumpUrl(shareInfo.jumpUrl);
        return builder.build();
    }
}
