/*
 * Binds VendingCartActivity's toolbar, cart list and total text, and routes clicks on the pay
 * button to onPayClicked. unbind nulls those fields, detaches the pay click listener and throws if
 * called twice.
 */
package com.valtetro.wa.controller.vending;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class VendingCartActivity_ViewBinding implements Unbinder {
  private VendingCartActivity target;

  /**
   * Kept so unbind can detach the click listener it installs.
   */
  private View payView;

  public VendingCartActivity_ViewBinding(VendingCartActivity target) {
    // Searches the whole activity window for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  public VendingCartActivity_ViewBinding(final VendingCartActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_vending_cart, "field 'recyclerView'", RecyclerView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.tv_vending_total, "field 'totalTextView'", TextView.class);
    // The description names the target method so a missing button gives a readable error.
    payView = Utils.findRequiredView(source, R.id.btn_vending_pay, "method 'onPayClicked'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a double tap opens one confirmation.
    payView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VendingCartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.totalTextView = null;

    // Detaching the listener stops later taps from reaching an activity whose bindings are gone.
    payView.setOnClickListener(null);
    payView = null;
  }
}
