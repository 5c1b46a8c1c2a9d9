/*
 * Base for share channels. share() reports a click event built from the ShareInfo, logs when
 * logging is on, then hands off to the subclass's onShare and returns its boolean. Subclasses
 * supply the channel name used in the report and the actual sharing. A reporting error is caught
 * and logged, so it never stops the share.
 */
package com.jalnelix.android.wdb.share.sharer;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerConfig;
import com.fenvolin.lib.log.LoggerFactory;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.share.interfaces.ShareEnd;
import com.jalnelix.android.wdb.share.interfaces.Sharer;
import com.jalnelix.android.wdb.share.model.ShareInfo;
import com.jalnelix.android.wdb.share.util.WdShareUtil;

import java.util.Map;

public abstract class AbsSharer implements Sharer {
    static final Logger sLogger = LoggerFactory.getLogger("AbsSharer");
    public static final String PARAM_SEPARATOR = "_";

    @Override
    public boolean share(Context context, ShareInfo shareInfo, int sharePlatform, ShareEnd shareEnd) {
        try {
            // Reporting runs only when the reporting library is initialised or the app flavor
            // matches this string.
            if (WdShareUtil.isUTInit || WdShareUtil.appFlavor.equals("wdbuyer")) {
                Map clickParams = new NullMap();
                //1）商品id
                clickParams.put(WdShareUtil.idParam, shareInfo.id);
                //2）商品类型
                String currentFrom = shareInfo.type;
                // Only the part of type before the first underscore is reported. For example,
                // "goods_detail" splits to ["goods","detail"] and sends "goods". The type "_"
                // splits to an empty array, so the length check keeps "_" whole.
                if (!TextUtils.isEmpty(shareInfo.type)&&shareInfo.type.contains(PARAM_SEPARATOR)){
                    String[] idAndshareFrom = shareInfo.type.split(PARAM_SEPARATOR);
                    if (idAndshareFrom.length>0){
                        currentFrom = idAndshareFrom[0];
                    }
                }
                clickParams.put(WdShareUtil.fromParam, currentFrom);
                //3）分享方式
                clickParams.put(WdShareUtil.shareRelationParam, WdShareUtil.shareRelationValue);
                //4）分享渠道
                clickParams.put(WdShareUtil.channelParam, getSharerName());
                //5）分享类型 面板类型减一上报
                clickParams.put(WdShareUtil.shareTypeParam, shareInfo.sharePanelType - 1);
                // 分享URL 有些分享的是 视频Url 有些是链接页
                if (!TextUtils.isEmpty(shareInfo.jumpUrl)) {
                    clickParams.put(WdShareUtil.shareUrlParam, shareInfo.jumpUrl);
                }
                // 字段：调用方式
                clickParams.put(WdShareUtil.invokeTypeParam, shareInfo.invokeType);
                // SharePanelType
                clickParams.put(WdShareUtil.panelTypeParam, shareInfo.sharePanelType);
                // When the event is sent, shareTypeParam holds the panel type minus one, so an
                // image panel (2) reports 1, while panelTypeParam keeps the raw 2.
                WDUT.trackClickEvent(WdShareUtil.shareLibName, clickParams);
                // Resets the static invokeType to "0" only after the event is sent; this is
                // skipped if any step above throws.
                WdShareUtil.invokeType = String.valueOf(0);
            }
        } catch (Exception e) {
            sLogger.d("not init app reporter" + e.toString());
        }
        // Built only when logging is enabled, since it calls shareInfo.toString().
        if (LoggerConfig.isEnable()) {
            sLogger.d("share to " + getSharerName() + "." + shareInfo.toString());
        }
        return onShare(context, shareInfo, sharePlatform, shareEnd);
    }


    /**
     * 获取分享名
     *
     * @return
     */
    public abstract String getSharerName();

    /**
     * 分享
     *
     * @return
     */
    protected abstract boolean onShare(Context context, final ShareInfo shareInfo, int sharePlatform, final ShareEnd shareEnd);

}
