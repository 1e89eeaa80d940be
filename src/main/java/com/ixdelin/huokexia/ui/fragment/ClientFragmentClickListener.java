/*
 * Forwards a click to the fragment's retry handler, then reports the same view to the Sensors
 * analytics auto-tracking helper, so the retry runs before the click is tracked.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClientFragmentClickListener implements View.OnClickListener {
  private final ClientFragment fragment;

  ClientFragmentClickListener(ClientFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    fragment.onRetryClick(view);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
