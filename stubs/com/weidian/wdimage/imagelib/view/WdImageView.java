// Stand-in for the image library's view (com.weidian.wdimage.imagelib.view.WdImageView): an ImageView that
// shows a url (fetched through WdFetcherBuilder), a resource or a prepared request, with an optional aspect ratio.
package com.weidian.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;

public class WdImageView extends ImageView {

    private float aspectRatio;
    private WdFetcherBuilder current;

    public WdImageView(Context context) {
        super(context);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        if (TextUtils.isEmpty(url)) {
            current = null;
            setImageDrawable(null);
            return;
        }
        load(WdFetcherBuilder.newBuilderWithString(url));
    }

    public void load(int resId) {
        current = null;
        setImageResource(resId);
    }

    /**
     * Fetches the request and shows its bitmap, unless another load came in meanwhile; a failure clears the image.
     */
    public void load(final WdFetcherBuilder builder) {
        current = builder;
        builder.setCallBack(new WdImageFetchListener() {
            @Override
            public void onFetchSuccess(String url, Bitmap bitmap) {
                if (current == builder) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFetchFailed(String url) {
                if (current == builder) {
                    setImageDrawable(null);
                }
            }

            @Override
            public void onCanceled(String url) {
            }
        }).build().performFetch();
    }

    /**
     * Width / height. As in Fresco: a wrap_content (or 0) height follows the width, otherwise a wrap_content
     * (or 0) width follows a fixed height.
     */
    public void setAspectRatio(float ratio) {
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (aspectRatio > 0 && lp != null) {
            int padW = getPaddingLeft() + getPaddingRight();
            int padH = getPaddingTop() + getPaddingBottom();
            if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int w = MeasureSpec.getSize(widthMeasureSpec) - padW;
                int h = resolveSize(Math.round(w / aspectRatio) + padH, heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            } else if (lp.width == 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int h = MeasureSpec.getSize(heightMeasureSpec) - padH;
                int w = resolveSize(Math.round(h * aspectRatio) + padW, widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
