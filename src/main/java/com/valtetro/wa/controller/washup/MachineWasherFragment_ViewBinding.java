/*
 * Puts the views of a MachineWasherFragment's layout into its three fields and nulls them again on
 * unbind, so the fragment does not keep holding views after unbind.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class MachineWasherFragment_ViewBinding implements Unbinder {
  private MachineWasherFragment target;

  public MachineWasherFragment_ViewBinding(MachineWasherFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is not in
    // the layout or is the wrong view type.
    target.machineTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'machineTypeTextView'", TextView.class);
    target.machineIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_id, "field 'machineIdTextView'", TextView.class);
    target.optionLayout = Utils.findRequiredViewAsType(source, R.id.layout_machine, "field 'optionLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MachineWasherFragment target = this.target;
    // Nulling target just below makes a second unbind throw here rather than clear the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.machineTypeTextView = null;
    target.machineIdTextView = null;
    target.optionLayout = null;
  }
}
