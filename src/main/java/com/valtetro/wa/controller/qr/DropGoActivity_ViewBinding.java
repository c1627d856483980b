/*
 * Binds DropGoActivity's info text and two buttons to its layout and routes button clicks to
 * onPayClicked and onVoucherClicked. The clicked views are kept so unbind can remove their
 * listeners before the base binding is released.
 */
package com.valtetro.wa.controller.qr;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class DropGoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DropGoActivity target;

  private View payClickView;

  private View voucherClickView;

  @UiThread
  public DropGoActivity_ViewBinding(DropGoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DropGoActivity_ViewBinding(DropGoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_drop_info, "field 'mTextView'", TextView.class);
    View view;
    // The button is looked up once as a plain View for the listener, then cast to Button for the
    // field; the description names both, so a missing view reports the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_drop_pay, "field 'payButton' and method 'onPayClicked'");
    target.payButton = Utils.castView(view, R.id.btn_drop_pay, "field 'payButton'", Button.class);
    payClickView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap reaches onPayClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_drop_voucher, "field 'voucherButton' and method 'onVoucherClicked'");
    target.voucherButton = Utils.castView(view, R.id.btn_drop_voucher, "field 'voucherButton'", Button.class);
    voucherClickView = view;
    // The voucher button gets the same debouncing, so a double tap starts the voucher picker only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoucherClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DropGoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.payButton = null;
    target.voucherButton = null;

    // Removing the listeners stops the views from referring to this binding and, through it, to
    // the activity.
    payClickView.setOnClickListener(null);
    payClickView = null;
    voucherClickView.setOnClickListener(null);
    voucherClickView = null;

    super.unbind();
  }
}
