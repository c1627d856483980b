/*
 * Links the activity's four view fields and the confirm button's click handler to views in the
 * activity's layout, after the base class binds its own views. unbind undoes all of it.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class LockerPaymentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerPaymentActivity target;

  private View view7f0800c2;

  @UiThread
  public LockerPaymentActivity_ViewBinding(LockerPaymentActivity target) {
    // When only the activity is given, lookups start from the window's decor view, which holds the
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockerPaymentActivity_ViewBinding(final LockerPaymentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.lockerTextView = Utils.findRequiredViewAsType(source, R.id.tv_locker_info, "field 'lockerTextView'", TextView.class);
    target.packageTextView = Utils.findRequiredViewAsType(source, R.id.tv_locker_package, "field 'packageTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_locker_menu, "field 'recyclerView'", RecyclerView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.tv_locker_total, "field 'totalTextView'", TextView.class);
    view7f0800c2 = Utils.findRequiredView(source, R.id.btn_locker_confirm, "method 'onConfirmClicked'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap calls onConfirmClicked only once.
    view7f0800c2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LockerPaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockerTextView = null;
    target.packageTextView = null;
    target.recyclerView = null;
    target.totalTextView = null;

    // Removing the listener stops the button from holding a reference to the target. super.unbind
    // runs last to clear the base class's bindings.
    view7f0800c2.setOnClickListener(null);
    view7f0800c2 = null;

    super.unbind();
  }
}
