/*
 * Connects TopUpActivity's amount group and pay button to views found under a source view, and
 * undoes this on unbind.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class TopUpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopUpActivity target;

  private View viewPay;

  public TopUpActivity_ViewBinding(TopUpActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public TopUpActivity_ViewBinding(final TopUpActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.amountRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_topup_amount, "field 'amountRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_topup_pay, "method 'onPayPressed'");
    viewPay = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first is
    // handled, so one press starts one checkout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TopUpActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountRadioGroup = null;

    // Removing the listener stops the button from holding the activity after unbind.
    viewPay.setOnClickListener(null);
    viewPay = null;

    super.unbind();
  }
}
