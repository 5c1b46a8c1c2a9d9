/*
 * Text panel payload: SharePanelBean plus a content block with the panel channels, a direct-share
 * channel and the copy text, and a separate desc string.
 */
package com.jalnelix.android.wdb.share.bean.panel;

import java.io.Serializable;

public class ShareTextPanelBean extends SharePanelBean {

    public TextPanel content;

    public String desc;

    public static class TextPanel implements Serializable {

        /**
         * 面板展示的渠道，用 "_" 连接
         */
        public String scene;

        /**
         * 直接分享的渠道，不弹面板
         */
        public String directScene;

        /**
         * 分享的文案
         */
        public String text;

    }

}
