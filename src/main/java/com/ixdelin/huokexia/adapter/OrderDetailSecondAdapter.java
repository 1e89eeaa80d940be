/*
 * Builds the second level of the order-detail list. Each entry becomes a main-title or
 * second-title row depending on its index, and each row nests a list of key/value lines drawn by
 * ContentAdapter. When fold is true, main-title rows show an icon and toggle their content on tap.
 * The state is stored in the entry's open flag, so a later bind restores it. Second-title rows
 * have no toggle.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.OrderDetailBean;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OrderDetailSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderDetailBean.UserCreditInfoBean.ListBeanX> items;

    private LayoutInflater inflater;//转换器

    private Context context;

    private final int viewTypeMainTitle = 0;

    private final int viewTypeSecondTitle = 1;

    /**
     * Set only in the constructor from a primitive boolean, so it is never null when it is unboxed
     * in onBindViewHolder.
     */
    private Boolean fold;

    public OrderDetailSecondAdapter(Context context, List<OrderDetailBean.UserCreditInfoBean.ListBeanX> items, boolean fold) {
        this.items = items;
        this.context = context;
        this.fold = fold;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, but getItemViewType returns only 0 or 1.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case viewTypeMainTitle:
                view = inflater.inflate(R.layout.item_orderdetail_main_title, parent, false);
                holder = new MainTitleViewHolder(view);
                break;
            case viewTypeSecondTitle:
                view = inflater.inflate(R.layout.item_orderdetail_second_title, parent, false);
                holder = new SecondTitleViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MainTitleViewHolder) {
            final MainTitleViewHolder mainHolder = (MainTitleViewHolder) holder;
            mainHolder.titleView.setText(items.get(position).getName());
            // A new layout manager and ContentAdapter are set on every bind, so a reused row shows
            // this entry's lines.
            mainHolder.contentList.setLayoutManager(new LinearLayoutManager(context));
            mainHolder.contentList.setAdapter(new ContentAdapter(mainHolder.contentList, items.get(position).getList(), R.layout.item_orderdetail_content));
            // The fold icon, initial visibility and tap handler are set only when the parent group
            // is foldable.
            if (fold) {
                mainHolder.foldIcon.setVisibility(View.VISIBLE);
                // A new bind shows the stored open flag, not the state the layout starts in.
                mainHolder.contentList.setVisibility(items.get(position).isOpen() ? View.VISIBLE : View.GONE);
                mainHolder.foldIcon.setImageDrawable(context.getResources().getDrawable(items.get(position).isOpen() ? R.drawable.ic_is_fold : R.drawable.ic_isnt_fold));
                // The handler flips the open flag, the content visibility and the icon together.
                // For example, tapping an open entry hides its content, stores false and shows
                // ic_isnt_fold. notifyDataSetChanged then rebinds all rows, which reapplies the
                // same state from the flags.
                mainHolder.titleBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (items.get(position).isOpen()) {
                            mainHolder.contentList.setVisibility(View.GONE);
                            items.get(position).setOpen(false);
                            mainHolder.foldIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_isnt_fold));
                        } else {
                            mainHolder.contentList.setVisibility(View.VISIBLE);
                            items.get(position).setOpen(true);
                            mainHolder.foldIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_is_fold));
                        }
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

        } else if (holder instanceof SecondTitleViewHolder) {
            SecondTitleViewHolder secondHolder = (SecondTitleViewHolder) holder;
            secondHolder.titleView.setText(items.get(position).getName());
            secondHolder.contentList.setLayoutManager(new LinearLayoutManager(context));
            secondHolder.contentList.setAdapter(new ContentAdapter(secondHolder.contentList, items.get(position).getList(), R.layout.item_orderdetail_content));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries with index 1 become main titles, and any other index becomes a second title.
        if ((items.get(position)).getIndex() == 1) {
            return viewTypeMainTitle;
        }
        return viewTypeSecondTitle;
    }

    /**
     * titleBar is the view that takes the fold tap, and foldIcon shows the current state.
     */
    private class MainTitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        ImageView foldIcon;

        RecyclerView contentList;

        LinearLayout titleBar;

        public MainTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_orderdetail_title);
            foldIcon = itemView.findViewById(R.id.iv_content_isFold);
            contentList = itemView.findViewById(R.id.rv_orderdetail_main);
            titleBar = itemView.findViewById(R.id.ll_orderdetail_title);
        }
    }

    private class SecondTitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        RecyclerView contentList;

        public SecondTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_orderdetail_key);
            contentList = itemView.findViewById(R.id.rv_orderdetail_second);
        }
    }

    /**
     * Inside this inner class, items is the list handed to the base adapter, which holds this
     * row's lines, not the outer adapter's entries.
     */
    private class ContentAdapter extends RecyclerViewAdapter<OrderDetailBean.UserCreditInfoBean.ListBeanX.ListBean> {

        public ContentAdapter(@NonNull RecyclerView recyclerView, List<OrderDetailBean.UserCreditInfoBean.ListBeanX.ListBean> items, int layoutId) {
            super(recyclerView, items, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, OrderDetailBean.UserCreditInfoBean.ListBeanX.ListBean listBean, int position) {
            holder.setText(R.id.tv_ordercontent_key, items.get(position).getName());
            holder.setText(R.id.tv_ordercontent_value, items.get(position).getValue());
            // The divider is hidden on the last line. On other lines it is shown only when the
            // title is "公积金信息" or "资产信息", and any other title leaves it unchanged.
            if (position == items.size() - 1) {
                holder.setVisible(R.id.view_divider, false);
            } else if ("公积金信息".equals(items.get(position).getTitle())) {
                holder.setVisible(R.id.view_divider, true);
            } else if ("资产信息".equals(items.get(position).getTitle())) {
                holder.setVisible(R.id.view_divider, true);
            }
        }
    }
}
