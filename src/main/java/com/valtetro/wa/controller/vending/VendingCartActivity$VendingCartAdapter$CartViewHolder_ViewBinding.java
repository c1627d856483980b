/*
 * Fills a cart row holder's thumbnail, name, add-on, price and delete views from the row view it
 * is given, and releases them on unbind. There is only a constructor that takes an explicit source
 * view, because a row has no window to search. CartViewHolder reaches it through
 * ButterKnife.bind(this, itemView) with its inflated row.
 */
package com.valtetro.wa.controller.vending;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class VendingCartActivity$VendingCartAdapter$CartViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind so the binding no longer holds the holder.
   */
  private VendingCartActivity.VendingCartAdapter.CartViewHolder target;

  public VendingCartActivity$VendingCartAdapter$CartViewHolder_ViewBinding(final VendingCartActivity.VendingCartAdapter.CartViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist in the inflated row_vending_cart view with the matching type, or
    // construction throws.
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.iv_vending_thumbnail, "field 'itemImageView'", ImageView.class);
    target.itemNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_vending_name, "field 'itemNameTextView'", TextView.class);
    target.itemAddOnsTextView = Utils.findRequiredViewAsType(source, R.id.tv_vending_addon, "field 'itemAddOnsTextView'", TextView.class);
    target.itemPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_vending_price, "field 'itemPriceTextView'", TextView.class);
    target.deleteImageView = Utils.findRequiredViewAsType(source, R.id.btn_cart_delete, "field 'deleteImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VendingCartActivity.VendingCartAdapter.CartViewHolder target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImageView = null;
    target.itemNameTextView = null;
    target.itemAddOnsTextView = null;
    target.itemPriceTextView = null;
    target.deleteImageView = null;
  }
}
