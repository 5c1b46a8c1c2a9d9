/*
 * Lays out children in a fixed-column grid where every cell has the same width and every row takes
 * the height of the first visible child. It can also paint a drawable into the gaps between cells.
 * Column count and gaps come from XML attributes or from the setters, which only store the value,
 * so callers must request a new layout themselves. onMeasure and onLayout both clamp non-positive
 * settings (columns to 1, spacing to 0), so they compute the same column width. Children marked
 * GONE take no cell when measuring or laying out, but dispatchDraw still counts them when placing
 * dividers.
 */
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 宫格布局
 */
public class GridLayout extends ViewGroup {
    /**
     * 列数
     */
    private int mColumns = 1;
    /**
     * 垂直间距
     */
    private int mVerticalSpace = 0;
    /**
     * 水平间距
     */
    private int mHorizontalSpace = 0;
    /**
     * 间隔线样式
     */
    private Drawable mSpaceDrawable;

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumns = 3;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wdb_share_sm_GridLayout);
        // Columns default to 1 and both gaps to 0 when the attribute is absent. The divider
        // drawable stays null without its attribute, and dispatchDraw then paints no dividers.
        mColumns = a.getInteger(R.styleable.wdb_share_sm_GridLayout_wdb_share_sharecolumns, 1);
        mVerticalSpace = (int) a.getDimension(R.styleable.wdb_share_sm_GridLayout_wdb_share_shareverticalSpace, 0);
        mHorizontalSpace = (int) a.getDimension(R.styleable.wdb_share_sm_GridLayout_wdb_share_sharehorizontalSpace, 0);
        mSpaceDrawable = a.getDrawable(R.styleable.wdb_share_sm_GridLayout_wdb_share_sharegridSpaceDrawable);
        a.recycle();
    }

    public void setHorizontalSpacing(int space) {
        mHorizontalSpace = space;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpace;
    }

    public void setVerticalSpacing(int space) {
        mVerticalSpace = space;
    }

    public int getVerticalSpacing() {
        return mVerticalSpace;
    }

    public void setColumns(int columns) {
        mColumns = columns;
    }

    public int getColumns() {
        return mColumns;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width is kept as given whatever the spec mode. Height is recomputed only when that width
        // is positive; otherwise the incoming height size is used.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 宽度无效时直接沿用传入的高度参数
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0) {
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            int columns = mColumns > 0 ? mColumns : 1;
            int horizontalSpace = mHorizontalSpace > 0 ? mHorizontalSpace : 0;
            int verticalSpace = mVerticalSpace > 0 ? mVerticalSpace : 0;
            // Gaps between columns are subtracted before the width is split. For example, 400 px
            // of content, 4 columns and an 8 px gap give (400 - 3*8) / 4 = 94 px per column.
            float colWidth = (float) (contentWidth - (columns - 1) * horizontalSpace) / columns;
            int childCount = getChildCount();
            int index = 0;
            int childHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    index += 1;
                    // The first visible child is measured with a spec of 0 (unspecified mode) so
                    // it can pick its own height. Every later child is forced to exactly that
                    // height, so all cells share it.
                    int childHeightMeasureSpec = 0;
                    if (childHeight > 0) {
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                    }
                    child.measure(MeasureSpec.makeMeasureSpec((int) colWidth, MeasureSpec.EXACTLY), childHeightMeasureSpec);
                    if (childHeight == 0) {
                        childHeight = child.getMeasuredHeight();
                    }
                }
            }

            // Rows are rounded up from the visible count: 6 children in 4 columns give (6-1)/4+1 =
            // 2 rows, so height is padding + 2 * childHeight + one vertical gap. With no visible
            // children, childHeight stays 0 and only the padding remains.
            int rowCount = (index - 1) / columns + 1;
            height = getPaddingTop() + getPaddingBottom();
            if (rowCount > 0) {
                height += rowCount * childHeight + (rowCount - 1) * verticalSpace;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean ignore, final int l, final int t, final int r, final int b) {
        int total = getChildCount();
        if (total == 0) {
            return;
        }
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int columns = mColumns > 0 ? mColumns : 1;
        int horizontalSpace = mHorizontalSpace > 0 ? mHorizontalSpace : 0;
        int verticalSpace = mVerticalSpace > 0 ? mVerticalSpace : 0;

        int childrenWidth = width - (columns - 1) * horizontalSpace;
        // This uses the same formula as onMeasure, so each cell matches the width its child was
        // measured at.
        float colWidth = (float) childrenWidth / columns;

        int top = getPaddingTop();
        // The left edge is kept as a float and truncated per child, so fractional column widths do
        // not add up to drift across a row.
        float left = getPaddingLeft();
        int childIndex = 0;
        int maxHeight = 0;
        int height;
        for (int i = 0; i < total; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            height = view.getMeasuredHeight();
            view.layout((int) left, top, (int) (left + colWidth), top + height);

            if (maxHeight < height) {
                maxHeight = height;
            }
            // After the last column, the cursor returns to the left padding and moves down by the
            // tallest child of the finished row plus the vertical gap.
            if (childIndex >= columns - 1) {
                left = getPaddingLeft();
                top += maxHeight + verticalSpace;
                maxHeight = 0;
                childIndex = 0;
            } else {
                childIndex++;
                left += colWidth + horizontalSpace;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSpaceDrawable != null) {
            int total = getChildCount();
            int columns = mColumns;
            // Rows are rounded up over all children, GONE ones included; for example, 7 children
            // in 3 columns give 3 rows.
            int rows = total / columns;
            if (rows * columns < total) {
                rows++;
            }
            // A full-width band, mVerticalSpace tall, is drawn just under the first child of each
            // row except the last.
            for (int i = 0; i < rows - 1; i++) {
                View v = getChildAt(i * columns);
                mSpaceDrawable.setBounds(0, v.getBottom(), getWidth(), v.getBottom() + mVerticalSpace);
                mSpaceDrawable.draw(canvas);
            }
            // Full-height bands, mHorizontalSpace wide, start at the right edge of first-row
            // children from index 1 up to the lesser of the child count and the column count.
            for (int i = 1; i < Math.min(total, columns); i++) {
                View v = getChildAt(i);
                mSpaceDrawable.setBounds(v.getRight(), 0, v.getRight() + mHorizontalSpace, getHeight());
                mSpaceDrawable.draw(canvas);
            }
        }
        // Dividers are painted before the children, so children draw over any overlap.
        super.dispatchDraw(canvas);
    }
}
