package com.ixdelin.huokexia.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;

import java.util.List;

/**
 * Shows each string as-is in the tv_tags view of the given layout.
 */
public class TagsAdapter extends RecyclerViewAdapter<String> {

    public TagsAdapter(@NonNull RecyclerView recyclerView, List<String> items, int layoutId) {
        super(recyclerView, items, layoutId);

    }

    @Override
    protected void convert(ViewHolder holder, String tag, int position) {

        // Reads from items by position, which is the same entry passed in as tag.
        holder.setText(R.id.tv_tags,items.get(position));

    }
}
