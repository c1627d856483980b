/*
 * Binds EmailLinkPhoneActivity's views and click handlers. The constructor finds each view by id
 * under the given root and assigns the activity's fields, and it wires the two buttons to
 * onRequestOTPClicked and onVerifyClicked through debouncing listeners. unbind undoes all of this.
 * The required-view lookups throw when an id is absent, so binding has to follow setContentView,
 * as the activity's onCreate does.
 */
package com.valtetro.wa.controller.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.valtetro.wa.R;

public class EmailLinkPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private EmailLinkPhoneActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View view7f0800eb;

  private View view7f0800ec;

  public EmailLinkPhoneActivity_ViewBinding(EmailLinkPhoneActivity target) {
    // The decor view contains the content view, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public EmailLinkPhoneActivity_ViewBinding(EmailLinkPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.ccpVerify = Utils.findRequiredViewAsType(source, R.id.ccp_verify_phone, "field 'ccpVerify'", CountryCodePicker.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_verify_phone, "field 'phoneEditText'", TextInputEditText.class);
    target.otpEditText = Utils.findRequiredViewAsType(source, R.id.et_verify_otp, "field 'otpEditText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verify_otp, "field 'otpButton' and method 'onRequestOTPClicked'");
    target.otpButton = Utils.castView(view, R.id.btn_verify_otp, "field 'otpButton'", Button.class);
    view7f0800ec = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // double tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestOTPClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'verifyButton' and method 'onVerifyClicked'");
    target.verifyButton = Utils.castView(view, R.id.btn_verify, "field 'verifyButton'", Button.class);
    view7f0800eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailLinkPhoneActivity target = this.target;
    // A second unbind is treated as an error rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccpVerify = null;
    target.phoneEditText = null;
    target.otpEditText = null;
    target.otpButton = null;
    target.verifyButton = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view7f0800ec.setOnClickListener(null);
    view7f0800ec = null;
    view7f0800eb.setOnClickListener(null);
    view7f0800eb = null;
  }
}
