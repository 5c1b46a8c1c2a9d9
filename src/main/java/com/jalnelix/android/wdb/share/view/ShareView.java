/*
 * Vertical, horizontally centered tile showing a share icon above its name. The inner layout is
 * the runtime-supplied id in WdShareUtil.shareDialogNewRes[1] when it is positive, otherwise the
 * bundled item layout. Either layout must contain views with the ids icon and name. XML attributes
 * can preset the icon and name, and setShareInfo overwrites them later.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.util.WdShareUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class ShareView extends LinearLayout {
    private ImageView mIconView;
    private TextView mNameView;

    public ShareView(Context context) {
        this(context,-1);
    }

    public ShareView(Context context,int index) {
        this(context, null,index);
    }

    public ShareView(Context context, AttributeSet attrs,int index) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int layoutId = R.layout.wdb_share_new_item;
        // Only a positive id replaces the default; zero or a negative value keeps the bundled
        // layout.
        if(WdShareUtil.shareDialogNewRes[1] > 0){
            layoutId = WdShareUtil.shareDialogNewRes[1];
        }
        LayoutInflater.from(context).inflate(layoutId, this);
        mIconView = findViewById(R.id.icon);
        mNameView = findViewById(R.id.name);
        // Only XML inflation supplies attrs, since the code constructors pass null, so nothing is
        // preset there. The TypedArray is recycled after reading.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wdb_share_ShareView);
            // 0: 图标, 1: 名称
            if (a.hasValue(R.styleable.wdb_share_ShareView_wdb_share_shareview_icon)) {
                mIconView.setImageDrawable(a.getDrawable(R.styleable.wdb_share_ShareView_wdb_share_shareview_icon));
            }
            if (a.hasValue(R.styleable.wdb_share_ShareView_wdb_share_shareview_name)) {
                mNameView.setText(a.getString(R.styleable.wdb_share_ShareView_wdb_share_shareview_name));
            }
            a.recycle();
        }
    }

    public void setShareInfo(int drawable, String name) {
        // A WdImageView loads the resource through its own loader; a plain ImageView sets it
        // directly.
        if(mIconView instanceof WdImageView){
            ((WdImageView)mIconView).load(drawable);
        }else{
            mIconView.setImageResource(drawable);
        }
        mNameView.setText(name);
    }

    /**
     * Requires the inflated icon view to be a WdImageView; otherwise the cast throws a
     * ClassCastException.
     */
    public void setShareInfo(String imgUrl, String name) {
        ((WdImageView)mIconView).load(imgUrl);
        mNameView.setText(name);
    }
}
