/*
 * Fills the two text views of an OngoingAdapter row holder from a row view and clears them on
 * unbind; a second unbind throws.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class OngoingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OngoingAdapter.ViewHolder target;

  @UiThread
  public OngoingAdapter$ViewHolder_ViewBinding(OngoingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both views are required, so a row layout missing either id fails at bind time with the
    // field's name.
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.tv_ongoing_type, "field 'typeTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_ongoing_name, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OngoingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTextView = null;
    target.nameTextView = null;
  }
}
