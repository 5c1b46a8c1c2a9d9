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

public class SharerFactory {
    // unknown share types fall back to the registered third sharers
    public Sharer createSharer(int shareType) {
        Sharer sharer = null;
        switch (shareType) {
            case 1:
            case 10:
            case 13:
                sharer = new WxSessionSharer();
                break;
            case 2:
            case 11:
            case 17:
                sharer = new WxTimelineSharer();
                break;

            case 4:
            case 1599:
                sharer = new QzoneSharer();
                break;
            case 7:
                sharer = new ImageSharer();
                break;

            case 18:
                sharer = new PassPhaseSharer();
                break;

            case 5:
                sharer = new WeiboSharer2();
                break;
            case 6:
            case 16:
                sharer = new CopyLinkSharer();
                break;

            case 15:
                sharer = new JalneLixSharer();
                break;
            case 3:
            case 1499:
                sharer = new QqSharer();
                break;
            case 20:
            case 21:
                sharer = new ForwardSharer();
                break;
            case 19:
                sharer = new WeiboSharer();
                break;
            default:
                sharer = WdShare.getInstance().getThirdSharer(shareType);
                break;

        }
        return sharer;
    }
}
