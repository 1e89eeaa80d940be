/*
 * Shows a list of filter groups, each as either a money range with two edit fields or a grid of
 * option tabs, chosen by the group's display type. Edits and taps are written straight back into
 * the content entries of the FilterBean objects in the filters list, so the caller reads the
 * choices from that same list afterwards. Money rows keep the low and high text in the first two
 * content entries. Tab rows mark each entry "1" when selected and "0" when not, and single-select
 * groups clear the other entries on a tap.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.FilterBean;
import com.ixdelin.normal.base.baseview.NoScrollGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter changes the values of these groups' content entries in place but never adds or
     * removes groups.
     */
    private List<FilterBean> filters;

    private LayoutInflater inflater;//转换器

    /**
     * The two view types that getItemViewType returns.
     */
    private final int viewTypeMoney = 0;

    private final int viewTypeTabs = 1;

    private Context context;

    /**
     * The list is stored as given, so changes the caller makes to it show only after a notify
     * call.
     */
    public FilterAdapter(Context context, List<FilterBean> filters) {
        this.filters = filters;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two constants, but getItemViewType returns
        // only 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case viewTypeMoney:
                view = inflater.inflate(R.layout.item_filter_money, parent, false);
                viewHolder = new MoneyViewHolder(view);
                break;
            case viewTypeTabs:
                view = inflater.inflate(R.layout.item_filter_tabs, parent, false);
                viewHolder = new TabsViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Captured as final so that the grid click handler below decides between single and
        // multiple select using this group's type.
        final String displayType = filters.get(position).getDisplayType();
        if (holder instanceof MoneyViewHolder) {
            MoneyViewHolder moneyVH = (MoneyViewHolder) holder;
            moneyVH.title.setText(filters.get(position).getClassificationName());
            // A reused holder first drops the watchers of its former group, so the texts set here
            // are not written into that group.
            moneyVH.lowMoney.removeTextChangedListener(moneyVH.lowWatcher);
            moneyVH.highMoney.removeTextChangedListener(moneyVH.highWatcher);
            // The group must have at least two content entries, with entry 0 holding the low bound
            // and entry 1 the high bound. With fewer entries, get throws
            // IndexOutOfBoundsException.
            moneyVH.lowMoney.setText(filters.get(position).getContent().get(0).getFilterContentValue());
            moneyVH.highMoney.setText(filters.get(position).getContent().get(1).getFilterContentValue());
            // Each watcher is stored in the holder as it is added so that the next bind can remove
            // it. It writes every edit back into the entry for the captured position; for example,
            // typing "5000" in the low field sets entry 0's value to "5000".
            moneyVH.lowMoney.addTextChangedListener(moneyVH.lowWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    filters.get(position).getContent().get(0).setFilterContentValue(String.valueOf(editable));
                }
            });

            moneyVH.highMoney.addTextChangedListener(moneyVH.highWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    filters.get(position).getContent().get(1).setFilterContentValue(String.valueOf(editable));
                }
            });

        } else if (holder instanceof TabsViewHolder) {
            TabsViewHolder tabsVH = (TabsViewHolder) holder;
            // The copy holds the same ContentBean objects as the group, so selection changes made
            // through it are also seen in filters.
            final List<FilterBean.ContentBean> list = new ArrayList<>();
            list.addAll(filters.get(position).getContent());
            // A new grid adapter and click handler replace the old ones on every bind.
            final FilterGridAdapter adapter = new FilterGridAdapter(context, list);
            tabsVH.title.setText(filters.get(position).getClassificationName());
            tabsVH.gridView.setAdapter(adapter);
            tabsVH.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A value counts as selected only when it equals "1"; any other value,
                    // including null, counts as unselected.
                    boolean isSelected = "1".equals(list.get(i).getFilterContentValue());//是否被选中
                    // Multiple select flips only the tapped entry and leaves the others unchanged.
                    if ("MULTIPLE_SELECT".equals(displayType)) {
                        if (isSelected) {
                            list.get(i).setFilterContentValue("0");
                        } else {
                            list.get(i).setFilterContentValue("1");
                        }
                    } else if ("SINGLE_SELECT".equals(displayType)) {
                        // For single select with values ["1","0","0"], tapping index 2 first
                        // clears index 0 and then sets index 2, giving ["0","0","1"]. Tapping the
                        // selected entry again sets it to "0", which leaves nothing selected. Any
                        // other display type changes nothing, but the grid is still refreshed.
                        for (int j = 0; j < list.size(); j++) {
                            if (j != i) {
                                if ("1".equals(list.get(j).getFilterContentValue())) {
                                    list.get(j).setFilterContentValue("0");
                                }
                            }
                        }
                        if (isSelected) {
                            list.get(i).setFilterContentValue("0");
                        } else {
                            list.get(i).setFilterContentValue("1");
                        }
                    }
                    // Redraws the grid so the new values show, then logs the tap through the
                    // Sensors helper.
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only "SCOPE_WRITE" groups get the money layout; every other display type, null included,
        // gets the tab grid.
        if ("SCOPE_WRITE".equals(filters.get(position).getDisplayType())) {
            return viewTypeMoney;
        }
        return viewTypeTabs;
    }

    /**
     * Created only for viewTypeMoney. The views are looked up once here and reused across binds.
     */
    private class MoneyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private EditText lowMoney, highMoney;
        // The watchers of the group this holder was last bound to.
        private TextWatcher lowWatcher, highWatcher;

        public MoneyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_money_title);
            lowMoney = itemView.findViewById(R.id.et_low_money);
            highMoney = itemView.findViewById(R.id.et_high_money);
        }
    }

    /**
     * The grid's adapter and item click handler are replaced each time this holder is bound.
     */
    private class TabsViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private NoScrollGridView gridView;

        public TabsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_tabs_title);
            gridView = itemView.findViewById(R.id.gv_tabs_filter);
        }
    }
}
