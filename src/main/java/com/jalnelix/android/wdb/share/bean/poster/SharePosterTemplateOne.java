/*
 * Poster content for template one. Prices are boxed Long values, so a missing price stays null
 * rather than becoming zero.
 */
package com.jalnelix.android.wdb.share.bean.poster;

import java.io.Serializable;

public class SharePosterTemplateOne extends SharePosterBean {

    public TemplateOneBean content;


    public static class TemplateOneBean implements Serializable {

        public String img;

        public String icon;

        public Long   itemLowPrice;

        public Long   itemHighPrice;

        public String smallText;

        public String deleteText;

        public String redText;

    }

}
