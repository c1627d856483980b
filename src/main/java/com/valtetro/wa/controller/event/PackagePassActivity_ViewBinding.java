/*
 * Finds the package list view inside the activity's view tree and stores it in packageListView, on
 * top of whatever BaseActivity_ViewBinding binds. unbind clears that field before handing off to
 * the base.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class PackagePassActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PackagePassActivity target;

  public PackagePassActivity_ViewBinding(PackagePassActivity target) {
    // With no source given, lookups start from the window's decor view, so the whole activity
    // layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PackagePassActivity_ViewBinding(PackagePassActivity target, View source) {
    super(target, source);

    this.target = target;

    target.packageListView = Utils.findRequiredViewAsType(source, R.id.lv_package_pass, "field 'packageListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PackagePassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packageListView = null;

    super.unbind();
  }
}
