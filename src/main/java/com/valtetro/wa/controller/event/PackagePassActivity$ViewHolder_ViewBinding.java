/*
 * Looks up the six views of a package list row inside the given row view, stores them in a
 * PackagePassActivity.ViewHolder, and nulls them again on unbind. Every lookup is required, so a
 * row layout missing any of these ids makes the constructor throw instead of leaving a null field.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class PackagePassActivity$ViewHolder_ViewBinding implements Unbinder {
  private PackagePassActivity.ViewHolder target;

  public PackagePassActivity$ViewHolder_ViewBinding(PackagePassActivity.ViewHolder target,
      View source) {
    this.target = target;

    // The special-package background is bound as a plain View because the shown code only changes
    // its visibility.
    target.bgPackageSpecial = Utils.findRequiredView(source, R.id.v_package_special, "field 'bgPackageSpecial'");
    target.ivPackageTitle = Utils.findRequiredViewAsType(source, R.id.iv_package_title, "field 'ivPackageTitle'", TextView.class);
    target.ivPackageTimer = Utils.findRequiredViewAsType(source, R.id.iv_package_timer, "field 'ivPackageTimer'", TextView.class);
    target.btnPackagePrice = Utils.findRequiredViewAsType(source, R.id.btn_package_price, "field 'btnPackagePrice'", Button.class);
    target.ivPackageDetail = Utils.findRequiredViewAsType(source, R.id.iv_package_detail, "field 'ivPackageDetail'", TextView.class);
    target.btnPackageInfo = Utils.findRequiredViewAsType(source, R.id.tv_package_info, "field 'btnPackageInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    PackagePassActivity.ViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw rather than null the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgPackageSpecial = null;
    target.ivPackageTitle = null;
    target.ivPackageTimer = null;
    target.btnPackagePrice = null;
    target.ivPackageDetail = null;
    target.btnPackageInfo = null;
  }
}
