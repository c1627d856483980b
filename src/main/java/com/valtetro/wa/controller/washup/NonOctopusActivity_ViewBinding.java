/*
 * Puts NonOctopusActivity's toolbar and progress bar into its fields and nulls them on unbind, so
 * both are set by the time onCreate uses them after ButterKnife.bind.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class NonOctopusActivity_ViewBinding implements Unbinder {
  private NonOctopusActivity target;

  public NonOctopusActivity_ViewBinding(NonOctopusActivity target) {
    // Searches the activity's whole window decor view, so the ids can be anywhere in the content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public NonOctopusActivity_ViewBinding(NonOctopusActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_machine_loading, "field 'mLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NonOctopusActivity target = this.target;
    // Because target is cleared below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mLoadingProgressBar = null;
  }
}
