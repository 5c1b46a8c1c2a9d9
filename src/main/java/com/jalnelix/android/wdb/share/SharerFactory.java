/*
 * Chooses the Sharer implementation for a share-type constant from ShareDialog, building a new
 * instance on every call for the built-in types. Several types map to one class, such as the three
 * Weixin friend variants. Any other type is looked up in the WdShare singleton, so a registered
 * third-party sharer is used only when no case here matches.
 */
package com.jalnelix.android.wdb.share;

import com.jalnelix.android.wdb.share.interfaces.Sharer;
import com.jalnelix.android.wdb.share.sharer.CopyLinkSharer;
import com.jalnelix.android.wdb.share.sharer.ForwardSharer;
import com.jalnelix.android.wdb.share.sharer.ImageSharer;
import com.jalnelix.android.wdb.share.sharer.PassPhaseSharer;
import com.jalnelix.android.wdb.share.sharer.QqSharer;
import com.jalnelix.android.wdb.share.sharer.QzoneSharer;
import com.jalnelix.android.wdb.share.sharer.JalneLixSharer;
import com.jalnelix.android.wdb.share.sharer.WeiboSharer;
import com.jalnelix.android.wdb.share.sharer.WeiboSharer2;
import com.jalnelix.android.wdb.share.sharer.WxSessionSharer;
import com.jalnelix.android.wdb.share.sharer.WxTimelineSharer;
import com.jalnelix.android.wdb.share.view.ShareDialog;

public class SharerFactory {
    // unknown share types fall back to the registered third sharers
    public Sharer createSharer(int shareType) {
        Sharer sharer = null;
        switch (shareType) {
            // Friend text, image and video types all get the same class, built with no arguments.
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIEND:
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_IMAGE:
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIEND_VIDEO:
                sharer = new WxSessionSharer();
                break;
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP:
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_IMAGE:
            case ShareDialog.SHARE_TYPE_WEIXIN_FRIENDGROUP_VIDEO:
                sharer = new WxTimelineSharer();
                break;

            // Qzone and its image variant share QzoneSharer.
            case ShareDialog.SHARE_TYPE_QQ_ZONE:
            case ShareDialog.SHARE_TYPE_QQ_ZONE_IMAGE:
                sharer = new QzoneSharer();
                break;
            case ShareDialog.SHARE_TYPE_ALBUMS:
                sharer = new ImageSharer();
                break;

            case ShareDialog.SHARE_TYPE_WEIDIAN_PASSWORD:
                sharer = new PassPhaseSharer();
                break;

            // SHARE_TYPE_SINA uses WeiboSharer2, while SHARE_TYPE_SINA_PASSWORD further down uses
            // WeiboSharer, so the two Weibo types lead to different classes.
            case ShareDialog.SHARE_TYPE_SINA:
                sharer = new WeiboSharer2();
                break;
            // Copying a URL and copying plain text both go through CopyLinkSharer.
            case ShareDialog.SHARE_TYPE_COPYURL:
            case ShareDialog.SHARE_TYPE_COPY_TEXT:
                sharer = new CopyLinkSharer();
                break;

            case ShareDialog.SHARE_TYPE_JALNELIX_FRIEND:
                sharer = new JalneLixSharer();
                break;
            case ShareDialog.SHARE_TYPE_QQ:
            case ShareDialog.SHARE_TYPE_QQ_IMAGE:
                sharer = new QqSharer();
                break;
            case ShareDialog.SHARE_TYPE_FORWARD:
            case ShareDialog.SHARE_TYPE_POSTER_FORWARD:
                sharer = new ForwardSharer();
                break;
            case ShareDialog.SHARE_TYPE_SINA_PASSWORD:
                sharer = new WeiboSharer();
                break;
            default:
                // Returns whatever was stored under this key by WdShare.registerThirdSharer, or
                // null when nothing was. Registering a built-in type there has no effect, because
                // its case above matches first.
                sharer = WdShare.getInstance().getThirdSharer(shareType);
                break;

        }
        // Null reaches the caller when the default branch finds no registration.
        return sharer;
    }
}
