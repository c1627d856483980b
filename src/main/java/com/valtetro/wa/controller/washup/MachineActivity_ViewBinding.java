/*
 * Binds MachineActivity's toolbar and loading bar, either from a given view or, with the
 * one-argument constructor, from the activity window's decor view. It implements Unbinder directly
 * rather than extending a base binding, in line with MachineActivity extending AppCompatActivity.
 * unbind nulls both fields and throws on a second call.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class MachineActivity_ViewBinding implements Unbinder {
  private MachineActivity target;

  public MachineActivity_ViewBinding(MachineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MachineActivity_ViewBinding(MachineActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_machine_loading, "field 'mLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MachineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mLoadingProgressBar = null;
  }
}
