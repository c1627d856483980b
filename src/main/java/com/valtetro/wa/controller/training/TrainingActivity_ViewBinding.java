/*
 * Connects TrainingActivity's toolbar, web view and loading text fields to views in its layout,
 * and clears them again on unbind. The one-argument constructor searches the activity window's
 * decor view. unbind may run only once.
 */
package com.valtetro.wa.controller.training;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class TrainingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that have already been cleared.
   */
  private TrainingActivity target;

  public TrainingActivity_ViewBinding(TrainingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrainingActivity_ViewBinding(TrainingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the description string
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_main, "field 'mWebView'", WebView.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.tv_wv_loading, "field 'loadingTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mWebView = null;
    target.loadingTextView = null;
  }
}
