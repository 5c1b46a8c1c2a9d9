/*
 * Shares to a WeChat chat by calling AbsWxSharer.doShare with the session scene.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;

public class WxSessionSharer extends AbsWxSharer {

    @Override
    public String getSharerName() {
        return WdShareUtil.wxChannel;
    }

    /**
     * Only the session scene lets doShare send a mini program card; sharePlatform is not used.
     */
    @Override
    protected boolean onShare(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        return doShare(context, shareInfo, SendMessageToWX.Req.WXSceneSession, shareEnd);
    }

    @Override
    public int shareType() {
        return 0;
    }

    @Override
    public String shareName() {
        return null;
    }

    @Override
    public int shareRes() {
        return 0;
    }
}
