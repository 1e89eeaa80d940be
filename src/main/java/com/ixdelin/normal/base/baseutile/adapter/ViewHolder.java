/*
 * Wraps a row view and caches child lookups by id, so findView searches the view hierarchy once
 * per id. Each setter fetches a child through findView, changes it and returns the holder so calls
 * can be chained.
 */
package com.ixdelin.normal.base.baseutile.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public ViewHolder(View view) {
        super(view);
        views = new SparseArray<>();
    }

    public <T extends View> T findView(@IdRes int id) {
        View view = views.get(id);
        // A missing id yields null, which is stored but still reads as absent, so that id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(@IdRes int id, String value) {
        TextView view = findView(id);
        view.setText(value);
        return this;
    }

    public ViewHolder setAdapter(@IdRes int id, RecyclerView.Adapter adapter) {
        RecyclerView view = findView(id);
        view.setAdapter(adapter);
        return this;
    }

    public ViewHolder setVisible(@IdRes int id, boolean visible) {
        View view = findView(id);
        // Hidden views use GONE, so they take no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = findView(id);
        view.setOnClickListener(listener);
        return this;
    }


}
