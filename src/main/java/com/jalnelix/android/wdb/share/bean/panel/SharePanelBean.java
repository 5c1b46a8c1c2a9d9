/*
 * Base share-panel data: panelType holds one of the SHARE_PANEL constants, and subclasses override
 * notSupport to hide dialog share options.
 */
package com.jalnelix.android.wdb.share.bean.panel;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SharePanelBean implements Serializable {

    /**
     * 链接 / 小程序
     */
    public static final int SHARE_PANEL_LINK = 1;

    /**
     * 图片
     */
    public static final int SHARE_PANEL_IMAGE = 2;

    /**
     * 文案
     */
    public static final int SHARE_PANEL_TEXT = 3;

    /**
     * 口令
     */
    public static final int SHARE_PANEL_PASSWORD = 4;





    /**
     * 当前的分享类型
     */
    public int panelType;


    /**
     * By default this returns a new empty set, so no option is excluded.
     */
    public Set<Integer> notSupport() {
        return new HashSet<>();
    }
}
