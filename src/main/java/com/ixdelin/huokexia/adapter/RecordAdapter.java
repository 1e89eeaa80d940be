/*
 * Binds money records into RecyclerView rows with a title, a time and a signed, colored amount.
 * The sign and color come from the record type: 0 is treated as outgoing and any other value as
 * incoming.
 */
package com.ixdelin.huokexia.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.MoneyRecordBean;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;

import java.util.List;

public class RecordAdapter extends RecyclerViewAdapter<MoneyRecordBean.RecordsBean> {

    public RecordAdapter(@NonNull RecyclerView recyclerView, List<MoneyRecordBean.RecordsBean> items, int layoutId) {
        super(recyclerView, items, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, MoneyRecordBean.RecordsBean recordsBean, int position) {

        holder.setText(R.id.tv_record_title,items.get(position).getTitle());
        // The time is shown as getOptDate returns it, with no formatting here.
        holder.setText(R.id.tv_record_time,items.get(position).getOptDate());
        TextView amount= holder.findView(R.id.tv_record_num);
        //type  0==>支出    1==>收入
        if(items.get(position).getType()==0){
            amount.setTextColor(getContext().getResources().getColor(R.color.text_dark_blue));
            // %s prints the amount unchanged, so it must not already carry a sign or the row shows
            // two.
            amount.setText(String.format("-%s",items.get(position).getAmount()));
        }else {
            amount.setTextColor(getContext().getResources().getColor(R.color.text_order_money));
            // Every nonzero type lands here, so an unknown type still displays as income.
            amount.setText(String.format("+%s",items.get(position).getAmount()));
        }

    }
}
