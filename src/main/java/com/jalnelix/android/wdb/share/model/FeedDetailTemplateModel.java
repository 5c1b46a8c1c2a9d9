/*
 * Poster content for a feed detail page. The FEED constants give the layout kind stored in
 * content.type, which is marked with the FeedType annotation. The bean also holds the tag,
 * coloured description, body text, media address and author details.
 */
package com.jalnelix.android.wdb.share.model;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;

import java.io.Serializable;

public class FeedDetailTemplateModel extends SharePosterBean {

    public FeedDetailTemplateBean content;

    /**
     * Marker annotation with no members; in this code it tags only FeedDetailTemplateBean.type.
     */
    public @interface FeedType {
    }

    /**
     * feed详情页文字模板
     */
    public static final int FEED_TEXT = 0;

    /**
     * feed详情页图片模板
     */
    public static final int FEED_IMAGE = 1;

    /**
     * feed详情页视频模板
     */
    public static final int FEED_VIDEO = 2;


    public static class FeedDetailTemplateBean implements Serializable {

        /**
         * 详情页模板类型
         */
        @FeedType
        public int type;

        /**
         * 标签名
         */
        public String tagName;

        /**
         * 彩色描述
         */
        public String descStr;

        /**
         * 正文
         */
        public String contentStr;

        /**
         * 视频/背景图片地址
         */
        public String bigImageUrl;


        /**
         * 作者头像
         */
        public String headerUrl;

        /**
         * 作者名称
         */
        public String nickName;

    }

}
