/*
 * Connects MachinePaymentFragment's two text views and two buttons to an inflated view and sends
 * the buttons' clicks to the fragment's pay and top-up handlers. The constructor does all lookups
 * at once. unbind clears the fields and listeners and can run only once.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class MachinePaymentFragment_ViewBinding implements Unbinder {
  private MachinePaymentFragment target;

  /**
   * Kept so unbind can remove the pay button's click listener.
   */
  private View viewPayment;

  /**
   * Kept so unbind can remove the top-up button's click listener.
   */
  private View viewTopUp;

  public MachinePaymentFragment_ViewBinding(final MachinePaymentFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing or of another type, so a
    // layout change fails at bind time rather than as a null later.
    target.machineTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'machineTypeTextView'", TextView.class);
    target.machineIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_id, "field 'machineIdTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_machine_payment, "field 'paymentButton' and method 'onPaymentPressed'");
    target.paymentButton = Utils.castView(view, R.id.btn_machine_payment, "field 'paymentButton'", Button.class);
    viewPayment = view;
    // The debouncing listener ignores further clicks until the main thread has run again after
    // handling one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_machine_topup, "field 'topUpButton' and method 'onTopUpPressed'");
    target.topUpButton = Utils.castView(view, R.id.btn_machine_topup, "field 'topUpButton'", Button.class);
    viewTopUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopUpPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MachinePaymentFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.machineTypeTextView = null;
    target.machineIdTextView = null;
    target.paymentButton = null;
    target.topUpButton = null;

    // Removing the listeners drops their references to the fragment.
    viewPayment.setOnClickListener(null);
    viewPayment = null;
    viewTopUp.setOnClickListener(null);
    viewTopUp = null;
  }
}
