/*
 * Binds the vending screen's toolbar, single-transaction label, recycler list and pull-to-refresh
 * layout from a view tree into a VendingsActivity's fields, and clears them again on unbind. The
 * one-argument constructor uses the activity window's decor view as the source. unbind may run
 * only once, because it nulls the stored target before clearing the fields.
 */
package com.valtetro.wa.controller.vending;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class VendingsActivity_ViewBinding implements Unbinder {
  private VendingsActivity target;

  public VendingsActivity_ViewBinding(VendingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VendingsActivity_ViewBinding(VendingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source tree or the view has
    // another type, so the layout must contain all four ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.singleTxnTextView = Utils.findRequiredViewAsType(source, R.id.tv_vending_single, "field 'singleTxnTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_vending, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.sr_vending, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VendingsActivity target = this.target;
    // A second unbind finds the target already cleared and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.singleTxnTextView = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
  }
}
