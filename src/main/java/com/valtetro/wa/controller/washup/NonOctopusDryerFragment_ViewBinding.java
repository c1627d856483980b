/*
 * Binds the dryer fragment's fields and button clicks to views inside its inflated layout, in the
 * style of ButterKnife, and undoes that binding on request. The constructor looks up each view by
 * id, casts it to the field's type and wires all three buttons to onTempClicked. unbind clears
 * those references and listeners, and a second call throws.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

/**
 * Holds the target and the three button views only so that unbind can clear them.
 */
public class NonOctopusDryerFragment_ViewBinding implements Unbinder {
  private NonOctopusDryerFragment target;

  private View view7f0800d2;

  private View view7f0800d3;

  private View view7f0800d4;

  public NonOctopusDryerFragment_ViewBinding(final NonOctopusDryerFragment target, View source) {
    this.target = target;

    View view;
    // The string names the field for the error that is raised when the id is missing from the
    // layout or has the wrong view type.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.layout_machine, "field 'containerLayout'", LinearLayout.class);
    target.machineTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'machineTypeTextView'", TextView.class);
    target.machineIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_id, "field 'machineIdTextView'", TextView.class);
    target.programmeTextView = Utils.findRequiredViewAsType(source, R.id.tv_noct_programme, "field 'programmeTextView'", TextView.class);
    // Each button is looked up once, cast into its field and kept in a view field so its listener
    // can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.btn_p1, "field 'lowButton' and method 'onTempClicked'");
    target.lowButton = Utils.castView(view, R.id.btn_p1, "field 'lowButton'", Button.class);
    view7f0800d2 = view;
    // The debouncing listener drops quick repeat taps, so one tap sends one dryer command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTempClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_p2, "field 'midButton' and method 'onTempClicked'");
    target.midButton = Utils.castView(view, R.id.btn_p2, "field 'midButton'", Button.class);
    view7f0800d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTempClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_p3, "field 'highButton' and method 'onTempClicked'");
    target.highButton = Utils.castView(view, R.id.btn_p3, "field 'highButton'", Button.class);
    view7f0800d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTempClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NonOctopusDryerFragment target = this.target;
    // Unbinding twice is a usage error, so the nulled target is taken as proof of an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.machineTypeTextView = null;
    target.machineIdTextView = null;
    target.programmeTextView = null;
    target.lowButton = null;
    target.midButton = null;
    target.highButton = null;

    // Removing the listeners breaks the link from the views back to the fragment.
    view7f0800d2.setOnClickListener(null);
    view7f0800d2 = null;
    view7f0800d3.setOnClickListener(null);
    view7f0800d3 = null;
    view7f0800d4.setOnClickListener(null);
    view7f0800d4 = null;
  }
}
