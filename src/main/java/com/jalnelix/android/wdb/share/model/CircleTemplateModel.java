/*
 * Poster content for a circle, held in a Serializable nested bean so the model can be serialized
 * along with its tags list.
 */
package com.jalnelix.android.wdb.share.model;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;

import java.io.Serializable;
import java.util.List;

public class CircleTemplateModel extends SharePosterBean {

    public CircleTemplateBean content;

    public static class CircleTemplateBean implements Serializable {

        /**
         * 背景图
         */
        public String bgImg;

        /**
         * logo链接
         */
        public String logo;


        /**
         * 圈子名称
         */
        public String circleName;

        /**
         * 圈子描述
         */
        public String desc;

        /**
         * 圈子标签
         */
        public List<String> tags;

        /**
         * 作品数量
         */
        public String articleNum;

        /**
         * 话题数量
         */
        public long topicNum;

        /**
         * articleNum and memberNum are Strings while topicNum is a long, so only topicNum reads 0
         * rather than null when it is unset.
         */
        public String memberNum;
    }

}
