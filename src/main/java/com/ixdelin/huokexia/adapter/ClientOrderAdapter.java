/*
 * Binds each grabbed-order row in a list: the loan amount and cycle in a font loaded from assets,
 * the user description, location, grab time, and a flowed tag list that is hidden when it is
 * empty. Two optional listeners set from outside receive the row position. One is for the contact
 * button, and the other is for the mark view, which gets the mark listener only while the order is
 * not lent. Both listeners are read when a row is bound, so they should be set before the list is
 * shown.
 */
package com.ixdelin.huokexia.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.ClientOrderBean;
import com.ixdelin.huokexia.utils.DateUtils;
import com.ixdelin.huokexia.utils.FlowLayoutManager;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ClientOrderAdapter extends RecyclerViewAdapter<ClientOrderBean> {

    /**
     * Loaded once in the constructor and reused for every bound row, so the asset font is not read
     * again on each bind.
     */
    private Typeface typeface;//字体

    private OnContactClickListener contactListener;

    /**
     * Sets the listener for the contact button, not for the whole row.
     */
    public void setOnContactClickListener(OnContactClickListener contactListener) {
        this.contactListener = contactListener;
    }

    public interface OnContactClickListener {
        void onContactClick(int position);
    }

    /**
     * Read at bind time, so rows bound before setMarkListener is called get no mark handler until
     * they are bound again.
     */
    private OnMarkClickListener markListener;

    public ClientOrderAdapter(@NonNull RecyclerView recyclerView, List<ClientOrderBean> items, int layoutId) {
        super(recyclerView, items, layoutId);
        // createFromAsset throws if "DIN-Medium.otf" is not packaged in the app's assets.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-Medium.otf");
    }

    /**
     * Called by the base adapter for each visible row. Every view is set on each call because a
     * reused holder still shows another order's values. The order is read through
     * items.get(position) rather than the bean argument.
     */
    @Override
    protected void convert(ViewHolder holder, final ClientOrderBean clientOrderBean, final int position) {
        TextView moneyText = holder.findView(R.id.tv_order_money);
        TextView monthText = holder.findView(R.id.tv_order_month);
        moneyText.setTypeface(typeface);
        monthText.setTypeface(typeface);

        holder.setText(R.id.tv_order_name, items.get(position).getUserDesc());
        holder.setText(R.id.tv_order_locationjob, items.get(position).getLocationInfo());

        RecyclerView tagRecycler = holder.findView(R.id.rv_order_tags);
        // A new layout manager and TagsAdapter are created on every bind, so a reused row never
        // keeps the previous order's tags.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(getContext(), true);
        tagRecycler.setLayoutManager(flowLayoutManager);

        TagsAdapter tagsAdapter = new TagsAdapter(tagRecycler, items.get(position).getLoanTagsDesc(), R.layout.item_order_tags);
        tagRecycler.setAdapter(tagsAdapter);

        // The empty-string prefix turns the amount and the cycle into strings before setText.
        holder.setText(R.id.tv_order_money, "" + items.get(position).getLoanAmount());
        holder.setText(R.id.tv_order_month, "" + items.get(position).getCycleTime());
        // The raw grab time is turned into a string and formatted by DateUtils before the label
        // prefix is added.
        holder.setText(R.id.tv_client_order_time, "抢单时间: " + DateUtils.formatPlaceOrderTime("" + items.get(position).getPlaceOrderTime()));
        // Both branches set the visibility, because a reused row may still carry the other state.
        if (EmptyUtils.isListEmpty(items.get(position).getLoanTagsDesc())) {
            tagRecycler.setVisibility(View.GONE);
        } else {
            tagRecycler.setVisibility(View.VISIBLE);
        }

        // The handler captures the bound position, reports it to the listener, and then logs the
        // click through the Sensors helper. If no listener is set at bind time, no handler is
        // attached.
        if (contactListener != null) {
            holder.setOnClickListener(R.id.tv_client_order_contact, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    contactListener.onContactClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        TextView markText = holder.findView(R.id.tv_client_order_mark);
        // A lent order gets the grey hint colour and "已放款". Any other order gets dark blue "放款成功"
        // and, if a mark listener exists, a handler that reports its position.
        if (items.get(position).isHasLent()) {
            markText.setTextColor(getContext().getResources().getColor(R.color.edittext_hint_grey));
            markText.setText("已放款");
            // A reused row drops the listener it had, so a tap on a lent order does nothing.
            markText.setOnClickListener(null);
        } else {
            markText.setTextColor(getContext().getResources().getColor(R.color.text_dark_blue));
            markText.setText("放款成功");
            if (markListener != null) {
                markText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        markListener.onMarkClick(position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    /**
     * Rows that are already bound keep the handler they were given until they are bound again.
     */
    public void setMarkListener(OnMarkClickListener markListener) {
        this.markListener = markListener;
    }

    public interface OnMarkClickListener {
        void onMarkClick(int position);
    }
}
