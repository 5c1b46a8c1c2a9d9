/*
 * Builds a product poster that can be shared, at screen width. init inflates the layout, fixes its
 * container to the poster width and keeps references to the child views. bindData fills the
 * picture, name, price, struck-through price and QR code. getPosterFixedView then draws the whole
 * view into a bitmap 1.75 times as tall as it is wide. During that capture the overlay colour is
 * swapped for a white background and restored afterwards, so the on-screen preview keeps its tint.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.share.AbsShareView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.bean.poster.SharePosterTemplateOne;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 描述：商品海报模板
 */
public class GoodsPosterView extends AbsShareView {
    private TextView mNameTv;
    private TextView mPriceTv;
    private TextView mDeletePriceTv;
    private TextView mExtraTextTv;
    private WdImageView mMainPicIv;
    private ImageView mGoodsQRIv;
    /**
     * Poster width in pixels, cached. 0 means it has not been computed yet, and getPosterWidth
     * fills it on first use.
     */
    private int width = 0;
    /**
     * Poster height, cached. 0 means it has not been computed yet, and getPosterHeight fills it
     * from the width.
     */
    private int height = 0;

    public GoodsPosterView(Context context) {
        super(context);
    }

    public GoodsPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GoodsPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every view field used by bindData and getPosterFixedView is assigned here, so this must run
     * before either of them.
     */
    protected void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_share_poster_goods, this);
        // The layer colour stays on as a foreground overlay while the poster is on screen.
        // getPosterFixedView clears it only for the duration of a capture.
        setForegroundColor(R.color.wdb_share_layer);
        // The container is forced to the same width as the bitmap made in getPosterFixedView. The
        // cast requires its parent to be a FrameLayout.
        RelativeLayout container = rootView.findViewById(R.id.poster_container);
        ((FrameLayout.LayoutParams)container.getLayoutParams()).width = getPosterWidth();
        mMainPicIv = rootView.findViewById(R.id.share_poster_img);
        mNameTv = rootView.findViewById(R.id.item_name);
        mPriceTv = rootView.findViewById(R.id.item_price);
        mDeletePriceTv = rootView.findViewById(R.id.delete_price_tv);
        mExtraTextTv = rootView.findViewById(R.id.extra_txt);
        mGoodsQRIv = rootView.findViewById(R.id.share_qr_image);
        AppUtil.setTypeface(Typeface.BOLD, mPriceTv);
    }

    /**
     * A null bean leaves every view unchanged. QRText is encoded into the QR image together with
     * the app logo.
     */
    public void bindData(SharePosterTemplateOne.TemplateOneBean bean, String QRText) {
        if (bean == null) {
            return;
        }
        WdFetcherBuilder request = WdFetcherBuilder.newBuilderWithString(bean.img);
        mMainPicIv.load(request);
        mNameTv.setText(bean.smallText);
        //设置价格前面元字字体大小
        {
            String redText = bean.redText;
            SpannableStringBuilder sp = new SpannableStringBuilder(redText);
            // indexOf gives -1 when there is no dot. In that case only the first character gets
            // the smaller size.
            int firstPointIndex = redText.indexOf(".");
            try {
                // Sizes are in dp because the second argument is true. For "¥12.50", "¥" and ".50"
                // are drawn at 16dp while "12" keeps the TextView's own size.
                sp.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The check > 0 skips both a missing dot (-1) and a dot at index 0, which the
                // first span already covers.
                if (firstPointIndex > 0) {
                    sp.setSpan(new AbsoluteSizeSpan(16, true), firstPointIndex, redText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The prices are compared by longValue, so two separate objects with the same
                // value do not count as a range. Only a real range gets the 13dp suffix.
                if (bean.itemHighPrice != null && bean.itemLowPrice != null
                        && bean.itemHighPrice.longValue() != bean.itemLowPrice.longValue()) {
                    sp.append("起");
                    sp.setSpan(new AbsoluteSizeSpan(13, true), sp.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPriceTv.setText(sp);
        }

        // When deleteText is empty the view is set to GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(bean.deleteText)) {
            mDeletePriceTv.setVisibility(View.VISIBLE);
            // setFlags replaces all paint flags, which is why anti-aliasing is set again alongside
            // the strike-through.
            mDeletePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mDeletePriceTv.setText(bean.deleteText);
        } else {
            mDeletePriceTv.setVisibility(View.GONE);
        }
        // The logo is decoded again on every bind and handed to buildQRCode to be placed in the
        // code.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_share_ic_logo);
        mGoodsQRIv.setImageBitmap(buildQRCode(QRText, true, logo));
    }

    @Override
    public Bitmap getPosterFixedView() {
        // No bitmap is produced until the QR code is ready, so callers have to handle null.
        if (!ismQRCodeOK()) {
            return null;
        }
        // The bitmap is not transparent and has no tint: the overlay is removed and white is
        // painted under the content before drawing.
        setForegroundColor(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.wdb_share_white));
        // A 1080px-wide screen gives a 1080x1890 ARGB_8888 bitmap.
        final Bitmap dest = Bitmap.createBitmap(getPosterWidth(), getPosterHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // The view is laid out again at its current bounds before it is drawn onto the canvas.
        layout(getLeft(), getTop(), getRight(), getBottom());
        draw(canvas);
        // Restores the on-screen look, and must follow draw.
        setForegroundColor(R.color.wdb_share_layer);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        return dest;
    }

    public int getPosterWidth() {
        if (width == 0) {
            width = AppUtil.getScreenWidth(getContext());
        }
        return width;
    }

    public int getPosterHeight() {
        if (height == 0) {
            // The factor 1.75 applies to the cached width, for example 720 gives 1260.
            height = (int) (getPosterWidth() * 1.75);
        }
        return height;
    }
}
