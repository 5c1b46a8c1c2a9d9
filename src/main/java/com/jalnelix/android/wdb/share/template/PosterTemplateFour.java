/*
 * Template for postType 4: it parses the JSON into SharePosterTemplateOne and binds its content
 * with the QR URL to a GoodsPosterView tagged "poster". When parsing fails or content is null, the
 * view is returned unbound.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateOne;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.GoodsPosterView;

/**
 * postType 4：SharePosterTemplateOne → GoodsPosterView
 */
public class PosterTemplateFour extends PosterTemplate<SharePosterTemplateOne> {

    @Override
    public boolean needScrollUp() {
        // True for this template, unlike types 5, 7, 8 and 9.
        return true;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        GoodsPosterView view = new GoodsPosterView(context);
        view.setTag("poster");
        SharePosterTemplateOne data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data.content, qrUrl);
        }
        return view;
    }

    @Override
    public SharePosterTemplateOne getData(String posterJson) {
        return ShareItemFactory.parseBean(posterJson, SharePosterTemplateOne.class);
    }
}
