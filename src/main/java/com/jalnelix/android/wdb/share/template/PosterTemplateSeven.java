/*
 * Template for postType 7: it parses the JSON into CircleTemplateModel and binds its content with
 * the QR URL to a CirclePosterView tagged "poster". When parsing fails or content is null, the
 * view comes back unbound.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.model.CircleTemplateModel;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.CirclePosterView;

/**
 * postType 7：CircleTemplateModel → CirclePosterView
 */
public class PosterTemplateSeven extends PosterTemplate<CircleTemplateModel> {

    @Override
    public boolean needScrollUp() {
        return false;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        CirclePosterView view = new CirclePosterView(context);
        view.setTag("poster");
        CircleTemplateModel data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data.content, qrUrl);
        }
        return view;
    }

    @Override
    public CircleTemplateModel getData(String posterJson) {
        // getView calls this, so each getView parses the JSON again.
        return ShareItemFactory.parseBean(posterJson, CircleTemplateModel.class);
    }
}
