/*
 * Default poster view used as a card in the multi-poster panel; it adds nothing to
 * PosterTemplateDefaultView beyond being a separate type.
 */
package com.jalnelix.android.wdb.share.template;

import android.content.Context;

import com.jalnelix.android.wdb.share.view.PosterTemplateDefaultView;

/**
 * 多海报面板里的默认海报卡片，分享时取整张卡片（getFixedView）
 */
public class PosterTemplateDefaultShareView extends PosterTemplateDefaultView {

    public PosterTemplateDefaultShareView(Context context) {
        super(context);
    }
}
