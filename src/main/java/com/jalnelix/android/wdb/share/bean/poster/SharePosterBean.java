/*
 * Base data for a share poster: postType holds one of the SHARE_POST constants to pick a template,
 * and desc carries the text shared with it. Each template subclass adds its own Serializable
 * content object. As a result, the whole bean, content included, can go through Java serialization
 * as long as that content's fields are serializable.
 */
package com.jalnelix.android.wdb.share.bean.poster;

import java.io.Serializable;

public class SharePosterBean implements Serializable {

    /**
     * default 提供扩展接口
     */
    public static final int SHARE_POST_DEFAULT = 0;

    /**
     * 分享第一套模板
     */
    public static final int SHARE_POST_TEMPLATE_ONE = 1;

    /**
     * 分享第二套模板
     */
    public static final int SHARE_POST_TEMPLATE_TWO = 2;


    /**
     * 分享第三套模板
     */
    public static final int SHARE_POST_TEMPLATE_THREE = 3;


    /**
     * 商品详情页模板
     */
    public static final int SHARE_POST_TEMPLATE_GOODS = 4;


    /**
     * 店铺详情页模板
     */
    public static final int SHARE_POST_TEMPLATE_SHOP = 5;


    /**
     * feedtemplate
     */
    public static final int SHARE_POST_TEMPLATE_FEED_IMG = 6;

    /**
     * circletemplate
     */
    public static final int SHARE_POST_TEMPLATE_CIRCLE = 7;

    /**
     * usertemplate
     */
    public static final int SHARE_POST_TEMPLATE_USER = 8;

    /**
     * talktemplate
     */
    public static final int SHARE_POST_TEMPLATE_TALK= 9;


    //海报模板类型

    public int postType;


    /**
     * 文案分享的是文案内容
     */
    public String desc;


}
