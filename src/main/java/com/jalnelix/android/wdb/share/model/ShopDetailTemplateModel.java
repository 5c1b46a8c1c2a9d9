/*
 * Poster content for a shop detail page, with numeric credit and fan count, a list of labels, and
 * shop and user images.
 */
package com.jalnelix.android.wdb.share.model;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;

import java.io.Serializable;
import java.util.List;

public class ShopDetailTemplateModel extends SharePosterBean {

    public TemplateOneBean content;

    public static class TemplateOneBean implements Serializable {

        /**
         * 背景图地址
         */
        public String shopBgImgUrl;

        /**
         * 店铺头像
         */
        public String  shopLogo;

        /**
         * 店铺名
         */
        public String  shopName;

        /**
         * 信用值
         */
        public int creditNum;

        /**
         * A plain int with no constants declared for it in this code; when unset it reads 0, like
         * creditNum.
         */
        public int creditType;

        /**
         * 店铺粉丝数
         */
        public int shopFansCount;


        /**
         * 店铺描述
         */
        public String shopNote;


        /**
         * 店铺标签
         */
        public List<String> shopLabels;

        /**
         * 用户头像
         */
        public String userLogo;

    }

}
