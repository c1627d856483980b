/*
 * Looks up PocketBizDetailFragment's six required detail views in the fragment's inflated root and
 * stores them on the fragment; the fragment keeps this as its Unbinder and calls unbind in
 * onDestroyView to null them again.
 */
package com.valtetro.wa.controller.investor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class PocketBizDetailFragment_ViewBinding implements Unbinder {
  private PocketBizDetailFragment target;

  public PocketBizDetailFragment_ViewBinding(PocketBizDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing or is not a TextView, so the
    // layout must contain all six.
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.tv_detail_location, "field 'locationTextView'", TextView.class);
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.tv_detail_type, "field 'typeTextView'", TextView.class);
    target.cycleLastTextView = Utils.findRequiredViewAsType(source, R.id.tv_detail_last_cycle, "field 'cycleLastTextView'", TextView.class);
    target.cycleCurrentTextView = Utils.findRequiredViewAsType(source, R.id.tv_detail_current_cycle, "field 'cycleCurrentTextView'", TextView.class);
    target.paidTextView = Utils.findRequiredViewAsType(source, R.id.tv_detail_paid, "field 'paidTextView'", TextView.class);
    target.dateStartedTextView = Utils.findRequiredViewAsType(source, R.id.tv_detail_date_started, "field 'dateStartedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PocketBizDetailFragment target = this.target;
    // Only one unbind per binding; the second finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationTextView = null;
    target.typeTextView = null;
    target.cycleLastTextView = null;
    target.cycleCurrentTextView = null;
    target.paidTextView = null;
    target.dateStartedTextView = null;
  }
}
