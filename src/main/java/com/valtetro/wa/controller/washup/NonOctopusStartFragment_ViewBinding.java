/*
 * Connects the start fragment's views: the constructor finds both buttons in the inflated layout,
 * stores them in the fragment's fields and sends start-button clicks to onStartPressed, and unbind
 * undoes each of these steps. The stop button is looked up but gets no listener.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class NonOctopusStartFragment_ViewBinding implements Unbinder {
  private NonOctopusStartFragment target;

  /**
   * Keeps the start button's view so unbind can detach its listener after the fragment's field is
   * cleared.
   */
  private View view2131230923;

  @UiThread
  public NonOctopusStartFragment_ViewBinding(final NonOctopusStartFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_machine_start, "field 'startButton' and method 'onStartPressed'");
    target.startButton = Utils.castView(view, R.id.btn_machine_start, "field 'startButton'", Button.class);
    view2131230923 = view;
    // The debouncing listener drops a further click delivered in the same main-thread frame, so a
    // fast double tap sends the command once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartPressed();
      }
    });
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.btn_machine_stop, "field 'stopButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NonOctopusStartFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startButton = null;
    target.stopButton = null;

    view2131230923.setOnClickListener(null);
    view2131230923 = null;
  }
}
