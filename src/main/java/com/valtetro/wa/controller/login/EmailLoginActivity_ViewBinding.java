/*
 * Binds EmailLoginActivity's two input layouts and two text fields and wires the login button and
 * the forgot-password text to onLoginClicked and onForgotPasswordClicked. unbind clears those
 * fields and listeners. Required lookups throw if an id is absent from the layout, so binding has
 * to follow setContentView.
 */
package com.valtetro.wa.controller.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.valtetro.wa.R;

public class EmailLoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; a second unbind throws.
   */
  private EmailLoginActivity target;

  private View view7f0800c4;

  private View view7f0803a7;

  public EmailLoginActivity_ViewBinding(EmailLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EmailLoginActivity_ViewBinding(EmailLoginActivity target, View source) {
    this.target = target;

    View view;
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_login_email, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_login_email, "field 'emailEditText'", EditText.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_login_password, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_login_pw, "field 'passwordEditText'", EditText.class);
    // Only the click handler is bound for this view, and no activity field keeps it.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClicked'");
    view7f0800c4 = view;
    // Debouncing drops a quick second tap, so one press starts only one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forgot_pw, "method 'onForgotPasswordClicked'");
    view7f0803a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailTextInputLayout = null;
    target.emailEditText = null;
    target.passwordTextInputLayout = null;
    target.passwordEditText = null;

    // Removing the listeners drops the views' references to the activity.
    view7f0800c4.setOnClickListener(null);
    view7f0800c4 = null;
    view7f0803a7.setOnClickListener(null);
    view7f0803a7 = null;
  }
}
