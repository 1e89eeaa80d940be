/*
 * Renders each option of one filter group as a grid cell, labelled with its name and styled by its
 * value. It stores the caller's list reference, reads it on every call and keeps no selection of
 * its own. To restyle cells, a caller changes filterContentValue in that list and calls
 * notifyDataSetChanged.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.FilterBean;

import java.util.List;

/**
 * Filter chip grid. An option counts as selected when its filterContentValue is "1".
 */
public class FilterGridAdapter extends BaseAdapter {

    private List<FilterBean.ContentBean> filters;
    private Context context;

    public FilterGridAdapter(Context context, List<FilterBean.ContentBean> filters) {
        this.filters = filters;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty list shows no cells.
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an option that moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        FilterHolder holder;
        if (convertView==null){
            // Inflated with no parent, so the root layout params in the item XML are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_filter_gv,null);
            holder=new FilterHolder();
            // The lookup happens once per inflated view; later bindings only read the holder.
            holder.textView=convertView.findViewById(R.id.tv_gv_filter);
            convertView.setTag(holder);
        }else {
            // Reused views give back the holder stored in their tag when they were first inflated.
            holder= (FilterHolder) convertView.getTag();
        }

        // Both the label and the style read the same position, so they always describe one option.
        TextView view=holder.textView;
        view.setText(filters.get(position).getFilterContentName());

        // Comparing from the literal means a null value simply counts as unselected.
        if("1".equals(filters.get(position).getFilterContentValue())){
            //设置选中的时候的背景
            view.setBackground(context.getResources().getDrawable(R.drawable.bg_filter_selected));
            // Background and text color are set on both branches, so a recycled view never keeps
            // another option's style.
            view.setTextColor(context.getResources().getColor(R.color.text_order_money));
        }else {
            //设置未选中的时候的背景
            view.setBackground(context.getResources().getDrawable(R.drawable.gv_shape_unselect));
            view.setTextColor(context.getResources().getColor(R.color.text_dark_blue));
        }

        return convertView;
    }

    /**
     * This is an inner class rather than a static one, so each holder also keeps a reference to
     * the adapter.
     */
    private class FilterHolder{
        TextView textView;
    }
}
