/*
 * Abstract horizontal strip that binds a list into child views in stages. Subclasses create and
 * fill the children, and may add trailing "more" views. setDatas first binds only enough children
 * to pass the screen width. Touch scrolls and flings then bind further from currentPosition. When
 * scrolling stops at a new offset, the report listener receives the indices of the first and last
 * fully shown children. The optional max caps how many items and trailing views are added.
 */
package com.jalnelix.android.wdb.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.business.ui.MyHorizontalScrollView;
import com.jalnelix.android.wdb.share.R;
import com.jalnelix.lib.pulltorefresh.util.RollViewInterruptHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页可横向移动的滑动条
 * 分页横向滚动抽象类
 */
public abstract class HomeHorizontalScrollView<T, V extends View> extends LinearLayout {
    public static final String TAG = AbsFeedHorizontalScrollTestB.class.getSimpleName();
    protected MyHorizontalScrollView scrollView;
    protected LinearLayout scrolllayout;
    /**
     * Running sum of the layout-param widths of the children bound since the last first load. It
     * is compared with the screen width to end that load.
     */
    private int mChildrenWidth;
    private int screenWidth;
    protected int size = 0;
    /**
     * Scroll offset at the last idle report. It stops a repeated stop at the same offset from
     * reporting again.
     */
    protected int lastCurrentX = 0;
    private ToReportListener toReportListener;
    protected List<T> items = new ArrayList<T>();
    protected Context context;
    private RollViewInterruptHelper rollViewInterruptHelper;

    //当前选择第几个
    private int currentPosition;
    /**
     * -1 (the default) places no cap on the items bound. Any value of 0 or more limits the binding
     * range through Math.min(size, max).
     */
    int max = -1;

    public HomeHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HomeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.wdb_share_horizontal_scroll, this, true);
        scrollView = findViewById(R.id.wdb_guess_scroll);
        scrolllayout = findViewById(R.id.wdb_scroll_area);
        // The helper wraps the scroll view, and dispatchTouchEvent passes every touch to it.
        rollViewInterruptHelper = new RollViewInterruptHelper(scrollView, context);
        mChildrenWidth = 0;
        screenWidth = AppUtil.getScreenWidth(context);
        scrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView.ScrollType scrollType, int currentX) {
                // Index calculation reads child 0, so nothing can be done before any child exists.
                if (scrolllayout == null || scrolllayout.getChildCount() == 0) {
                    return;
                }

                // Child 0's width is used for every child. With width 300, screen 1080 and
                // currentX 450, the report is first 1 and last (1080+450)/300 = 5.
                if (scrollType == MyHorizontalScrollView.ScrollType.IDLE
                        && lastCurrentX != currentX) {// 滚动停止
                    int childWidth = scrolllayout.getChildAt(0).getWidth();
                    // 获取第一张ImageView完整显示的index
                    int firstCompleteImageViewIndex = currentX / childWidth;
                    // 获取最后一张ImageView完整显示的index
                    int lastCompleteImageViewIndex = (screenWidth + currentX) / childWidth;
                    lastCurrentX = currentX;
                    if (toReportListener != null) {
                        toReportListener.toReport(firstCompleteImageViewIndex, lastCompleteImageViewIndex);
                    }
                }
                // 手动拉动往右拉
                if (scrollType == MyHorizontalScrollView.ScrollType.TOUCH_SCROLL
                        || scrollType == MyHorizontalScrollView.ScrollType.FLING) {
                    // Binding resumes from currentPosition with the list already held, so children
                    // are added as the user scrolls.
                    setDatasInner(currentPosition, items);
                }

            }
        });
    }

    /**
     * The strip counts as empty if there are no items or if no child has been bound yet.
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty() || scrolllayout.getChildCount() == 0;
    }

    public void openReport(ToReportListener listener) {
        toReportListener = listener;
    }

    /**
     * max is stored before binding so that setDatasInner applies it.
     */
    public void setDatas(int max, List<T> items) {
        this.max = max;
        setDatas(items);
    }

    /**
     * Index 0 means a full restart: position, offset and width sum are all reset.
     */
    public void setDatas(List<T> items) {
        setDatasInner(0, items);
    }

    /**
     * Binds items from index up to end into children at the same positions. Any exception is
     * logged and ends the pass.
     */
    private void setDatasInner(int index, List<T> items) {
        try {
            if (items == null || items.isEmpty()) {
                return;
            }
            //index>0   非第一次加载  && 当前最大为0或-1
            //index>0   非第一次加载  && 大于0的最大值
            if (index > 0 && ((currentPosition >= max && max > 0) || (max <= 0 && currentPosition > this.items.size()))) {
                return;
            }
            this.items = items;
            size = this.items.size();
            int end = size;
            boolean isFirstLoad = false;
            if (index == 0) {
                isFirstLoad = true;
                currentPosition = 0;
                lastCurrentX = 0;
                mChildrenWidth = 0;
            }
            if (max > -1) {
                end = Math.min(size, max);
            }

            for (int i = index; i < end; i++) {
                // A null entry is skipped and size is reduced, but the loop index still follows
                // list positions.
                if (this.items.get(i) == null) {
                    size--;
                    continue;
                }

                View child;
                // An existing child at position i is reused, otherwise a new one is appended.
                // Children are expected to be added in index order.
                if (scrolllayout.getChildCount() <= i) {
                    child = createChildView(context, i);
                    scrolllayout.addView(child);
                } else {
                    child = scrolllayout.getChildAt(i);
                }
                updateView((V) child, this.items.get(i), i);
                // The width comes from the layout params, not from measurement, so children need a
                // fixed pixel width for the sum to mean anything.
                int childWidth = getViewWidth(child);
                mChildrenWidth += childWidth;
                currentPosition = i;
                // Only the first load stops early. With a 1080 screen and 300-wide children, it
                // binds indices 0 to 3 (sum 1200) and leaves currentPosition at 4 for the next
                // scroll. Later passes bind through end.
                if (isFirstLoad && mChildrenWidth > screenWidth) {
                    currentPosition++;
                    break;
                }
            }
            // When a later pass reaches the last item, the position moves past it.
            if (!isFirstLoad && currentPosition >= end - 1){
                currentPosition++;
            }
            //展示更多
            if (!isFirstLoad && scrolllayout.getChildCount() < max) {
                for (int k = scrolllayout.getChildCount(); k < max; k++) {
                    View child = createMoreView(context, k);
                    if (child == null) {
                        break;//没有更多就不需要继续添加子view
                    }
                    scrolllayout.addView(child);
                }
            }
            //判断是否需要移除Child
            if (scrolllayout.getChildCount() > this.items.size() && (max > 0 && scrolllayout.getChildCount() > max || max <= 0)) {
                int count = this.items.size();
                for (int i = scrolllayout.getChildCount() - 1; i >= count; i--) {
                    scrolllayout.removeViewAt(i);
                }
            }

            // A fresh list always starts scrolled to the left edge.
            if (isFirstLoad) {
                scrollView.scrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the view or its layout params are null, which adds nothing to the width sum.
     */
    private int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }

        ViewGroup.LayoutParams layoutParams = view
                .getLayoutParams();
        if (layoutParams == null) {
            return 0;
        }

        return layoutParams.width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper's result is ignored, so every event still goes through normal dispatch.
        rollViewInterruptHelper.isHandledEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 创建扩展项，用来展示更多
     * @param context 上下文
     * @param index   第几项
     */
    public View createMoreView(Context context, int index) {
        // Default: no trailing views. Returning null stops the loop that adds them.
        return null;
    }

    /**
     * Called only when no child exists yet at this index. The result is appended to the strip.
     */
    public abstract V createChildView(Context context, int index);

    /**
     * Called for every bound index, both for new and for reused children.
     */
    public abstract void updateView(V view, T t, int index);

    /**
     * Receives the first and last fully visible indices each time scrolling stops at a new offset.
     */
    public interface ToReportListener {
        //第一个完全显示 和最后一个完全显示
        void toReport(int first, int last);
    }
}
