/*
 * Connects SignUpActivity's annotated fields to the views of its layout and routes clicks on the
 * sign-up button to onSignUpClicked. Construction looks up each required view by id in the given
 * root and assigns it to the target. unbind later clears those references and the click listener,
 * and each binding instance can be unbound once.
 */
package com.valtetro.wa.controller.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valtetro.wa.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private SignUpActivity target;

  /**
   * Kept so unbind can remove the click listener from the same button.
   */
  private View view7f0800db;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Uses the window's decor view as the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is absent from the layout
    // or the view has another type.
    target.nameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_name, "field 'nameTextInputLayout'", TextInputLayout.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_name, "field 'nameEditText'", TextInputEditText.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_email, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_email, "field 'emailEditText'", EditText.class);
    target.codeSwitch = Utils.findRequiredViewAsType(source, R.id.sw_signup_refer_code, "field 'codeSwitch'", SwitchCompat.class);
    target.codeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_refer_code, "field 'codeTextInputLayout'", TextInputLayout.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_refer_code, "field 'codeEditText'", EditText.class);
    // The button is found once and used both for the field and for the click handler.
    view = Utils.findRequiredView(source, R.id.btn_signup, "field 'submitButton' and method 'onSignUpClicked'");
    target.submitButton = Utils.castView(view, R.id.btn_signup, "field 'submitButton'", Button.class);
    view7f0800db = view;
    // The debouncing listener drops clicks that arrive too soon after one already handled, so a
    // double tap does not call onSignUpClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextInputLayout = null;
    target.nameEditText = null;
    target.emailTextInputLayout = null;
    target.emailEditText = null;
    target.codeSwitch = null;
    target.codeTextInputLayout = null;
    target.codeEditText = null;
    target.submitButton = null;

    // Detaching the listener drops the button's reference back to the activity through the
    // anonymous class.
    view7f0800db.setOnClickListener(null);
    view7f0800db = null;
  }
}
