/*
 * Binds WebViewActivity's WebView and loading text on top of the base binding's views. On unbind
 * it nulls both before delegating to the base unbind. Both views are required, so a layout missing
 * either id fails during construction, and unbind may run only once.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class WebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_main, "field 'mWebView'", WebView.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.tv_wv_loading, "field 'loadingTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.loadingTextView = null;

    super.unbind();
  }
}
