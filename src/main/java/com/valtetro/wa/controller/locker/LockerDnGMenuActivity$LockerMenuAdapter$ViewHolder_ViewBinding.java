/*
 * Resolves the menu row's six views and its two background colours onto the ViewHolder, and clears
 * the view fields on unbind. onBindViewHolder uses both colours to tint a row by whether its
 * quantity is above zero.
 */
package com.valtetro.wa.controller.locker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.travijuu.numberpicker.library.NumberPicker;

public class LockerDnGMenuActivity$LockerMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LockerDnGMenuActivity.LockerMenuAdapter.ViewHolder target;

  public LockerDnGMenuActivity$LockerMenuAdapter$ViewHolder_ViewBinding(
      LockerDnGMenuActivity.LockerMenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.parentView = Utils.findRequiredView(source, R.id.v_parent, "field 'parentView'");
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'thumbnailImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_menu_name, "field 'nameTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.tv_menu_price, "field 'priceTextView'", TextView.class);
    // The picker is the NumberPicker library's widget; a view of another type under np_menu fails
    // this typed lookup.
    target.quantityNumberPicker = Utils.findRequiredViewAsType(source, R.id.np_menu, "field 'quantityNumberPicker'", NumberPicker.class);
    target.arrowImageView = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'arrowImageView'", ImageView.class);

    // Colours are resolved once per holder from the row's context and stored as plain colour ints.
    Context context = source.getContext();
    target.selectedColor = ContextCompat.getColor(context, R.color.bg_selected);
    target.unselectedColor = ContextCompat.getColor(context, R.color.bg_unselected);
  }

  @Override
  public void unbind() {
    LockerDnGMenuActivity.LockerMenuAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are nulled; the two colour fields are ints and keep their values.
    target.parentView = null;
    target.thumbnailImageView = null;
    target.nameTextView = null;
    target.priceTextView = null;
    target.quantityNumberPicker = null;
    target.arrowImageView = null;
  }
}
