/*
 * Binds the payment fragment's two labels and two buttons to views in its layout by id and clears
 * them again in unbind. The fragment attaches the button listeners itself, so only the field
 * references are managed here.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class NonOctopusPaymentFragment_ViewBinding implements Unbinder {
  private NonOctopusPaymentFragment target;

  /**
   * Each lookup fails with the named field in its message if the id is absent or the view has
   * another type.
   */
  public NonOctopusPaymentFragment_ViewBinding(NonOctopusPaymentFragment target, View source) {
    this.target = target;

    target.machineTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'machineTypeTextView'", TextView.class);
    target.machineIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_id, "field 'machineIdTextView'", TextView.class);
    target.paymentButton = Utils.findRequiredViewAsType(source, R.id.btn_machine_payment, "field 'paymentButton'", Button.class);
    target.topUpButton = Utils.findRequiredViewAsType(source, R.id.btn_machine_topup, "field 'topUpButton'", Button.class);
  }

  @Override
  public void unbind() {
    NonOctopusPaymentFragment target = this.target;
    // A second unbind is rejected because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.machineTypeTextView = null;
    target.machineIdTextView = null;
    target.paymentButton = null;
    target.topUpButton = null;
  }
}
