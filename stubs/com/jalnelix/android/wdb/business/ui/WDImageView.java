// Stand-in for the host's image view (com.jalnelix.android.wdb.business.ui.WDImageView); it loads urls the way
// the image library's WdImageView does.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.weidian.wdimage.imagelib.view.WdImageView;

public class WDImageView extends WdImageView {

    public WDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
