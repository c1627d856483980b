/*
 * Binds TransactionListActivity's list view by id, on top of the base activity's bindings, and
 * clears it again on unbind.
 */
package com.valtetro.wa.controller.home;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class TransactionListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TransactionListActivity target;

  @UiThread
  public TransactionListActivity_ViewBinding(TransactionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionListActivity_ViewBinding(TransactionListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_transaction, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransactionListActivity target = this.target;
    // Unbinding twice throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
