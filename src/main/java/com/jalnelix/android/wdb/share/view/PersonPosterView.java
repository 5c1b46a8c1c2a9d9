/*
 * Person-home poster. init inflates the layout at screen width, and bindData fills the background,
 * avatar, name, a description built from talent, fan count and note, and a logo-centred QR code.
 * getPosterFixedView draws the view into a bitmap for sharing. During the capture it removes the
 * overlay foreground and paints a white background, then restores both. Width is looked up once
 * and cached; height comes from layout, or from a 1.33 ratio before layout.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.model.PersonTemplateModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 个人主页分享模版
 */
public class PersonPosterView extends AbsShareView {
    private WdImageView userBg;
    private WdImageView userLogo;
    private TextView userName;
    private TextView userDescription;
    private ImageView mQRIv;
    /**
     * 0 means the width has not been looked up yet; getPosterWidth fills it on first use.
     */
    private int width = 0;

    public PersonPosterView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wdb_share_poster_person, this);
        // The overlay layer stays on while the view is on screen and is lifted only during
        // capture.
        setForegroundColor(R.color.wdb_share_layer);

        // The container is set to screen width before layout; the cast requires its layout params
        // to be FrameLayout.LayoutParams.
        RelativeLayout container = view.findViewById(R.id.poster_container);
        ((FrameLayout.LayoutParams) container.getLayoutParams()).width = getPosterWidth();

        userBg = view.findViewById(R.id.share_poster_img);
        userLogo = view.findViewById(R.id.user_logo);
        userName = view.findViewById(R.id.user_name);
        userDescription = view.findViewById(R.id.user_description);
        mQRIv = view.findViewById(R.id.share_qr_image);
    }

    /**
     * 填充数据
     *
     * @param contentModel 模版数据
     * @param qrContent    二维码内容
     */
    public void bindData(PersonTemplateModel.TemplateOneBean contentModel, String qrContent) {
        if (contentModel == null) {
            return;
        }
        userBg.load(contentModel.userBgImgUrl);
        userLogo.load(contentModel.userLogo);
        userName.setText(contentModel.userName);
        // Example: talent "Designer", 120 fans and note "Hi" give "Designer  120 粉丝\nHi". With
        // only a note, the result is "Hi", with no leading newline. A fan count of 0 or less is
        // left out, and trim drops the two trailing spaces after a lone talent.
        StringBuilder desc = new StringBuilder();
        if (!TextUtils.isEmpty(contentModel.creatorTalent)) {
            desc.append(contentModel.creatorTalent).append("  ");
        }
        if (contentModel.userFansCount > 0) {
            desc.append(contentModel.userFansCount).append(" 粉丝");
        }
        if (!TextUtils.isEmpty(contentModel.userNote)) {
            desc.append(desc.length() > 0 ? "\n" : "").append(contentModel.userNote);
        }
        userDescription.setText(desc.toString().trim());
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_share_ic_logo);
        // The QR image is built by AbsShareView's buildQRCode, with the app logo passed in.
        mQRIv.setImageBitmap(buildQRCode(qrContent, true, logo));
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
        // is 1080 by 1436.
        Bitmap bm = Bitmap.createBitmap(getPosterWidth(), getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout(getLeft(), getTop(), getRight(), getBottom());
        draw(canvas);
        // Restoring the overlay and the transparent background leaves the on-screen look unchanged
        // after capture.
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
        return getHeight() > 0 ? getHeight() : (int) (getPosterWidth() * 1.33);
    }
}
