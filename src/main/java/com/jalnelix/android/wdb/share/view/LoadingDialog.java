/*
 * Progress dialog shown while a share image is being made, using a transparent style and a layout
 * with a message text. show(String) calls show() first, because onCreate, which looks up
 * mTextView, runs on the first show.
 */
package com.jalnelix.android.wdb.share.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.share.R;

/**
 * 分享图生成的时候使用来显示进度的控件
 */

public class LoadingDialog extends AlertDialog {

    private TextView mTextView;


    public LoadingDialog(Context context) {
        super(context, R.style.wdb_share_TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_share_loading_dialog);
        mTextView = findViewById(R.id.loading_message);
    }

    public void show(String message) {
        show();

        // A null or empty message hides the text so the dialog appears without a caption.
        if (TextUtils.isEmpty(message)) {
            mTextView.setText("");
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(message);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

}
