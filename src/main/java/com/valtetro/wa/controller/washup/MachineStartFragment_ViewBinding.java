/*
 * Connects MachineStartFragment's start button to an inflated view and sends its debounced clicks
 * to onStartPressed. unbind clears the field and the listener, and throws if it is called twice.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class MachineStartFragment_ViewBinding implements Unbinder {
  private MachineStartFragment target;

  private View viewStart;

  public MachineStartFragment_ViewBinding(final MachineStartFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout lacks this id or the view there is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_machine_start, "field 'startButton' and method 'onStartPressed'");
    target.startButton = Utils.castView(view, R.id.btn_machine_start, "field 'startButton'", Button.class);
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MachineStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.startButton = null;

    viewStart.setOnClickListener(null);
    viewStart = null;
  }
}
