/*
 * Binds DngVouchersActivity's list and empty text on top of the toolbar that
 * BaseActivity_ViewBinding binds, and unbinds in reverse order: its own fields first, then the
 * toolbar through super.unbind.
 */
package com.valtetro.wa.controller.dng;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class DngVouchersActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DngVouchersActivity target;

  @UiThread
  public DngVouchersActivity_ViewBinding(DngVouchersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DngVouchersActivity_ViewBinding(DngVouchersActivity target, View source) {
    // The parent binding runs first, so the toolbar is set before the list and text.
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_voucher, "field 'recyclerView'", RecyclerView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_voucher_empty, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DngVouchersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyTextView = null;

    // The parent's unbind clears the toolbar and checks its own target, so it must run exactly
    // once per unbind here.
    super.unbind();
  }
}
