/*
 * Binds each home-page order row: the amount and cycle in an asset font, the formatted order time,
 * location, user description, income text, and a flowed tag list that is hidden when empty. The
 * buy button is enabled with "抢单" while the order is for sale and disabled with "已被抢" otherwise.
 */
package com.ixdelin.huokexia.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.HomeOrderBean;
import com.ixdelin.huokexia.utils.DateUtils;
import com.ixdelin.huokexia.utils.FlowLayoutManager;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;

import java.util.List;

public class HomeOrderAdapter extends RecyclerViewAdapter<HomeOrderBean> {

    /**
     * Loaded once in the constructor and reused for every row.
     */
    private Typeface typeface;//字体

    public HomeOrderAdapter(@NonNull RecyclerView recyclerView, List<HomeOrderBean> items, int layoutId) {
        super(recyclerView, items, layoutId);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-Medium.otf");
    }

    @Override
    protected void convert(ViewHolder holder, HomeOrderBean homeOrderBean, int position) {
        TextView loanAmount = holder.findView(R.id.tv_order_money);
        TextView cycleTime = holder.findView(R.id.tv_order_month);
        loanAmount.setTypeface(typeface);
        cycleTime.setTypeface(typeface);

        // A new layout manager is set on every bind, and the tag adapter is then replaced through
        // holder.setAdapter.
        RecyclerView tagRecycler = holder.findView(R.id.rv_order_tags);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(getContext(), true);
        tagRecycler.setLayoutManager(flowLayoutManager);

        // The raw order time is turned into a string before DateUtils formats it.
        holder.setText(R.id.tv_order_time, DateUtils.formatOrderTime("" + items.get(position).getOrderTime()));
        holder.setText(R.id.tv_order_money, "" + items.get(position).getLoanAmount());
        holder.setText(R.id.tv_order_month, "" + items.get(position).getCycleTime());
        holder.setText(R.id.tv_order_locationjob, items.get(position).getLocationInfo());
        holder.setText(R.id.tv_order_name, items.get(position).getUserDesc());
        holder.setText(R.id.tv_order_des, items.get(position).getIncomeInfo());

        holder.setAdapter(R.id.rv_order_tags, new TagsAdapter(tagRecycler, items.get(position).getLoanTagsDesc(), R.layout.item_order_tags));

        TextView orderBuy = holder.findView(R.id.tv_order_buy);
        // Visibility is set in both branches, so a reused row never keeps the previous order's
        // state.
        if (EmptyUtils.isListEmpty(items.get(position).getLoanTagsDesc())) {
            tagRecycler.setVisibility(View.GONE);
        } else {
            tagRecycler.setVisibility(View.VISIBLE);
        }

        //如果该订单未被抢
        if (items.get(position).isForSale()) {
            // Both branches set the enabled state and the text, so a reused button always matches
            // this order.
            orderBuy.setEnabled(true);
            orderBuy.setText("抢单");
        } else {
            orderBuy.setEnabled(false);
            orderBuy.setText("已被抢");
        }
    }
}
