/*
 * Fills a locker-package row holder from its item view: the parent is looked up as a plain View
 * that takes the row click, and the menu image as an ImageView that Picasso loads into. unbind
 * clears both fields and forgets the holder, so calling it again throws IllegalStateException.
 */
package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class LockerDnGActivity$LockerPackageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LockerDnGActivity.LockerPackageAdapter.ViewHolder target;

  @UiThread
  public LockerDnGActivity$LockerPackageAdapter$ViewHolder_ViewBinding(
      LockerDnGActivity.LockerPackageAdapter.ViewHolder target, View source) {
    this.target = target;

    // Kept as a generic View because only its click listener is used.
    target.parent = Utils.findRequiredView(source, R.id.v_parent, "field 'parent'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockerDnGActivity.LockerPackageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.mImageView = null;
  }
}
