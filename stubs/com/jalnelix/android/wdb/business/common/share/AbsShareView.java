// Stand-in for the host's poster view base (com.jalnelix.android.wdb.business.common.share.AbsShareView): a
// FrameLayout whose subclasses build their content in init(); it makes QR codes (zxing) with an optional centre
// logo, sets a foreground colour and draws itself into a bitmap.
package com.jalnelix.android.wdb.business.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public abstract class AbsShareView extends FrameLayout {

    private static final int QR_SIZE = 400;

    private boolean mQRCodeOK;

    public AbsShareView(Context context) {
        super(context);
        init();
    }

    public AbsShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AbsShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /** Builds the content; called from each constructor (before the subclass's field initialisers run). */
    protected void init() {
    }

    /** The poster as a bitmap; subclasses draw it at their poster size. */
    public Bitmap getPosterFixedView() {
        return getFixedView();
    }

    /**
     * Draws the view into a bitmap of its laid-out size; a view not laid out yet is first measured with its layout
     * params (a fixed size as it is, match_parent as the screen width, wrap_content up to the screen width, any
     * height) and laid out at that size. Null when it has no size.
     */
    public Bitmap getFixedView() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            int screen = getResources().getDisplayMetrics().widthPixels;
            int lw = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
            int lh = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            int ws = lw > 0 ? MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(screen, lw == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            int hs = lh > 0 ? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(ws, hs);
            layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True once a QR code was built. */
    public boolean ismQRCodeOK() {
        return mQRCodeOK;
    }

    /**
     * A QR code of the content, QR_SIZE px square, black on white with a one-module margin; with withLogo and a logo,
     * the logo covers the centre fifth and the code uses error correction level H. Null for empty content.
     */
    public Bitmap buildQRCode(String content, boolean withLogo, Bitmap logo) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        boolean drawLogo = withLogo && logo != null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (drawLogo) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e("AbsShareView", "QR code not built", e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, w, 0, 0, w, h);
        if (drawLogo) {
            int side = w / 5;
            Rect dst = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            new Canvas(qr).drawBitmap(logo, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        mQRCodeOK = true;
        return qr;
    }

    /** As above, with no logo. */
    public Bitmap buildQRCode(String content, boolean withLogo) {
        return buildQRCode(content, withLogo, null);
    }

    /** Sets a foreground of the colour resource (drawn over the content). */
    public void setForegroundColor(int colorResId) {
        setForeground(new ColorDrawable(getContext().getColor(colorResId)));
    }
}
