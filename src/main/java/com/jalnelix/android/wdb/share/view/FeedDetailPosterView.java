/*
 * Builds a share poster for a feed post and renders it to a bitmap. init inflates the layout and
 * sets the container to screen width. bindData fills the author header, an optional tag, the post
 * text, a main image whose aspect ratio is clamped, and a QR code for the share URL.
 * getPosterFixedView returns null until the base class reports the QR code ready. Otherwise it
 * draws the view at screen width and its current height, so it must run after layout, since a zero
 * height makes Bitmap.createBitmap throw.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.model.FeedDetailTemplateModel;
import com.jalnelix.android.wdb.share.util.ImageSizeUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class FeedDetailPosterView extends AbsShareView {

    private TextView authorTv;
    private WdImageView authorIv;
    private TextView authorDescTv;
    private TextView authorTagTv;
    private WdImageView mainPicIv;
    private TextView mainDescTv;
    private ImageView shareQrIv;

    private int width = 0;
    private int height = 0;

    public FeedDetailPosterView(Context context) {
        super(context);
    }

    public FeedDetailPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedDetailPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedDetailPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_share_poster_feed_detail, this);
        setForegroundColor(R.color.wdb_share_layer);

        ViewGroup container = rootView.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        /* 初始化默认宽度 */
        layoutParams.width = getPosterWidth();

        authorTv = rootView.findViewById(R.id.share_poster_author_tv);
        authorIv = rootView.findViewById(R.id.share_poster_author_iv);
        authorDescTv = rootView.findViewById(R.id.share_poster_author_desc_tv);
        authorTagTv = rootView.findViewById(R.id.share_poster_tag_name);
        mainPicIv = rootView.findViewById(R.id.share_poster_img);
        mainDescTv = rootView.findViewById(R.id.share_poster_desc);
        shareQrIv = rootView.findViewById(R.id.share_qr_image);
    }

    public void bindData(FeedDetailTemplateModel data, String shareUrl) {
        if (data == null) {
            return;
        }
        authorIv.load(data.content.headerUrl);
        authorTv.setText(data.content.nickName);
        // An empty author description removes the line with GONE; a later non-empty bind brings it
        // back.
        if (TextUtils.isEmpty(data.content.descStr)) {
            authorDescTv.setVisibility(GONE);
        } else {
            authorDescTv.setText(data.content.descStr);
            authorDescTv.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(data.content.tagName)) {
            // With no tag the text is cleared and the whole tag container, looked up by its own
            // id, is hidden.
            authorTagTv.setText("");
            findViewById(R.id.share_poster_author_tag).setVisibility(View.GONE);
        } else {
            authorTagTv.setText(data.content.tagName);
            findViewById(R.id.share_poster_author_tag).setVisibility(View.VISIBLE);
        }

        // Starts empty so null or empty content shows blank text; otherwise " a b\r\nc " becomes
        // "abc".
        String descStr = "";
        if (!TextUtils.isEmpty(data.content.contentStr)) {
            // remove line breaks and all other whitespace
            descStr = data.content.contentStr.trim().replaceAll("(\r\n|\\s)", "");
        }
        mainDescTv.setText(descStr);

        // Without an image URL the picture is hidden and loadMainPic, including its play-icon
        // toggle, is skipped.
        if (TextUtils.isEmpty(data.content.bigImageUrl)) {
            mainPicIv.setVisibility(View.GONE);
        } else {
            loadMainPic(data.content.type, data.content.bigImageUrl);
        }

        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_share_ic_logo);
        shareQrIv.setImageBitmap(buildQRCode(shareUrl, true, logoBitmap));
    }

    private void loadMainPic(int type, String url) {
        float ratio = ImageSizeUtil.getAspectRatio(url);
        // type 2 shows the play icon
        if (type == FeedDetailTemplateModel.FEED_VIDEO) {
            findViewById(R.id.share_poster_play_icon).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.share_poster_play_icon).setVisibility(GONE);
        }
        // Clamps the ratio from ImageSizeUtil into the range 9/16 to 67/50 before it is set on the
        // view: 0.4 becomes 0.5625, 2.0 becomes 1.34, and 1.0 passes unchanged.
        if (ratio < 9f / 16f) {
            ratio = 9f / 16f;
        }
        if (ratio > 67f / 50f) {
            ratio = 67f / 50f;
        }
        mainPicIv.setAspectRatio(ratio);
        mainPicIv.load(url);
        mainPicIv.setVisibility(VISIBLE);
    }

    @Override
    public Bitmap getPosterFixedView() {
        if (!ismQRCodeOK()) {
            return null;
        }
        // The layer foreground is swapped for transparent over white only for this drawing, then
        // restored below.
        setForegroundColor(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.wdb_share_white));

        Bitmap tempBitmap = Bitmap.createBitmap(getPosterWidth(),
                getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        // Lays out at the current bounds so the children are positioned before drawing.
        layout(getLeft(), getTop(), getRight(), getBottom());
        draw(canvas);
        setForegroundColor(R.color.wdb_share_layer);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        return tempBitmap;
    }

    public int getPosterWidth() {
        if (width == 0) {
            width = AppUtil.getScreenWidth(getContext());
        }
        return width;
    }

    public int getPosterHeight() {
        // Uses the view's laid-out height rather than a cached value, so the bitmap follows how
        // tall the bound content made the poster.
        return getHeight();
    }
}
