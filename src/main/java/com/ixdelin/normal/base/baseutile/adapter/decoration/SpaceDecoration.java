/*
 * Adds gaps around list, grid and staggered-grid cells through item offsets alone, drawing
 * nothing. For data rows it splits each column's share of the width so every cell keeps the same
 * width, while the gaps between cells (and at the outer edges when includeEdge is set) equal
 * space. Every data cell also gets space after it along the scroll axis. Header and footer rows of
 * a RecyclerViewAdapter get no offset unless applyToHeaderFooter is set.
 */
package com.ixdelin.normal.base.baseutile.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;
    /**
     * Adds space on the outer sides of the first and last columns.
     */
    private boolean includeEdge;
    /**
     * Adds space before the first row of data cells (to their left when horizontal), and before
     * headers and footers when applyToHeaderFooter is on.
     */
    private boolean includeTop;
    private boolean applyToHeaderFooter;

    /**
     * Gaps of the given size between cells; edges, the first row's top and header or footer rows
     * get one only when the matching setter turns it on.
     */
    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setIncludeTop(boolean includeTop) {
        this.includeTop = includeTop;
    }

    public void setApplyToHeaderFooter(boolean applyToHeaderFooter) {
        this.applyToHeaderFooter = applyToHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int hc = 0;
        int fc = 0;
        if (parent.getAdapter() instanceof RecyclerViewAdapter) {
            hc = ((RecyclerViewAdapter) parent.getAdapter()).getHeaderCount();
            fc = ((RecyclerViewAdapter) parent.getAdapter()).getFooterCount();
        }


        int orientation = RecyclerView.HORIZONTAL;
        int spanCount = 0;
        int spanIndex = 0;

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            // The span index comes from the layout params these managers attach to their children,
            // which the cast relies on.
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (manager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) manager).getOrientation();
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) manager).getOrientation();
            // A plain list is treated as a grid with one column.
            spanIndex = 0;
            spanCount = 1;
        }


        // Data rows run from hc up to the item count minus the footers.
        if (pos >= hc && pos < parent.getAdapter().getItemCount() - fc) {
            // regular Item

            //由于每行都只有spanCount个item，所以第n个item的spanIndex即所在的列号
            if (orientation == RecyclerView.VERTICAL) {
                //不计算Header、footer占位。
                float itemWidth = (parent.getWidth() - space * ((includeEdge ? 1 : -1) + spanCount)) / (float) spanCount;

                // There are spanCount + 1 gaps with edges and spanCount - 1 without, so itemWidth
                // is what each cell keeps once they are taken out.
                float columnWidth = parent.getWidth() / (float) spanCount;
                // E.g. width 300, 3 spans, space 10, includeEdge: itemWidth 86.67 and columnWidth
                // 100. Span 0 gets left 10 and right 3, span 1 gets left 6 and right 7, and span 2
                // gets left 3 and right 10, so the edges are 10 and the inner gaps about 10.
                int left = (int) ((includeEdge ? space : 0) + (space + itemWidth) * spanIndex - spanIndex * columnWidth);
                outRect.left = left;
                // Right takes whatever of the column the left offset and the cell width leave,
                // which also absorbs the truncation of left.
                outRect.right = (int) (columnWidth - outRect.left - itemWidth);

                // pos - hc is the data index, so only the first spanCount cells count as the first
                // row; e.g. with 3 spans, data indexes 0 to 2.
                if (pos - hc < spanCount && includeTop) outRect.top = space;
                outRect.bottom = space;
            } else {
                //不计算Header、footer占位。
                float itemHeight = (parent.getHeight() - space * ((includeEdge ? 1 : -1) + spanCount)) / (float) spanCount;

                float columnHeight = parent.getHeight() / (float) spanCount;
                // Mirrors the vertical case along the height: the value used as left in the
                // vertical case becomes bottom here, and top takes the rest.
                int bottom = (int) ((includeEdge ? space : 0) + (space + itemHeight) * spanIndex - spanIndex * columnHeight);
                outRect.bottom = bottom;
                outRect.top = (int) (columnHeight - outRect.bottom - itemHeight);

                // With includeTop, the first row of cells along the scroll axis gets space on its
                // left; every cell gets space on its right.
                if (pos - hc < spanCount && includeTop) outRect.left = space;
                outRect.right = space;
            }
        } else if (applyToHeaderFooter) {
            if (orientation == RecyclerView.VERTICAL) {
                // Header and footer rows take only edge space on the sides and includeTop space
                // before them, with nothing after.
                outRect.left = includeEdge ? space : 0;
                outRect.right = includeEdge ? space : 0;
                outRect.top = includeTop ? space : 0;
            } else {
                outRect.bottom = includeEdge ? space : 0;
                outRect.top = includeEdge ? space : 0;
                outRect.left = includeTop ? space : 0;
            }
        }
    }
}
