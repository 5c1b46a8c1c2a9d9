/*
 * Poster content for the default template: one image address plus an int flag named
 * downloadOriginImage.
 */
package com.jalnelix.android.wdb.share.bean.poster;

import java.io.Serializable;

public class SharePosterDefault  extends SharePosterBean {

    public DefaultTemplateBean content;


    public static class DefaultTemplateBean implements Serializable {

        public String img;

        public int downloadOriginImage;

    }

}
