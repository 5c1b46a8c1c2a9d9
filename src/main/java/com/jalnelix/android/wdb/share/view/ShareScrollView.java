/*
 * Plain ScrollView subclass for the poster panel, created from XML through its attrs constructor;
 * it adds no behaviour.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 海报面板的滚动容器
 */
public class ShareScrollView extends ScrollView {

    public ShareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
