/*
 * ButterKnife binding for FnBsActivity: it assigns the toolbar, the product list and the
 * swipe-refresh layout from the activity's decor view. Unbinding clears them again and can happen
 * once.
 */
package com.valtetro.wa.controller.fnb;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class FnBsActivity_ViewBinding implements Unbinder {
  private FnBsActivity target;

  public FnBsActivity_ViewBinding(FnBsActivity target) {
    // This form searches the window's decor view, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FnBsActivity_ViewBinding(FnBsActivity target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type throws, with a message naming the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_fnb, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwpieRefresh = Utils.findRequiredViewAsType(source, R.id.sr_fnb, "field 'mSwpieRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FnBsActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRecyclerView = null;
    target.mSwpieRefresh = null;
  }
}
