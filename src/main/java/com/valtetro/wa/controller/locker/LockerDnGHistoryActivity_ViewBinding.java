/*
 * Binds the history screen's toolbar and RecyclerView onto the activity after the base class binds
 * its own views, and undoes both on unbind in reverse order.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class LockerDnGHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerDnGHistoryActivity target;

  public LockerDnGHistoryActivity_ViewBinding(LockerDnGHistoryActivity target) {
    // When only the activity is given, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public LockerDnGHistoryActivity_ViewBinding(LockerDnGHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LockerDnGHistoryActivity target = this.target;
    // Clearing target first makes a repeated unbind throw; super.unbind runs last, so base
    // bindings are released after this class's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;

    super.unbind();
  }
}
