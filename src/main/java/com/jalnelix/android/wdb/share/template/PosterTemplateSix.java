/*
 * Template for postType 6: it parses the JSON into FeedDetailTemplateModel and binds the whole
 * model with the QR URL to a FeedDetailPosterView tagged "poster". Binding needs non-null content,
 * but the view is returned either way.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.model.FeedDetailTemplateModel;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.FeedDetailPosterView;

/**
 * postType 6：FeedDetailTemplateModel → FeedDetailPosterView
 */
public class PosterTemplateSix extends PosterTemplate<FeedDetailTemplateModel> {

    @Override
    public boolean needScrollUp() {
        // True here, as for types 0 and 4.
        return true;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        FeedDetailPosterView view = new FeedDetailPosterView(context);
        view.setTag("poster");
        FeedDetailTemplateModel data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data, qrUrl);
        }
        return view;
    }

    @Override
    public FeedDetailTemplateModel getData(String posterJson) {
        return ShareItemFactory.parseBean(posterJson, FeedDetailTemplateModel.class);
    }
}
