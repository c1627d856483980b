/*
 * Connects a PromoActivity to its layout. The constructor finds each required view under a root
 * view, stores it in the activity's fields and routes OK-button taps to onOkClicked; unbind undoes
 * all of that. Unbind must come after construction and may run only once. Every lookup is
 * required, so a layout missing any of these ids fails during construction instead of leaving a
 * field null.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class PromoActivity_ViewBinding implements Unbinder {
  private PromoActivity target;

  /**
   * Kept so unbind can detach the click listener from the OK button.
   */
  private View view7f0800d8;

  public PromoActivity_ViewBinding(PromoActivity target) {
    // Using the window's decor view as the root lets the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public PromoActivity_ViewBinding(final PromoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.tv_promo_label, "field 'labelTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_promo_product, "field 'nameTextView'", TextView.class);
    target.retailPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_promo_retail, "field 'retailPriceTextView'", TextView.class);
    target.promoPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_promo_price, "field 'promoPriceTextView'", TextView.class);
    target.rebatePriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_promo_rebate, "field 'rebatePriceTextView'", TextView.class);
    target.promoContainer = Utils.findRequiredViewAsType(source, R.id.ll_promo_price, "field 'promoContainer'", LinearLayout.class);
    // The description names both the field and the click method, so the error for a missing view
    // points at both.
    view = Utils.findRequiredView(source, R.id.btn_promo_ok, "field 'okButton' and method 'onOkClicked'");
    target.okButton = Utils.castView(view, R.id.btn_promo_ok, "field 'okButton'", Button.class);
    view7f0800d8 = view;
    // The debouncing listener drops taps that arrive before the previous one has been dispatched,
    // so a quick double tap calls onOkClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PromoActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.labelTextView = null;
    target.nameTextView = null;
    target.retailPriceTextView = null;
    target.promoPriceTextView = null;
    target.rebatePriceTextView = null;
    target.promoContainer = null;
    target.okButton = null;

    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
  }
}
