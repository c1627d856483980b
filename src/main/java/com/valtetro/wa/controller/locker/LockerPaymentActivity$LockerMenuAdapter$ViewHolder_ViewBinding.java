/*
 * Finds the image and the two text views of one menu row inside the given row view and stores them
 * in the holder's fields. unbind sets those fields to null again.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class LockerPaymentActivity$LockerMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LockerPaymentActivity.LockerMenuAdapter.ViewHolder target;

  public LockerPaymentActivity$LockerMenuAdapter$ViewHolder_ViewBinding(
      LockerPaymentActivity.LockerMenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'thumbnailImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_menu_name, "field 'nameTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.tv_menu_price, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LockerPaymentActivity.LockerMenuAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first call set target to null. After unbinding,
    // the holder's view fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailImageView = null;
    target.nameTextView = null;
    target.priceTextView = null;
  }
}
