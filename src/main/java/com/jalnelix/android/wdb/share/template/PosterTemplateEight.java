/*
 * Template for postType 8: it parses the JSON into PersonTemplateModel and shows its content with
 * the QR URL in a PersonPosterView tagged "poster". If parsing fails or content is missing, the
 * view is still returned, unbound.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.share.model.PersonTemplateModel;
import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;
import com.jalnelix.android.wdb.share.view.PersonPosterView;

/**
 * postType 8：PersonTemplateModel → PersonPosterView
 */
public class PosterTemplateEight extends PosterTemplate<PersonTemplateModel> {

    @Override
    public boolean needScrollUp() {
        return false;
    }

    @Override
    public View getView(Context context, String posterJson, String qrUrl) {
        PersonPosterView view = new PersonPosterView(context);
        view.setTag("poster");
        PersonTemplateModel data = getData(posterJson);
        if (data != null && data.content != null) {
            view.bindData(data.content, qrUrl);
        }
        return view;
    }

    @Override
    public PersonTemplateModel getData(String posterJson) {
        // getView calls this, so each getView parses the JSON again.
        return ShareItemFactory.parseBean(posterJson, PersonTemplateModel.class);
    }
}
