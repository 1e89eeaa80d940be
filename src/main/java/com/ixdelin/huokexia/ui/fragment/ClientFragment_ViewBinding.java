/*
 * Wires a ClientFragment's view fields from a given root view and sends clicks on the filter
 * button and the two popup buttons to onViewClicked. Every lookup tolerates a missing view and
 * leaves the field null, so the same wiring serves both the fragment layout and the filter popup
 * layout. unbind nulls the fields and detaches the click listeners, and it may run only once per
 * instance.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.MutiStatusView;

public class ClientFragment_ViewBinding implements Unbinder {
  private ClientFragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners; each stays null when its view
   * is absent from the root.
   */
  private View viewRightSignLayout;

  private View viewPopReset;

  private View viewPopSure;

  @UiThread
  public ClientFragment_ViewBinding(final ClientFragment target, View source) {
    this.target = target;

    View view;
    target.rvClient = Utils.findOptionalViewAsType(source, R.id.rv_client, "field 'rvClient'", RecyclerView.class);
    // The click listener is attached only when the view is found; a missing view gets a null field
    // and no listener.
    view = source.findViewById(R.id.ll_right_sign_layout);
    target.llRightSignLayout = Utils.castView(view, R.id.ll_right_sign_layout, "field 'llRightSignLayout'", LinearLayout.class);
    if (view != null) {
      viewRightSignLayout = view;
      // DebouncingOnClickListener filters rapid repeat clicks before onViewClicked runs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    target.tvClientFiltrate = Utils.findOptionalViewAsType(source, R.id.tv_client_filtrate, "field 'tvClientFiltrate'", TextView.class);
    target.tvFiltrateNum = Utils.findOptionalViewAsType(source, R.id.tv_filtrate_num, "field 'tvFiltrateNum'", TextView.class);
    target.rvFilter = Utils.findOptionalViewAsType(source, R.id.rv_filter, "field 'rvFilter'", RecyclerView.class);
    view = source.findViewById(R.id.btn_pop_reset);
    target.btnPopReset = Utils.castView(view, R.id.btn_pop_reset, "field 'btnPopReset'", Button.class);
    if (view != null) {
      viewPopReset = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_pop_sure);
    target.btnPopSure = Utils.castView(view, R.id.btn_pop_sure, "field 'btnPopSure'", Button.class);
    if (view != null) {
      viewPopSure = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    target.statusView = Utils.findOptionalViewAsType(source, R.id.statusView, "field 'statusView'", MutiStatusView.class);
    target.swRefresh = Utils.findOptionalViewAsType(source, R.id.sw_refresh, "field 'swRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientFragment target = this.target;
    // A second unbind throws IllegalStateException because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvClient = null;
    target.llRightSignLayout = null;
    target.tvClientFiltrate = null;
    target.tvFiltrateNum = null;
    target.rvFilter = null;
    target.btnPopReset = null;
    target.btnPopSure = null;
    target.statusView = null;
    target.swRefresh = null;

    if (viewRightSignLayout != null) {
      viewRightSignLayout.setOnClickListener(null);
      viewRightSignLayout = null;
    }
    if (viewPopReset != null) {
      viewPopReset.setOnClickListener(null);
      viewPopReset = null;
    }
    if (viewPopSure != null) {
      viewPopSure.setOnClickListener(null);
      viewPopSure = null;
    }
  }
}
