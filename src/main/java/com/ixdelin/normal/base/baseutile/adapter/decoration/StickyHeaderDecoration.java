package com.ixdelin.normal.base.baseutile.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws group headers over the list and reserves space above the first item of each group. A
 * header is bound once per id and reused from headerCache afterwards.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private boolean ignoreHeaderHeight;
    private StickyHeaderAdapter headerAdapter;
    private Map<Long, RecyclerView.ViewHolder> headerCache;
    private boolean skipAdapterOffset;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.headerAdapter = adapter;
        this.headerCache = new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Unless skipAdapterOffset is set, RecyclerViewAdapter header and footer rows get no
        // offset, and positions are shifted to data indices before reaching headerAdapter.
        if (!skipAdapterOffset && parent.getAdapter() instanceof RecyclerViewAdapter) {
            int hc = ((RecyclerViewAdapter) parent.getAdapter()).getHeaderCount();
            int fc = ((RecyclerViewAdapter) parent.getAdapter()).getFooterCount();
            int dc = ((RecyclerViewAdapter) parent.getAdapter()).getDataCount();
            if (position < hc) {
                return;
            }
            if (position >= (dc + hc)) {
                return;
            }
            if (position >= hc) {
                position = position - hc;
            }
        }


        // NO_POSITION arrives for views whose adapter position is not known yet.
        if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Only a group's first item is pushed down, by the header height, to make room for the
        // header.
        if (isGroupStart(position)) {
            outRect.set(0, getHeaderHeight(getHeaderViewHolder(parent, position).itemView), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * @return if the given position is the start of a header group
     */
    private boolean isGroupStart(int position) {
        // Example ids [5,5,7]: positions 0 and 2 start groups.
        if (position == 0) {
            return true;
        }

        long headerId = headerAdapter.getHeaderId(position - 1);
        return headerId != headerAdapter.getHeaderId(position);
    }

    /**
     * @return if the position has a header
     */
    private boolean hasHeader(int position) {
        // -1 is the reserved "no header" id.
        return headerAdapter.getHeaderId(position) != -1;
    }

    /**
     * Returns the {@link RecyclerView.ViewHolder} of the header at the given pos.
     * The holder is cached per header id.
     *
     * @param parent   The {@link RecyclerView} subclass on which the header will be rendered
     * @param position The position of any item within the group the view should be created for
     * @return The {@link RecyclerView.ViewHolder} to render the header
     */

    private RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView parent, int position) {
        // The holder is bound with the first position seen for this id and is not rebound later.
        long headerId = headerAdapter.getHeaderId(position);
        if (headerCache.containsKey(headerId)) {
            return headerCache.get(headerId);
        }
        RecyclerView.ViewHolder holder = headerAdapter.createHeaderViewHolder(parent);
        final View header = holder.itemView;
        headerAdapter.bindHeaderViewHolder(holder, position);
        // Measured at the parent's exact width with unspecified height, less the parent padding,
        // then laid out at 0,0 so getHeight is valid before drawing. createHeaderViewHolder must
        // return a view with LayoutParams, or reading width throws.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        headerCache.put(headerId, holder);
        return holder;
    }

    /**
     * Draws the headers on the RecyclerView
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) return;
        final int count = parent.getChildCount();
        // -1 matches no valid header, so the first child with a header always draws. After that,
        // one header is drawn per change of id.
        long previousHeaderId = -1;

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (!skipAdapterOffset && parent.getAdapter() instanceof RecyclerViewAdapter) {
                int hc = ((RecyclerViewAdapter) parent.getAdapter()).getHeaderCount();
                int fc = ((RecyclerViewAdapter) parent.getAdapter()).getFooterCount();
                int dc = ((RecyclerViewAdapter) parent.getAdapter()).getDataCount();
                if (adapterPos < hc) {
                    continue;
                }
                if (adapterPos >= (dc + hc)) {
                    continue;
                }
                if (adapterPos >= hc) {
                    adapterPos = adapterPos - hc;
                }
            }

            if (adapterPos == RecyclerView.NO_POSITION || !hasHeader(adapterPos)) {
                continue;
            }

            long headerId = headerAdapter.getHeaderId(adapterPos);
            if (headerId != previousHeaderId) {
                previousHeaderId = headerId;
                final View header = getHeaderViewHolder(parent, adapterPos).itemView;
                // save and restore keep the translate from leaking into later drawing on the
                // canvas.
                canvas.save();
                final int left = child.getLeft();
                final int top = getHeaderOffset(parent, child, header, adapterPos, layoutPos);
                canvas.translate(left, top);
                header.setTranslationX(left);
                header.setTranslationY(top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Calculate the offset of header in pixels in regards to the RecyclerView
     *
     * @param parent     RecyclerView containing the headers
     * @param firstChild The View which is at the first pos
     * @param header     The View which is the header
     * @param adapterPos The pos of first child in adapter
     * @param layoutPos  The pos of first child in RecyclerView
     * @return The offset(in pixels) of the header to be drawn
     */
    private int getHeaderOffset(RecyclerView parent, View firstChild, View header, int adapterPos, int layoutPos) {
        int headerHeight = getHeaderHeight(header);
        // A header normally sits just above its child. Only the topmost child gets the sticky
        // treatment below.
        int top = (int) firstChild.getY() - headerHeight;
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long currentId = headerAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int i_adapterPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                // Shifted to a data index as in onDrawOver; header and footer rows are skipped.
                if (i_adapterPos != RecyclerView.NO_POSITION && !skipAdapterOffset && parent.getAdapter() instanceof RecyclerViewAdapter) {
                    RecyclerViewAdapter adapter = (RecyclerViewAdapter) parent.getAdapter();
                    i_adapterPos = i_adapterPos < adapter.getHeaderCount() || i_adapterPos >= adapter.getHeaderCount() + adapter.getDataCount()
                            ? RecyclerView.NO_POSITION : i_adapterPos - adapter.getHeaderCount();
                }
                if (i_adapterPos != RecyclerView.NO_POSITION) {
                    long nextId = headerAdapter.getHeaderId(i_adapterPos);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        // Example: header 40 px, next header 40 px, next child at y 60 gives -20,
                        // so the current header is pushed 20 px up and meets the incoming one.
                        final int offset = (int) next.getY() - (headerHeight + getHeaderViewHolder(parent, i_adapterPos).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            break;
                        }
                    }
                }
            }
            // Clamping to 0 keeps the header pinned at the top once its first item scrolls off.
            top = Math.max(0, top);
        }
        return top;
    }

    private int getHeaderHeight(View header) {
        // With ignoreHeaderHeight, no space is reserved and headers overlap the items.
        return ignoreHeaderHeight ? 0 : header.getHeight();
    }

    /**
     * Adapter interface for the {@link StickyHeaderDecoration}.
     *
     * @param <T> the {@link android.support.v7.widget.RecyclerView.ViewHolder ViewHolder} type used by this Adapter.
     */
    public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

        /**
         * Returns the header Id for the item at the given pos.
         * A header Id of -1 means the item has no header.
         *
         * @param position the item pos
         * @return the header Id
         */
        long getHeaderId(int position);

        /**
         * Creates a new header View
         *
         * @param parent the header's view parent
         * @return a view holder for the created view
         */
        T createHeaderViewHolder(ViewGroup parent);

        /**
         * Updates the header view to reflect the header data for the given pos
         *
         * @param viewHolder the header view holder
         * @param position   the header pos in the adapter
         */
        void bindHeaderViewHolder(T viewHolder, int position);
    }
}
