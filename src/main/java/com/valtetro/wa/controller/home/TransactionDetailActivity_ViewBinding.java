/*
 * Binds TransactionDetailActivity's six detail views by id after the base class has bound its own
 * fields, and clears them in unbind before handing back to the base class.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class TransactionDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TransactionDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_trx_date, "field 'dateTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.tv_trx_amount, "field 'amountTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_trx_title, "field 'titleTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.tv_trx_id, "field 'idTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_trx_status, "field 'statusTextView'", TextView.class);
    target.qrImageView = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'qrImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TransactionDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.amountTextView = null;
    target.titleTextView = null;
    target.idTextView = null;
    target.statusTextView = null;
    target.qrImageView = null;

    // Base fields are cleared last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
