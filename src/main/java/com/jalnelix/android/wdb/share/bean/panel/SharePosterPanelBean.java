/*
 * Poster panel payload: SharePanelBean plus a content block holding the QR link, the direct and
 * panel channels, and the raw poster JSON array, which is decoded later by postType.
 */
package com.jalnelix.android.wdb.share.bean.panel;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class SharePosterPanelBean extends SharePanelBean {

    public PosterPanel content;

    public static class PosterPanel implements Serializable {

        /**
         * 海报二维码的链接
         */
        public String url;

        /**
         * 直接分享的渠道，不弹面板
         */
        public String directScene;

        /**
         * 面板展示的渠道，用 "_" 连接
         */
        public String scene;

        /**
         * 海报列表，按 postType 解析
         */
        public JSONArray postList;

    }

}
