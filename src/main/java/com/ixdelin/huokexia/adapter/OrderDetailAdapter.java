/*
 * Builds the top level of a nested order-detail list. Each credit-info group becomes one row
 * holding its own RecyclerView, which gets an OrderDetailSecondAdapter for that group's entries
 * and fold flag. All rows share one layout and one view type, so the create and bind helpers
 * handle every row.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.OrderDetailBean;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {

    private List<OrderDetailBean.UserCreditInfoBean> items;

    private LayoutInflater inflater;//转换器

    private Context context;

    public OrderDetailAdapter(Context context, List<OrderDetailBean.UserCreditInfoBean> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFirstViewHolder(parent, viewType);
    }

    /**
     * The cast holds because createFirstViewHolder is the only place holders are made.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFirstViewHolder((FirstLevelViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public FirstLevelViewHolder createFirstViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_orderdetail_first, parent, false);
        return new FirstLevelViewHolder(view);
    }

    public void bindFirstViewHolder(@NonNull FirstLevelViewHolder holder, int position) {
        // A new layout manager and adapter are set on every bind, so a reused row shows the group
        // at its new position. The group's fold flag decides whether its main titles can collapse.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OrderDetailSecondAdapter adapter = new OrderDetailSecondAdapter(context, items.get(position).getList(), items.get(position).isFold());
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Holds only the nested list that the second-level adapter fills.
     */
    class FirstLevelViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        public FirstLevelViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_orderdetail_first);
        }
    }

}
