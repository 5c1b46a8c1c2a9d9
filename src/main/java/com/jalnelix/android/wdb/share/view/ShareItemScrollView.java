/*
 * Horizontally scrolling strip of share targets. It hands a list of ShareItems to the generic
 * scroll view and binds each item to a ShareView. setShareItems stores the count and click
 * listener before passing the list on, because updateView attaches itemClick to every child it
 * fills.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 横向滑动的分享条目列表
 */
public class ShareItemScrollView extends HomeHorizontalScrollView<ShareDialog.ShareItem, ShareView>{

    public int  cardNum;
    public View.OnClickListener  itemClick;
    public ShareItemScrollView(Context context) {
        this(context,null);
    }

    public ShareItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setShareItems(List<ShareDialog.ShareItem> shareItems,View.OnClickListener listener) {
        // Null or empty lists are ignored, leaving the previous items and listener in place.
        if (null==shareItems||shareItems.isEmpty()) {
            return;
        }
        cardNum = shareItems.size();
        itemClick = listener;
        super.setDatas(shareItems);
    }



    @Override
    public ShareView createChildView(Context context,int position) {
        return new ShareView(context,position);
    }

    @Override
    public void updateView(ShareView childView,ShareDialog.ShareItem item,int position) {

        // A null entry leaves the child's earlier icon, name, tag and listener unchanged.
        if (null==item) {
            return;
        }
        childView.setShareInfo(item.iconResId,item.name);
        childView.setTag(item.shareType);
        childView.setOnClickListener(itemClick);

    }


}
