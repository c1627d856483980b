/*
 * Looks up the six views of one D&G history row by id and stores them on the row's ViewHolder,
 * then clears them again on unbind. The ViewHolder constructor's ButterKnife.bind call leads here,
 * so the fields are filled before onBindViewHolder writes text into them.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class LockerDnGHistoryActivity$DnGHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LockerDnGHistoryActivity.DnGHistoryAdapter.ViewHolder target;

  public LockerDnGHistoryActivity$DnGHistoryAdapter$ViewHolder_ViewBinding(
      LockerDnGHistoryActivity.DnGHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout has no view with that id, quoting the field name in the
    // message, so a layout change shows up when the holder is created rather than as a later null.
    target.parent = Utils.findRequiredView(source, R.id.v_parent, "field 'parent'");
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_dt, "field 'dateTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_package, "field 'nameTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_status, "field 'statusTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_id, "field 'idTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_price, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LockerDnGHistoryActivity.DnGHistoryAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind fails here instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.dateTextView = null;
    target.nameTextView = null;
    target.statusTextView = null;
    target.idTextView = null;
    target.priceTextView = null;
  }
}
