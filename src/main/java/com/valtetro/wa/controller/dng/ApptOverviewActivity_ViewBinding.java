/*
 * Binds ApptOverviewActivity's toolbar and web view and routes clicks on the next button to
 * onNextClicked; unbind clears the fields and removes the listener again.
 */
package com.valtetro.wa.controller.dng;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class ApptOverviewActivity_ViewBinding implements Unbinder {
  private ApptOverviewActivity target;

  /**
   * Keeps the button view so unbind can drop its listener.
   */
  private View view7f080060;

  public ApptOverviewActivity_ViewBinding(ApptOverviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ApptOverviewActivity_ViewBinding(final ApptOverviewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_appt, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClicked'");
    view7f080060 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so rapid taps call
    // onNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ApptOverviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mWebView = null;

    // Clearing the listener stops the button from calling into an activity whose fields are now
    // null.
    view7f080060.setOnClickListener(null);
    view7f080060 = null;
  }
}
