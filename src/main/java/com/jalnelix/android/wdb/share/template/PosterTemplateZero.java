/*
 * Template for postType 0: it parses the JSON into SharePosterDefault and binds the whole bean to
 * a PosterTemplateDefaultView tagged "poster". qrUrl is not used, since this poster is one
 * server-supplied image.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterDefault;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.PosterTemplateDefaultView;

/**
 * postType 0：SharePosterDefault → PosterTemplateDefaultView
 */
public class PosterTemplateZero extends PosterTemplate<SharePosterDefault> {

    @Override
    public boolean needScrollUp() {
        return true;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        PosterTemplateDefaultView view = new PosterTemplateDefaultView(context);
        view.setTag("poster");
        SharePosterDefault data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data);
        }
        return view;
    }

    @Override
    public SharePosterDefault getData(String posterJson) {
        // getView calls this, so each getView parses the JSON again.
        return ShareItemFactory.parseBean(posterJson, SharePosterDefault.class);
    }
}
