// Stand-in for the pull-to-refresh library's RollViewInterruptHelper (com.jalnelix.lib.pulltorefresh.util):
// once the user drags sideways, the view's parents are asked not to take the gesture.
package com.jalnelix.lib.pulltorefresh.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class RollViewInterruptHelper {
    private final View view;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public RollViewInterruptHelper(View view, Context context) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Follows the gesture; true while it is a horizontal drag that this helper holds for the view. */
    public boolean isHandledEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    disallowParentIntercept(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    disallowParentIntercept(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
