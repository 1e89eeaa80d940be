/*
 * Lays every item out in one pass, moving right from the top-left padding by each child's full
 * width, margins included. A line is as tall as its tallest child, and the next line starts below
 * it. No scroll methods are overridden, so the list does not scroll.
 */
package com.ixdelin.huokexia.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps onto a new line when a child no longer fits. The
 * RecyclerView takes the height of all lines when autoMeasure is true.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final boolean autoMeasure;

    public FlowLayoutManager(Context context, boolean autoMeasure) {
        this.autoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Attached views go to scrap first, so each pass rebuilds the layout and can reuse them.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidth = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // The x check lets a child wider than the row sit alone on a line instead of leaving
            // an empty line above it. For example, with width 300 and children of 120, the third
            // child starts at x 240; 240 plus 120 exceeds 300, so it moves to x 0 on the next
            // line.
            if (x + childWidth > width && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // childWidth includes the margins, so the view is placed inset by them on each side.
            layoutDecorated(child, x + lp.leftMargin, y + lp.topMargin,
                    x + childWidth - lp.rightMargin, y + childHeight - lp.bottomMargin);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
