/*
 * Adds the laundry status label to the views bound by the base activity binding. The base
 * constructor runs before this field is found, and unbind nulls the label before calling the base
 * unbind.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class LaundryDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LaundryDetailActivity target;

  public LaundryDetailActivity_ViewBinding(LaundryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LaundryDetailActivity_ViewBinding(LaundryDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_laundry_status, "field 'statusTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LaundryDetailActivity target = this.target;
    // A second unbind call fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusTextView = null;

    super.unbind();
  }
}
