/*
 * One entry in the conversation strip: a vertical, centered stack inflated from a layout that
 * shows a contact's avatar and name once setShareInfo is called.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMContact;
import com.jalnelix.android.wdb.share.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class ChatUserView extends LinearLayout {

    private TextView mNameView;
    private WdImageView mIconView;
    private IMContact mContact;

    public ChatUserView(Context context) {
        this(context, -1);
    }

    public ChatUserView(Context context, int position) {
        this(context, null, position);
    }

    public ChatUserView(Context context, AttributeSet attrs, int position) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflates straight into this layout, so the icon and name views are found on this view
        // itself.
        LayoutInflater.from(context).inflate(R.layout.wdb_share_new_item, this);
        mIconView = findViewById(R.id.icon);
        mNameView = findViewById(R.id.name);
    }

    public void setShareInfo(IMContact contact) {
        mContact = contact;
        // A null contact is stored but leaves the previous avatar and name on screen.
        if (mContact == null) {
            return;
        }
        mIconView.load(mContact.mHeadUrl);
        mNameView.setText(mContact.mName);
    }
}
