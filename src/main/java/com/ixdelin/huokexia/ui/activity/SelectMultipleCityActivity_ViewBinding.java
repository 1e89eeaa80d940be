/*
 * Wires the activity's five bound view fields from the inflated view and clears them again on
 * unbind. Each lookup throws if its id is missing or has another type, and the quoted field name
 * goes into the message.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.view.SideBar;

public class SelectMultipleCityActivity_ViewBinding implements Unbinder {
  private SelectMultipleCityActivity target;

  @UiThread
  public SelectMultipleCityActivity_ViewBinding(SelectMultipleCityActivity target, View source) {
    this.target = target;

    target.cityList = Utils.findRequiredViewAsType(source, R.id.city_list, "field 'cityList'", ListView.class);
    target.cityDialog = Utils.findRequiredViewAsType(source, R.id.city_dialog, "field 'cityDialog'", TextView.class);
    target.citySidrbar = Utils.findRequiredViewAsType(source, R.id.city_sidrbar, "field 'citySidrbar'", SideBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbartitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbartitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMultipleCityActivity target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.cityList = null;
    target.cityDialog = null;
    target.citySidrbar = null;
    target.toolbar = null;
    target.toolbartitle = null;
  }
}
