/*
 * Binds LoginActivity's Facebook button field and wires the phone button and the email text to
 * onPhoneClicked and onEmailClicked. The clickable views are kept so unbind can detach their
 * listeners, and unbind may run only once.
 */
package com.valtetro.wa.controller.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.valtetro.wa.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131231654;

  private View view2131230918;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_login_fb, "field 'facebookLoginButton'", LoginButton.class);
    // The phone button is looked up only for its click handler; no field receives it.
    view = Utils.findRequiredView(source, R.id.btn_login_phone, "method 'onPhoneClicked'");
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_email, "method 'onEmailClicked'");
    view2131231654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.facebookLoginButton = null;

    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131231654.setOnClickListener(null);
    view2131231654 = null;
  }
}
