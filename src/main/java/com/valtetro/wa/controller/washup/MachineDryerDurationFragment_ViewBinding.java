/*
 * Binds the dryer fragment's two layouts, labels, number picker, progress bar and confirm button
 * from its root view, and wires the button's clicks to onConfirmPressed. The button view is kept
 * in a field so that unbind can remove its click listener as well as null every bound field.
 * unbind throws if it is run a second time.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.travijuu.numberpicker.library.NumberPicker;

public class MachineDryerDurationFragment_ViewBinding implements Unbinder {
  private MachineDryerDurationFragment target;

  /**
   * Holds the confirm button itself so unbind can detach its listener after the target's fields
   * are cleared.
   */
  private View view7f0800bb;

  public MachineDryerDurationFragment_ViewBinding(final MachineDryerDurationFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.layout_machine, "field 'containerLayout'", LinearLayout.class);
    target.intervalLayout = Utils.findRequiredViewAsType(source, R.id.layout_internal, "field 'intervalLayout'", LinearLayout.class);
    target.machineTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'machineTypeTextView'", TextView.class);
    target.machineIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_id, "field 'machineIdTextView'", TextView.class);
    target.minuteNumberPicker = Utils.findRequiredViewAsType(source, R.id.np_dryer, "field 'minuteNumberPicker'", NumberPicker.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.tv_dryer_price, "field 'priceTextView'", TextView.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_dryer_loading, "field 'loadingProgressBar'", ProgressBar.class);
    View view;
    // The button is looked up once as a plain View and then cast to Button for the field, so a
    // single reference serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_dryer_confirm, "field 'confirmButton' and method 'onConfirmPressed'");
    target.confirmButton = Utils.castView(view, R.id.btn_dryer_confirm, "field 'confirmButton'", Button.class);
    view7f0800bb = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps do not call onConfirmPressed repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onConfirmPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MachineDryerDurationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.intervalLayout = null;
    target.machineTypeTextView = null;
    target.machineIdTextView = null;
    target.minuteNumberPicker = null;
    target.priceTextView = null;
    target.loadingProgressBar = null;
    target.confirmButton = null;

    // Removing the listener drops its reference to the target fragment, whose fields were already
    // cleared above.
    view7f0800bb.setOnClickListener(null);
    view7f0800bb = null;
  }
}
