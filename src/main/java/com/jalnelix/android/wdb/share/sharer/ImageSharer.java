/*
 * Saves the share image to the device instead of sending it to another app. onShare uses the
 * in-memory bitmap when one is present and otherwise saves from imageUrl. Both go to "shopalbum"
 * under a derived id and type, and the ShareEnd is handed to the save call. Success is posted as
 * soon as the save has been started, and the method returns false.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;

/**
 * 保存分享图片
 */
public class ImageSharer extends AbsSharer {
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
    public String getSharerName() {
        return WdShareUtil.downloadPicChannel;
    }

    @Override
    public boolean isNeedDownloadImage() {
        return false;
    }

    @Override
    public void setOnShareCallbackListener(OnShareCallbackListener listener) {

    }

    @Override
    protected boolean onShare(final Context context, final ShareInfo shareInfo, final int sharePlatform, ShareEnd shareEnd) {
        if (shareInfo == null) {
            return false;
        }
        // The type is the part after the single underscore. For example, "goods_card" splits into
        // ["goods","card"] and gives "card". A value with two underscores, such as "a_b_c", has
        // three parts and keeps "poster", as does a null type or one with no underscore.
        String id = shareInfo.id;
        String type = "poster";
        if (!TextUtils.isEmpty(shareInfo.type) && shareInfo.type.contains("_")) {
            String[] split = shareInfo.type.split("_");
            if (split.length == 2) {
                type = split[1];
            }
        }
        // An empty id is replaced by the current time in milliseconds, so each save still gets a
        // name.
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(System.currentTimeMillis());
        }
        // An in-memory bitmap wins over imageUrl, even when both are set.
        if (shareInfo.image != null) {
            WdShareUtil.saveBitmapWithPermission(context, shareInfo.image, "shopalbum", id, type, shareEnd);
        } else {
            WdShareUtil.saveNetworkImage(context, shareInfo.imageUrl, "shopalbum", id, type, shareEnd);
        }
        // This is posted right after the save starts, not when it finishes. Only the save call
        // receives shareEnd, so this method never ends the share itself.
        WDMessager.getInstance().post("platform_share_success", sharePlatform);
        return false;
    }


}
