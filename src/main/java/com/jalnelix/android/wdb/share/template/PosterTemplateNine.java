/*
 * Template for postType 9: it parses the JSON into TalkTemplateModel and binds only its content to
 * a TalkPosterView tagged "poster". The qrUrl argument is not passed to the view. A failed parse
 * or missing content returns the view unbound.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.model.TalkTemplateModel;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.TalkPosterView;

/**
 * postType 9：TalkTemplateModel → TalkPosterView
 */
public class PosterTemplateNine extends PosterTemplate<TalkTemplateModel> {

    @Override
    public boolean needScrollUp() {
        return false;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        TalkPosterView view = new TalkPosterView(context);
        view.setTag("poster");
        TalkTemplateModel data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data.content);
        }
        return view;
    }

    @Override
    public TalkTemplateModel getData(String posterJson) {
        // getView calls this, so each getView parses the JSON again.
        return ShareItemFactory.parseBean(posterJson, TalkTemplateModel.class);
    }
}
