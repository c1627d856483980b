/*
 * Wires LockerListActivity's toolbar and locker RecyclerView to views in the layout, after the
 * base binding has bound its own fields. The single-argument constructor searches from the
 * window's decor view. unbind clears the two fields, then calls the base unbind, and throws if
 * called a second time.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class LockerListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerListActivity target;

  public LockerListActivity_ViewBinding(LockerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockerListActivity_ViewBinding(LockerListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_locker, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LockerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;

    super.unbind();
  }
}
