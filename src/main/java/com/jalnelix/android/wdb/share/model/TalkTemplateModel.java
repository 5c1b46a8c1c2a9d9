/*
 * Poster content for a talk template: a group image plus a user's avatar, name and description,
 * all Strings inside a Serializable nested bean.
 */
package com.jalnelix.android.wdb.share.model;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;

import java.io.Serializable;

public class TalkTemplateModel extends SharePosterBean {

    public TemplateOneBean content;

    public static class TemplateOneBean implements Serializable {

        /**
         * 群组头像
         */
        public String groupImgUrl;

        /**
         * 用户头像
         */
        public String  userLogo;

        /**
         * 用户名称
         */
        public String  userName;


        /**
         * 用户描述
         */
        public String userDescription;

    }

}
