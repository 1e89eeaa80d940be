/*
 * Binds payment channels into RecyclerView rows, showing each channel's name and logo and tracking
 * at most one chosen channel. A tap on a row toggles that channel's select flag, clears the flag
 * on every other channel, records the index in selectedPosition and redraws the whole list.
 * Binding then enables or disables the check view from the flag. The flags live on the beans
 * themselves, so the selection stays with the item list passed in, and selectedPosition is -1 when
 * nothing is chosen.
 */
package com.ixdelin.huokexia.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.RechargeBean;
import com.ixdelin.normal.base.baseutile.GlideUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RechargeAdapter extends RecyclerViewAdapter<RechargeBean.PayChannelsBean> {

    /**
     * -1 means no channel chosen; set by the click handler or by callers through
     * setSelectedPosition.
     */
    private int selectedPosition=-1;

    public RechargeAdapter(@NonNull RecyclerView recyclerView, List<RechargeBean.PayChannelsBean> items, int layoutId) {
        super(recyclerView, items, layoutId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    /**
     * Only records the index: it changes no bean's select flag and triggers no redraw, so a caller
     * using it must set the flags to match.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition=selectedPosition;
    }

    @Override
    protected void convert(ViewHolder holder, RechargeBean.PayChannelsBean payChannelsBean, final int position) {
        holder.setText(R.id.tv_recharge_type,items.get(position).getName());
        ImageView imageView= holder.findView(R.id.iv_recharge_icon);
        GlideUtils.loadCroppedImage(getContext(), items.get(position).getLogo(),imageView);
        final TextView view=holder.findView(R.id.ck_recharge);
        // The listener captures the position of this bind; since notifyDataSetChanged rebinds
        // every row, each listener is replaced with the current position after any change.
        holder.setOnClickListener(R.id.ll_recharge_type, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {


                if(items.get(position).isSelect()){
                    //如果当前选择项的任务被选中，需要对点击后对状态改变
                    items.get(position).setSelect(false);
                    //记录当前选择项
                    setSelectedPosition(-1);
                }else {
                    //如果当前选择的任务没有选中，需要改状态为选中
                    items.get(position).setSelect(true);
                    //记录当前选择项
                    setSelectedPosition(position);

                    // Example: with channel 1 selected, tapping channel 3 sets 3, clears 1, and
                    // leaves selectedPosition at 3.
                    for (int i = 0; i < items.size(); i++) {
                        //去除其他之前选中过的选项
                        if(i!=position){
                            if(items.get(i).isSelect()){
                                items.get(i).setSelect(false);
                            }
                        }
                    }
                }
                //全部刷新
                notifyDataSetChanged();
                // Reports the click to the Sensors Data analytics SDK after the list has been
                // marked for redraw.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });



        //在每次获取视图的时候，对view的点击状态进行判断
        if(items.get(position).isSelect()){
            // Both branches set the state so a recycled row never keeps the state of the channel
            // it showed before.
            view.setEnabled(true);
        }else {
            view.setEnabled(false);
        }

    }
}
