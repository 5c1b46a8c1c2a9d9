/*
 * Poster content for template two: the image and text fields of template one without prices. It
 * adds a nested UserContent block with a title, body text and a list of icon strings.
 */
package com.jalnelix.android.wdb.share.bean.poster;

import java.io.Serializable;
import java.util.List;

public class SharePosterTemplateTwo extends SharePosterBean {

    public TemplateTwoBean content;


    public static class TemplateTwoBean implements Serializable {

        public String icon;

        public String img;

        public String smallText;

        public String deleteText;

        public String redText;

        public UserContent userContent;


        public static class UserContent implements Serializable{

            public String title;

            public String content;

            public List<String> iconList;
        }

    }

}
