/*
 * Fills the two header text fields of a PackagePassActivity.HeaderViews from a header layout view
 * and nulls them on unbind; ButterKnife.bind finds this class by its name.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class PackagePassActivity$HeaderViews_ViewBinding implements Unbinder {
  private PackagePassActivity.HeaderViews target;

  public PackagePassActivity$HeaderViews_ViewBinding(PackagePassActivity.HeaderViews target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.iv_package_header_title, "field 'titleTextView'", TextView.class);
    target.detailtextView = Utils.findRequiredViewAsType(source, R.id.iv_package_header_detail, "field 'detailtextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PackagePassActivity.HeaderViews target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.detailtextView = null;
  }
}
