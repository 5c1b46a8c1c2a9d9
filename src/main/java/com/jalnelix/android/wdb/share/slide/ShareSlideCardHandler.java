/*
 * Builds one card per poster for the multi-poster panel, using the view type chosen by postType.
 * The QR URL given at construction goes to the template-two and goods poster views; the default
 * poster takes none. Each poster view is tagged "poster" and wrapped in a ScrollView.
 */
package com.jalnelix.android.wdb.share.slide;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterDefault;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateOne;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateTwo;
import com.jalnelix.android.wdb.share.template.PosterTemplateDefaultShareView;
import com.jalnelix.android.wdb.share.view.GoodsPosterView;
import com.jalnelix.android.wdb.share.view.TemplateTwoPosterView;

/**
 * 多海报面板：按海报类型生成卡片，二维码为分享链接
 */
public class ShareSlideCardHandler {
    private final String url;

    public ShareSlideCardHandler(String url) {
        this.url = url;
    }

    /**
     * 一张海报一张卡片；海报可能比卡片高，放在 ScrollView 里
     */
    public View createCard(Context context, SharePosterBean poster) {
        AbsShareView posterView;
        // Only postType picks the branch. SHARE_POST_DEFAULT binds the whole bean and
        // SHARE_POST_TEMPLATE_TWO binds its content plus url. Any other postType is cast to
        // SharePosterTemplateOne, so the bean passed in must be of that class.
        if (poster.postType == SharePosterBean.SHARE_POST_DEFAULT) {
            PosterTemplateDefaultShareView view = new PosterTemplateDefaultShareView(context);
            view.bindData((SharePosterDefault) poster);
            posterView = view;
        } else if (poster.postType == SharePosterBean.SHARE_POST_TEMPLATE_TWO) {
            TemplateTwoPosterView view = new TemplateTwoPosterView(context);
            view.bindData(((SharePosterTemplateTwo) poster).content, url);
            posterView = view;
        } else {
            GoodsPosterView view = new GoodsPosterView(context);
            view.bindData(((SharePosterTemplateOne) poster).content, url);
            posterView = view;
        }
        // This is the same "poster" tag the PosterTemplate classes set on their views.
        posterView.setTag("poster");
        ScrollView card = new ScrollView(context);
        card.addView(posterView);
        return card;
    }
}
