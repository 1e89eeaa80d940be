/*
 * Binds OrderFragment's list and status views by id when the layout is inflated, and nulls them on
 * unbind. Both lookups throw if their id is missing from the layout.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.MutiStatusView;

public class OrderFragment_ViewBinding implements Unbinder {
    private OrderFragment target;

    @UiThread
    public OrderFragment_ViewBinding(OrderFragment target, View source) {
        this.target = target;

        target.homeOrderRv = Utils.findRequiredViewAsType(source, R.id.home_order_rv, "field 'homeOrderRv'", RecyclerView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'statusView'", MutiStatusView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target first makes a second unbind call throw instead of clearing the views
        // twice.
        OrderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeOrderRv = null;
        target.statusView = null;
    }
}
