/*
 * Template for postType 5: it parses the JSON into ShopDetailTemplateModel and binds the whole
 * model, not just content, with the QR URL to a ShopPosterView tagged "poster". Content must be
 * present for binding, but the view is returned either way.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.model.ShopDetailTemplateModel;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.ShopPosterView;

/**
 * postType 5：ShopDetailTemplateModel → ShopPosterView
 */
public class PosterTemplateFive extends PosterTemplate<ShopDetailTemplateModel> {

    @Override
    public boolean needScrollUp() {
        return false;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        ShopPosterView view = new ShopPosterView(context);
        view.setTag("poster");
        ShopDetailTemplateModel data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data, qrUrl);
        }
        return view;
    }

    @Override
    public ShopDetailTemplateModel getData(String posterJson) {
        // getView calls this, so each getView parses the JSON again.
        return ShareItemFactory.parseBean(posterJson, ShopDetailTemplateModel.class);
    }
}
