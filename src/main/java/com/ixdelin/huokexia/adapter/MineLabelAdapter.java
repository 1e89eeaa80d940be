/*
 * Binds rows of the mine-page menu: a title, a subtitle that is cleared when empty, and a label
 * image loaded through GlideUtils that is hidden when its source string is empty.
 */
package com.ixdelin.huokexia.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.bean.MineBean;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.GlideUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseutile.adapter.ViewHolder;

import java.util.List;

public class MineLabelAdapter extends RecyclerViewAdapter<MineBean.MenuListBean> {

    public MineLabelAdapter(@NonNull RecyclerView recyclerView, List<MineBean.MenuListBean> items, int layoutId) {
        super(recyclerView, items, layoutId);
    }

    /**
     * Reads the row through items.get(position) rather than the bean argument.
     */
    @Override
    protected void convert(ViewHolder holder, MineBean.MenuListBean menuListBean, int position) {
        holder.setText(R.id.tv_label_title, items.get(position).getTitle());
        ImageView label = holder.findView(R.id.iv_label_tag);
        // The subtitle is set only when it is non-empty. Otherwise the text view is cleared, as
        // the row may be reused.
        if (!EmptyUtils.isStringEmpty(items.get(position).getSubTitle())) {
            holder.setText(R.id.tv_label_desc, items.get(position).getSubTitle());
        } else {
            holder.setText(R.id.tv_label_desc, "");
        }
        // The label string is passed to GlideUtils as the image source. An empty one hides the
        // image view instead of starting a load.
        if (!EmptyUtils.isStringEmpty(items.get(position).getLabel())) {
            label.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getContext(), items.get(position).getLabel(), label);
        } else {
            label.setVisibility(View.GONE);
        }
    }
}
