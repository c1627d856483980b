/*
 * Binds FacebookSignUpActivity's annotated fields to views from the layout and wires two click
 * handlers: the OTP button to onRequestOTPClicked and the submit button to onSignUpClicked. The
 * constructor looks up every view by id and casts it, and fails at once if one is missing or of
 * the wrong type. The two clickable views are kept in fields so unbind can remove their listeners.
 * unbind clears all bound fields and may run only once.
 */
package com.valtetro.wa.controller.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.valtetro.wa.R;

public class FacebookSignUpActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  private FacebookSignUpActivity target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View view2131230939;

  private View view2131230940;

  public FacebookSignUpActivity_ViewBinding(FacebookSignUpActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public FacebookSignUpActivity_ViewBinding(final FacebookSignUpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.nameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_name, "field 'nameTextInputLayout'", TextInputLayout.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_name, "field 'nameEditText'", TextInputEditText.class);
    target.ccpSignupPhone = Utils.findRequiredViewAsType(source, R.id.ccp_signup_phone, "field 'ccpSignupPhone'", CountryCodePicker.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_phone, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_phone, "field 'phoneEditText'", TextInputEditText.class);
    target.otpTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_otp, "field 'otpTextInputLayout'", TextInputLayout.class);
    target.otpEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_otp, "field 'otpEditText'", TextInputEditText.class);
    // The OTP button is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.btn_signup_otp, "field 'otpButton' and method 'onRequestOTPClicked'");
    target.otpButton = Utils.castView(view, R.id.btn_signup_otp, "field 'otpButton'", Button.class);
    view2131230940 = view;
    // The debouncing listener drops clicks fired in quick succession, so one tap starts only one
    // verification request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestOTPClicked();
      }
    });
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_email, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_email, "field 'emailEditText'", EditText.class);
    target.codeSwitch = Utils.findRequiredViewAsType(source, R.id.sw_signup_refer_code, "field 'codeSwitch'", SwitchCompat.class);
    target.codeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_signup_refer_code, "field 'codeTextInputLayout'", TextInputLayout.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.et_signup_refer_code, "field 'codeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_signup, "field 'submitButton' and method 'onSignUpClicked'");
    target.submitButton = Utils.castView(view, R.id.btn_signup, "field 'submitButton'", Button.class);
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FacebookSignUpActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextInputLayout = null;
    target.nameEditText = null;
    target.ccpSignupPhone = null;
    target.phoneTextInputLayout = null;
    target.phoneEditText = null;
    target.otpTextInputLayout = null;
    target.otpEditText = null;
    target.otpButton = null;
    target.emailTextInputLayout = null;
    target.emailEditText = null;
    target.codeSwitch = null;
    target.codeTextInputLayout = null;
    target.codeEditText = null;
    target.submitButton = null;

    // Detaching the listeners stops the views from calling back into the activity once it is
    // unbound.
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
  }
}
