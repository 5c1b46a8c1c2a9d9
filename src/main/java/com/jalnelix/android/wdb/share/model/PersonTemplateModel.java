/*
 * Poster content for a user profile. Its nested TemplateOneBean is a separate class from the
 * same-named beans in the shop, talk and template-one models, so imports must pick the right one.
 */
package com.jalnelix.android.wdb.share.model;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;

import java.io.Serializable;

public class PersonTemplateModel extends SharePosterBean {

    public TemplateOneBean content;

    public static class TemplateOneBean implements Serializable {

        /**
         * 用户背景图
         */
        public String userBgImgUrl;

        /**
         * 用户头像
         */
        public String  userLogo;

        /**
         * 用户姓名
         */
        public String  userName;

        /**
         * 达人
         */
        public String   creatorTalent;

        /**
         * 粉丝个数
         */
        public int userFansCount;


        /**
         * 用户标签
         */
        public String userNote;

    }

}
