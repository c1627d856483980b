/*
 * Wires the menu screen's toolbar, list, total views and confirm button onto the activity, on top
 * of the base class's bindings, and releases them on unbind. The confirm button gets a click
 * listener that calls onConfirm. Its view is kept in a field so unbind can detach that listener.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class LockerDnGMenuActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerDnGMenuActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View view7f0800cf;

  public LockerDnGMenuActivity_ViewBinding(LockerDnGMenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockerDnGMenuActivity_ViewBinding(LockerDnGMenuActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_locker_menu, "field 'recyclerView'", RecyclerView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.tv_locker_total, "field 'totalTextView'", TextView.class);
    target.totalView = Utils.findRequiredView(source, R.id.v_total, "field 'totalView'");
    view = Utils.findRequiredView(source, R.id.btn_menu_confirm, "method 'onConfirm'");
    view7f0800cf = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap calls onConfirm once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    LockerDnGMenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.totalTextView = null;
    target.totalView = null;

    // Detaching the listener drops its reference to the activity before the base bindings are
    // released.
    view7f0800cf.setOnClickListener(null);
    view7f0800cf = null;

    super.unbind();
  }
}
