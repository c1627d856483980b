/*
 * Connects the washer fragment's three text views and three programme buttons to its fields, and
 * sends clicks from all three buttons to the single onProgrammeClicked method. That method tells
 * the buttons apart by the id of the clicked view. unbind clears the fields, detaches the
 * listeners and leaves this binding unusable.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class NonOctopusWasherFragment_ViewBinding implements Unbinder {
  private NonOctopusWasherFragment target;

  /**
   * The three view fields hold the p1, p2 and p3 buttons, so unbind can remove their listeners.
   */
  private View view2131230930;

  private View view2131230931;

  private View view2131230932;

  @UiThread
  public NonOctopusWasherFragment_ViewBinding(final NonOctopusWasherFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name when the layout lacks the id or the view has
    // another type, so a layout change surfaces at bind time.
    target.machineTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'machineTypeTextView'", TextView.class);
    target.machineIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_id, "field 'machineIdTextView'", TextView.class);
    target.programmeTextView = Utils.findRequiredViewAsType(source, R.id.tv_noct_programme, "field 'programmeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_p1, "field 'p1Button' and method 'onProgrammeClicked'");
    target.p1Button = Utils.castView(view, R.id.btn_p1, "field 'p1Button'", Button.class);
    view2131230930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, so onProgrammeClicked can switch on its id.
        target.onProgrammeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_p2, "field 'p2Button' and method 'onProgrammeClicked'");
    target.p2Button = Utils.castView(view, R.id.btn_p2, "field 'p2Button'", Button.class);
    view2131230931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProgrammeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_p3, "field 'p3Button' and method 'onProgrammeClicked'");
    target.p3Button = Utils.castView(view, R.id.btn_p3, "field 'p3Button'", Button.class);
    view2131230932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProgrammeClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NonOctopusWasherFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.machineTypeTextView = null;
    target.machineIdTextView = null;
    target.programmeTextView = null;
    target.p1Button = null;
    target.p2Button = null;
    target.p3Button = null;

    // Listeners are removed through the kept views, since the fragment's fields were nulled just
    // above.
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
    view2131230931.setOnClickListener(null);
    view2131230931 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
  }
}
