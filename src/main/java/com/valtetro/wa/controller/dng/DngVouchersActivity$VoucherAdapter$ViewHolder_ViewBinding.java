/*
 * Fills a voucher row's ViewHolder with its parent view and the two text views found under the
 * row's view, and unbind nulls them again; the holder's constructor creates this binding through
 * ButterKnife.bind.
 */
package com.valtetro.wa.controller.dng;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class DngVouchersActivity$VoucherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DngVouchersActivity.VoucherAdapter.ViewHolder target;

  @UiThread
  public DngVouchersActivity$VoucherAdapter$ViewHolder_ViewBinding(
      DngVouchersActivity.VoucherAdapter.ViewHolder target, View source) {
    this.target = target;

    // The parent is bound as a plain View, since only its click listener is used.
    target.parent = Utils.findRequiredView(source, R.id.v_parent, "field 'parent'");
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_voucher_name, "field 'nameTextView'", TextView.class);
    target.detailTextView = Utils.findRequiredViewAsType(source, R.id.tv_voucher_detail, "field 'detailTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DngVouchersActivity.VoucherAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, as target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.nameTextView = null;
    target.detailTextView = null;
  }
}
