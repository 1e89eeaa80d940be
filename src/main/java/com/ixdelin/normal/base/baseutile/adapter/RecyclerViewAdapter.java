/*
 * Builds a RecyclerView adapter whose rows are header views, then data items, then footer views,
 * then one load-more row while hasMore is set. getItemViewType maps each position to a view type,
 * createItemViewHolder turns that type back into a view, and bindViewHolder wires clicks and hands
 * data rows to the subclass's convert. The load-more row takes its type from loadState, which
 * setHasMore resets; binding the loading row is what calls the load-more listener. In a grid or
 * staggered grid, header and footer rows are stretched across every column.
 */
package com.ixdelin.normal.base.baseutile.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.normal.base.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Adapter rows are counted
 * as headers, then data, then footers, plus one load-more row while hasMore.
 */
public abstract class RecyclerViewAdapter<T>  extends BaseRecyclerViewAdapter<T, RecyclerView.ViewHolder> {

    /**
     * Used as the parent when inflating the load-state rows, and as the source of the context.
     */
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Context context;
    /**
     * getItemLayout returns this by default, so it is both the view type of data rows and the
     * layout inflated for them.
     */
    private int itemLayoutId;

    // 头部
    private static int HEADER_TYPE_BASE = 256;
    /**
     * Keyed by view type, with keys kept sorted, so getItemViewType's keyAt(position) orders
     * headers by key; each holder made for a header wraps this same View.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    // 尾部
    private static int FOOTER_TYPE_BASE = 512;
    /**
     * Same scheme as headerViews, indexed by the position minus the headers and the data.
     */
    private SparseArray<View> footerViews = new SparseArray<>();
    // 加载更多（视图类型：1 加载失败，2 没有更多，3 加载中）
    private int loadState = 4;
    /**
     * Set when onLoadMore is called and cleared by setHasMore, so the loading row asks for one
     * page at a time.
     */
    private boolean loadingMore = false;
    /**
     * Adds the load-more row to getItemCount and isLoadMorePosition; only setHasMore changes it.
     */
    private boolean hasMore = false;
    private OnLoadMoreListener loadMoreListener;
    // 加载布局
    private View loadingView;
    // 加载失败布局
    private View loadFailedView;
    // 没有更多布局
    private View noMoreView;
    // 点击事件
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemViewHolder always returns this package's ViewHolder, so the cast holds for
        // every holder this adapter creates.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Delegates to setFullSpanIfNeeded, which also runs the superclass callback.
        setFullSpanIfNeeded((ViewHolder) holder);
    }

    /**
     * The list is kept by reference and replaces the empty list from the base constructor, so
     * later changes to it show once the caller notifies the adapter.
     */
    public RecyclerViewAdapter(@NonNull RecyclerView recyclerView, List<T> items, @LayoutRes int itemLayoutId) {
        this.recyclerView = recyclerView;
        this.items=items;
        this.itemLayoutId = itemLayoutId;
        this.context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report their map key as the view type; e.g. one header stored under key 256
        // makes position 0 report 256.
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        // Checked before footers because the load-more row is last and its position also passes
        // isFooterPosition. The row reports 3 after setHasMore, and the initial 4 is never
        // reported, since hasMore turns on only inside setHasMore.
        if (isLoadMorePosition(position)) {
            return loadState;
        }
        if (isFooterPosition(position)) {
            int footerPosition = position - getHeaderCount() - getDataCount();
            return footerViews.keyAt(footerPosition);
        }
        // For data rows, e.g. with 2 headers, position 5 is item 3, and getItemLayout chooses its
        // type.
        position = position - getHeaderCount();
        return getItemLayout(getItem(position), position);
    }

    /**
     * Reverses getItemViewType: header and footer keys give back their stored view, 1 to 3 inflate
     * the load-state layouts, and any other type is inflated as a layout resource.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderView(viewType)) {
            return new ViewHolder(headerViews.get(viewType));
        }

        if (isFooterView(viewType)) {
            return new ViewHolder(footerViews.get(viewType));
        }

        // 加载状态对应的布局
        if (viewType == 2) {
            noMoreView = inflater.inflate(R.layout.adapter_no_more, recyclerView, false);
            return new ViewHolder(noMoreView);
        }
        if (viewType == 3) {
            loadingView = inflater.inflate(R.layout.adapter_loading, recyclerView, false);
            return new ViewHolder(loadingView);
        }
        if (viewType == 1) {
            // Kept in a field because bindViewHolder attaches the retry click to the most recently
            // inflated failed view.
            loadFailedView = inflater.inflate(R.layout.adapter_loading_failed, recyclerView, false);
            return new ViewHolder(loadFailedView);
        }
        return new ViewHolder(inflater.inflate(viewType, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Failed row: a click calls onRetry, then setHasMore(true), which switches the row back to
        // type 3. Because loadingMore is cleared, the rebound row then calls onLoadMore as well.
        if (holder.getItemViewType() == 1) {
            loadFailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                        setHasMore(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return;
        }
        // Binding this row is what requests the next page, and only when a listener is set and
        // more data is expected.
        if (holder.getItemViewType() == 3) {
            if (loadMoreListener != null && hasMore && !loadingMore) {
                // Set until setHasMore reports the page, so binding the row again asks no more.
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
            return;
        }
        // Rows before or past the data get no click handlers and are not passed to convert.
        if (isFooterPosition(position) || isHeaderPosition(position))
            return;

        position = position - getHeaderCount();

        // Captured at bind time, so the click listeners report the data index from the last bind,
        // not the holder's current position.
        final int dataPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, dataPosition);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                     return   itemLongClickListener.onItemLongClick(holder.itemView, dataPosition);
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });
        convert(holder, getItem(dataPosition), dataPosition);

    }

    /**
     * 同onBindViewHolder
     */
    protected abstract void convert(ViewHolder holder, T item, int position);

    /**
     * 由item和position得到布局id
     * 用于复杂的Item(根据实体类返回布局)
     */
    public int getItemLayout(T item, int position) {
        // Every data row gets the same layout by default; an override that returns different
        // layout ids gives those rows separate view types and holders.
        return itemLayoutId;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // If the layout manager is set after the adapter, it is null here and no span lookup is
        // installed.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers, footers and the load-more row (which also passes isFooterPosition)
                    // take every column; e.g. with 3 spans a header returns 3 and a data cell
                    // returns 1.
                    return (isHeaderPosition(position) || isFooterPosition(position)) ? gridLayoutManager.getSpanCount()
                            : 1;
                }
            });
        }
    }



    public void setFullSpanIfNeeded(ViewHolder holder) {
        // Runs the superclass callback that onViewAttachedToWindow skips by delegating here.
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isFooterPosition(position) || isHeaderPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered grids have no span lookup, so full span is set on the layout params of
            // each header or footer holder as it attaches.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);

        }
    }

    @Override
    public int getItemCount() {
        // E.g. 2 headers, 10 items, 1 footer and hasMore give 14 rows, and the last one, index 13,
        // is the load-more row.
        return getDataCount() + getHeaderCount() + getFooterCount() + (hasMore ? 1 : 0);
    }

    public int getDataCount() {
        return items.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void setHasMore(boolean hasMore) {
        // Resets the load-more row to the loading state and clears the in-progress flag. The row
        // is inserted, removed or changed, as hasMore turns on, off or stays on.
        boolean hadMore = this.hasMore;
        this.loadState = 3;
        this.loadingMore = false;
        this.hasMore = hasMore;
        // hasMore is already updated at this point, so on removal getItemCount() equals the old
        // last index (14 rows become 13, and index 13 is removed); on insertion, getItemCount() -
        // 1 is the new last index.
        if (hadMore && !hasMore) {
            notifyItemRemoved(getItemCount());
        } else if (!hadMore && hasMore) {
            notifyItemInserted(getItemCount() - 1);
        } else if (hasMore) {
            notifyItemChanged(getItemCount() - 1);
        }

    }

    private boolean isFooterView(int viewType) {
        return footerViews.indexOfKey(viewType) >= 0;
    }

    private boolean isHeaderView(int viewType) {
        return headerViews.indexOfKey(viewType) >= 0;
    }

    private boolean isFooterPosition(int position) {
        // Every position past the data counts, including the load-more row.
        return position >= getHeaderCount() + getDataCount();
    }

    private boolean isLoadMorePosition(int position) {
        return position == getItemCount() - 1 && hasMore;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }


    public RecyclerViewAdapter<T> setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public RecyclerViewAdapter<T> setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onRetry();

        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
       boolean onItemLongClick(View view, int position);
    }
}
