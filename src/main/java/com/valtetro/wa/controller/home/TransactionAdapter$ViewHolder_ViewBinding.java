/*
 * Finds the transaction row's five required views in the given root and stores them on a
 * TransactionAdapter.ViewHolder; unbind later sets the same fields to null. Each lookup throws,
 * naming the field, if the id is missing or the view has the wrong type.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class TransactionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionAdapter.ViewHolder target;

  public TransactionAdapter$ViewHolder_ViewBinding(TransactionAdapter.ViewHolder target, View source) {
    this.target = target;

    // The holder's own itemView field hides the inherited one, so this stores the tv_trns_view
    // child, which is where row taps get attached.
    target.itemView = Utils.findRequiredView(source, R.id.tv_trns_view, "field 'itemView'");
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_dt, "field 'dateTextView'", TextView.class);
    target.remarkTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_remark, "field 'remarkTextView'", TextView.class);
    target.refTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_ref, "field 'refTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.tv_trns_amount, "field 'amountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionAdapter.ViewHolder target = this.target;
    // Only one unbind per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.dateTextView = null;
    target.remarkTextView = null;
    target.refTextView = null;
    target.amountTextView = null;
  }
}
