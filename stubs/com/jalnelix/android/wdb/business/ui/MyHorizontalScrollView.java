// Stand-in for the host app's MyHorizontalScrollView (com.jalnelix.android.wdb.business.ui): a
// HorizontalScrollView that reports dragging, flinging and coming to rest.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private static final int CHECK_DELAY_MS = 50;
    private ScrollViewListener scrollViewListener;
    private int lastX;
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            if (x == lastX) {
                report(ScrollType.IDLE);
                return;
            }
            lastX = x;
            report(ScrollType.FLING);
            postDelayed(this, CHECK_DELAY_MS);
        }
    };

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(settleCheck);
                report(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = getScrollX();
                removeCallbacks(settleCheck);
                postDelayed(settleCheck, CHECK_DELAY_MS);
                break;
            default:
                break;
        }
        return handled;
    }

    private void report(ScrollType type) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(type, getScrollX());
        }
    }

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int currentX);
    }
}
