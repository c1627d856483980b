/*
 * Binds LockerDnGActivity's toolbar and package list to their views after the base class binds the
 * fields that BaseActivity declares. The one-argument constructor uses the window's decor view as
 * the search root. unbind clears this class's two fields first and then lets the base class clear
 * its own. A second call throws IllegalStateException because the target is already dropped.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class LockerDnGActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerDnGActivity target;

  @UiThread
  public LockerDnGActivity_ViewBinding(LockerDnGActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockerDnGActivity_ViewBinding(LockerDnGActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_locker_package, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LockerDnGActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;

    super.unbind();
  }
}
