/*
 * Finds the views under a source view, by default the window's decor view, stores them on the
 * activity, and sets those fields back to null on unbind.
 */
package com.valtetro.wa.controller.qr;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

/**
 * Binds VendingQrPaymentActivity's label and toolbar by id.
 */
public class VendingQrPaymentActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private VendingQrPaymentActivity target;

  public VendingQrPaymentActivity_ViewBinding(VendingQrPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VendingQrPaymentActivity_ViewBinding(VendingQrPaymentActivity target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.tv_vending_label, "field 'labelTextView'", TextView.class);
    // The toolbar is bound here because this binding implements Unbinder directly rather than
    // extending the base activity binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    VendingQrPaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.toolbar = null;
  }
}
