/*
 * Draws a solid-colour line after each row of a RecyclerView: below the row in vertical lists and
 * to its right in horizontal ones. getItemOffsets reserves dividerSize on that side, and
 * onDrawOver paints the ColorDrawable into that space on top of the children. When the adapter is
 * a RecyclerViewAdapter, its header, footer and data counts decide which rows get a line. The two
 * setters extend the line to headers, footers and the last data row.
 */
package com.ixdelin.normal.base.baseutile.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * One drawable serves every line; only its bounds change between draws.
     */
    private ColorDrawable divider;
    private boolean includeHeaderFooter;
    private int dividerSize;
    private int startPadding;
    private int endPadding;
    /**
     * Off by default, so the last data row still gets reserved space from getItemOffsets but no
     * line unless this is set.
     */
    private boolean drawLastItem;

    /**
     * A line of the given colour and size, inset by the given paddings along the cross axis.
     */
    public DividerDecoration(int color, int dividerSize, int startPadding, int endPadding) {
        this.divider = new ColorDrawable(color);
        this.dividerSize = dividerSize;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    public void setIncludeHeaderFooter(boolean includeHeaderFooter) {
        this.includeHeaderFooter = includeHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int hc = 0;
        int fc = 0;
        // Other adapters leave both counts at 0, so every row counts as data.
        if (parent.getAdapter() instanceof RecyclerViewAdapter) {
            hc = ((RecyclerViewAdapter) parent.getAdapter()).getHeaderCount();
            fc = ((RecyclerViewAdapter) parent.getAdapter()).getFooterCount();
        }

        // Stays horizontal when the layout manager is absent or is none of the three types below.
        int orientation = RecyclerView.HORIZONTAL;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
        } else if (manager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) manager).getOrientation();
        } else if (manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) manager).getOrientation();
        }

        // E.g. with 1 header, 5 items, 1 footer and no load-more row there are 7 rows: positions 1
        // to 5 get the offset, and 0 and 6 get it only with includeHeaderFooter.
        if ((pos >= hc && pos < parent.getAdapter().getItemCount() - fc)
                || includeHeaderFooter) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = dividerSize;
            } else {
                outRect.right = dividerSize;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) return;
        int hc = 0;
        int fc = 0;
        // For other adapters the whole item count is treated as data, with no headers.
        int listItemCount = parent.getAdapter().getItemCount();
        if (parent.getAdapter() instanceof RecyclerViewAdapter) {
            hc = ((RecyclerViewAdapter) parent.getAdapter()).getHeaderCount();
            fc = ((RecyclerViewAdapter) parent.getAdapter()).getFooterCount();
            listItemCount = ((RecyclerViewAdapter) parent.getAdapter()).getDataCount();
        }

        // From here on, listItemCount is the index just past the last data row.
        listItemCount = listItemCount + hc;

        int orientation = RecyclerView.HORIZONTAL;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
        } else if (manager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) manager).getOrientation();
        } else if (manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) manager).getOrientation();
        }

        int parentStart;
        int parentEnd;

        if (orientation == RecyclerView.VERTICAL) {
            // The line spans the padded width of the list, shortened by startPadding and
            // endPadding; horizontal lists apply the same rule to the height.
            parentStart = parent.getPaddingLeft() + startPadding;
            parentEnd = parent.getWidth() - parent.getPaddingRight() - endPadding;
        } else {
            parentStart = parent.getPaddingTop() + startPadding;
            parentEnd = parent.getHeight() - parent.getPaddingBottom() - endPadding;
        }


        // Only attached children are visited, so lines are drawn for visible rows only.
        int childCount = parent.getChildCount();
        //遍历绘制可见的子View
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            final int pos = parent.getChildAdapterPosition(childView);

            // 普通 Item、最后一个 Item、Header/Footer 分别判断是否绘制
            boolean gotoDraw = (pos >= hc && pos < listItemCount - 1)
                    || (pos == listItemCount - 1 && drawLastItem)
                    || ((pos < hc
                    || pos >= listItemCount)
                    && includeHeaderFooter);

            // E.g. 1 header and 5 items give listItemCount 6: rows 1 to 4 always draw, row 5 draws
            // only with drawLastItem, and row 0 or rows from 6 on draw only with
            // includeHeaderFooter.
            if (gotoDraw) {
                if (orientation == RecyclerView.VERTICAL) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    // Starts below the child's bottom margin, inside the space getItemOffsets
                    // reserved.
                    int top = childView.getBottom() + params.bottomMargin;
                    int bottom = top + dividerSize;
                    divider.setBounds(parentStart, top, parentEnd, bottom);
                    divider.draw(c);
                } else {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    int left = childView.getRight() + params.rightMargin;
                    int right = left + dividerSize;
                    divider.setBounds(left, parentStart, right, parentEnd);
                    divider.draw(c);
                }
            }
        }

    }
}
