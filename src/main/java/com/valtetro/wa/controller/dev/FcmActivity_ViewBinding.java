/*
 * Connects FcmActivity's annotated fields to views in its layout and sends clicks to its handler
 * methods, then undoes that in unbind. The two-argument constructor looks up each id under the
 * given root and casts it to the field's type; a lookup that fails is reported using the quoted
 * field or method name. Each click goes through a debouncing listener. The two clickable views are
 * kept so unbind can detach their listeners. unbind works once; a second call throws.
 */
package com.valtetro.wa.controller.dev;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class FcmActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null here is how a repeated unbind is detected.
   */
  private FcmActivity target;

  /**
   * Token text view, kept only so unbind can remove its click listener.
   */
  private View view2131231624;

  /**
   * Subscribe button, kept only so unbind can remove its click listener.
   */
  private View view2131230908;

  public FcmActivity_ViewBinding(FcmActivity target) {
    // Searches the whole window, so the layout must already be set; FcmActivity binds right after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FcmActivity_ViewBinding(final FcmActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topicEditText = Utils.findRequiredViewAsType(source, R.id.et_fcm_topic, "field 'topicEditText'", EditText.class);
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.tv_fcm_token, "field 'fcmTextView' and method 'onFcmClicked'");
    target.fcmTextView = Utils.castView(view, R.id.tv_fcm_token, "field 'fcmTextView'", TextView.class);
    view2131231624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFcmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fcm_add, "method 'onSubscribeClick'");
    view2131230908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClick();
      }
    });
  }

  @Override
  public void unbind() {
    FcmActivity target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.topicEditText = null;
    target.fcmTextView = null;

    // Detaching listeners stops the views calling into an activity whose fields are now null.
    view2131231624.setOnClickListener(null);
    view2131231624 = null;
    view2131230908.setOnClickListener(null);
    view2131230908 = null;
  }
}
