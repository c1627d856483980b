/*
 * Binds one locker row's views for ButterKnife. The constructor looks up the row container and the
 * title text view in the inflated row and stores them on the holder. unbind clears both fields so
 * the holder no longer refers to them.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class LockerListActivity$LockerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LockerListActivity.LockerAdapter.ViewHolder target;

  public LockerListActivity$LockerAdapter$ViewHolder_ViewBinding(
      LockerListActivity.LockerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.parent = Utils.findRequiredView(source, R.id.v_parent, "field 'parent'");
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LockerListActivity.LockerAdapter.ViewHolder target = this.target;
    // The first call sets target to null, so a second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.nameTextView = null;
  }
}
