/*
 * Second goods poster template. init inflates the layout at screen width, and bindData fills the
 * product image, name and price, the sharer's icon, title and text, and a logo-centred QR code.
 * getPosterFixedView draws the view into a bitmap for sharing. During the capture it removes the
 * overlay foreground and puts a white background behind it, then restores both. Width is cached
 * after one screen-width lookup; height comes from layout, or from a 1.75 ratio before layout.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateTwo;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 第二套海报模板：商品图、名称、价格，下方是分享人信息
 */
public class TemplateTwoPosterView extends AbsShareView {
    private WdImageView mMainPicIv;
    private TextView mNameTv;
    private TextView mPriceTv;
    private ImageView mQRIv;
    private WdImageView mUserIconIv;
    private TextView mUserTitleTv;
    private TextView mUserContentTv;
    /**
     * 0 means the width has not been looked up yet; getPosterWidth fills it on first use.
     */
    private int width = 0;

    public TemplateTwoPosterView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_share_poster_t0, this);
        // The overlay layer is shown on screen and lifted only while capturing.
        setForegroundColor(R.color.wdb_share_layer);
        View container = rootView.findViewById(R.id.poster_container);
        ((FrameLayout.LayoutParams) container.getLayoutParams()).width = getPosterWidth();
        mMainPicIv = rootView.findViewById(R.id.share_poster_img);
        mNameTv = rootView.findViewById(R.id.item_name);
        mPriceTv = rootView.findViewById(R.id.item_price);
        mQRIv = rootView.findViewById(R.id.share_qr_image);
        mUserIconIv = rootView.findViewById(R.id.share_user_icons);
        mUserTitleTv = rootView.findViewById(R.id.share_user_title);
        mUserContentTv = rootView.findViewById(R.id.share_user_content);
    }

    public void bindData(SharePosterTemplateTwo.TemplateTwoBean bean, String QRText) {
        if (bean == null) {
            return;
        }
        mMainPicIv.load(bean.img);
        mNameTv.setText(bean.smallText);
        mPriceTv.setText(bean.redText);
        // The sharer icon is the first entry of iconList when that list is non-empty, otherwise
        // bean.icon. Without userContent, the title and content views keep their inflated text.
        SharePosterTemplateTwo.TemplateTwoBean.UserContent user = bean.userContent;
        if (user != null) {
            boolean hasIcon = user.iconList != null && !user.iconList.isEmpty();
            mUserIconIv.load(hasIcon ? user.iconList.get(0) : bean.icon);
            mUserTitleTv.setText(user.title);
            mUserContentTv.setText(user.content);
        } else {
            mUserIconIv.load(bean.icon);
        }
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_share_ic_logo);
        // The QR image is built by AbsShareView's buildQRCode, with the app logo passed in.
        mQRIv.setImageBitmap(buildQRCode(QRText, true, logo));
    }

    @Override
    public Bitmap getPosterFixedView() {
        // Null until ismQRCodeOK reports the QR code is ready, so callers must handle a null
        // bitmap.
        if (!ismQRCodeOK()) {
            return null;
        }
        setForegroundColor(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.wdb_share_white));
        // The bitmap is getPosterWidth by getPosterHeight; with width 1080 and no layout yet, that
        // is 1080 by 1890.
        Bitmap bm = Bitmap.createBitmap(getPosterWidth(), getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout(getLeft(), getTop(), getRight(), getBottom());
        draw(canvas);
        // Restoring the overlay and the transparent background leaves the on-screen look
        // unchanged.
        setForegroundColor(R.color.wdb_share_layer);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        return bm;
    }

    public int getPosterWidth() {
        if (width == 0) {
            width = AppUtil.getScreenWidth(getContext());
        }
        return width;
    }

    public int getPosterHeight() {
        // 已经布局时取实际高度，否则按模板比例估算
        return getHeight() > 0 ? getHeight() : (int) (getPosterWidth() * 1.75);
    }
}
