/*
 * Fills a grid of recharge packages, each cell showing the package name, an optional
 * struck-through original price, an optional description and a selected or unselected style. A
 * cell is inflated only when no recycled view is offered and is otherwise rebound through a holder
 * kept in the view's tag. Because of that reuse, each branch in getView sets visibility and colors
 * in both states so one package's look never carries over to another. Selection styling reads each
 * bean's isSelect flag, while selectedPosition is kept apart for callers to read and write.
 */
package com.ixdelin.huokexia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.RechargeBean;
import com.ixdelin.normal.base.baseutile.EmptyUtils;

import java.util.List;

public class RechargeGoodsAdapter extends BaseAdapter {

    /**
     * -1 stands for no package chosen; nothing in this class changes it except
     * setSelectedPosition.
     */
    private int selectedPosition=-1;
    private List<RechargeBean.GoodsBean> goods;
    private Context context;

    /**
     * The list is held as given, so changes a caller makes to it show on the next redraw.
     */
    public RechargeGoodsAdapter(Context context, List<RechargeBean.GoodsBean> goods) {
        this.goods = goods;
        this.context=context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RechargeGoodsHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_recharge_gv,parent,false);
            holder=new RechargeGoodsHolder();
            holder.currentMoneyView=convertView.findViewById(R.id.tv_current_money);
            holder.originMoneyView=convertView.findViewById(R.id.tv_origin_money);
            holder.tipsView=convertView.findViewById(R.id.tv_recharge_tips);
            // The background is a RelativeLayout so its drawable can be swapped between selected
            // and unselected shapes.
            holder.background=convertView.findViewById(R.id.ll_recharge_bg);

            convertView.setTag(holder);
        }else {
            holder= (RechargeGoodsHolder) convertView.getTag();
        }



        TextView currentMoneyView=holder.currentMoneyView;
        TextView tipsView=holder.tipsView;
        TextView originMoneyView=holder.originMoneyView;
        RelativeLayout background=holder.background;

        //开始处理数据

        //判断是否相等如果不相等则说明有折扣价格，否则没有折扣价格
        if(goods.get(position).getOriginPrice().equals(goods.get(position).getCurrentPrice())){
            //如果相等则不用展示原来的价格
            currentMoneyView.setText(goods.get(position).getName());
            originMoneyView.setVisibility(View.GONE);
        }else {
            //当前价格和原价不相等，则需要绘制删除线来展示
            originMoneyView.setPaintFlags(originMoneyView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//删除线
            originMoneyView.setText(goods.get(position).getOriginPrice());
            // In both branches the main text is the package name, not the current price.
            currentMoneyView.setText(goods.get(position).getName());
            originMoneyView.setVisibility(View.VISIBLE);
        }

        //判断描述信息是否为空，如果为空则不展示内容，如果不为空的，则展示内容
        if(!EmptyUtils.isStringEmpty(goods.get(position).getDescription())){
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(goods.get(position).getDescription());
        }else {
            // Hidden rather than left empty so a recycled cell drops the previous package's
            // description and its space.
            tipsView.setVisibility(View.GONE);
        }

        //判断是否被选中，选中和没有选中的样式不同
        if(goods.get(position).isSelect()){
            // Selected cells get the select shape and white text on all three text views; the else
            // branch resets all four views, which recycled cells rely on.
            background.setBackground(context.getResources().getDrawable(R.drawable.gv_recharge_shape_select));
            tipsView.setTextColor(context.getResources().getColor(R.color.white));
            originMoneyView.setTextColor(context.getResources().getColor(R.color.white));
            currentMoneyView.setTextColor(context.getResources().getColor(R.color.white));

        }else {
            background.setBackground(context.getResources().getDrawable(R.drawable.gv_recharge_shape_unselect));
            // The tip text turns orange while the two price views use dark blue.
            tipsView.setTextColor(context.getResources().getColor(R.color.gv_select_orange));
            originMoneyView.setTextColor(context.getResources().getColor(R.color.text_dark_blue));
            currentMoneyView.setTextColor(context.getResources().getColor(R.color.text_dark_blue));
        }



        return convertView;
    }

    private class RechargeGoodsHolder{
        RelativeLayout background;
        TextView currentMoneyView;
        TextView tipsView;
        TextView originMoneyView;
    }
}
