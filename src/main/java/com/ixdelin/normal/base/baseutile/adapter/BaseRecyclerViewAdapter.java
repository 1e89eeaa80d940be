/*
 * Holds the list behind a RecyclerView adapter and reads rows from it by index; the no-argument
 * constructor starts with an empty ArrayList that subclasses may replace.
 */
package com.ixdelin.normal.base.baseutile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items;

    public BaseRecyclerViewAdapter() {
        this(new ArrayList<>());
    }

    public BaseRecyclerViewAdapter(@NonNull List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
