/*
 * Collects a name, email and optional referral code for a new account whose phone number arrives
 * in the starting intent. On creation it pre-fills the referral field from Branch's first
 * referring parameters, and that field is shown only while the switch is on. Pressing the button
 * validates name and email and marks each field's error. On success it hands all four values to
 * registerUser from the parent class.
 */
package com.valtetro.wa.controller.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valtetro.wa.R;
import com.valtetro.wa.util.Util;

import io.branch.referral.Branch;

public class SignUpActivity extends AccountFormulationActivity {
  private static final String TAG = "SignUpActivity";
  /**
   * Intent extra key shared by newIntent and onCreate.
   */
  private static final String ARG_PHONE = "ARG_PHONE";

  /**
   * Read once from the intent in onCreate; the user does not enter it on this screen.
   */
  private String phone;

  @BindView(R.id.til_signup_name) TextInputLayout nameTextInputLayout;
  @BindView(R.id.et_signup_name) TextInputEditText nameEditText;
  @BindView(R.id.til_signup_email) TextInputLayout emailTextInputLayout;
  @BindView(R.id.et_signup_email) EditText emailEditText;
  @BindView(R.id.sw_signup_refer_code) SwitchCompat codeSwitch;
  @BindView(R.id.til_signup_refer_code) TextInputLayout codeTextInputLayout;
  @BindView(R.id.et_signup_refer_code) EditText codeEditText;

  @BindView(R.id.btn_signup) Button submitButton;

  /**
   * Builds the intent that starts this screen; callers should use it so the phone number is stored
   * under ARG_PHONE.
   */
  public static Intent newIntent(Context context, String phone) {
    Intent intent = new Intent(context, SignUpActivity.class);

    intent.putExtra(ARG_PHONE, phone);

    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);
    // Must follow setContentView so the annotated views can be found in the inflated layout.
    ButterKnife.bind(this);

    phone = getIntent().getStringExtra(ARG_PHONE);

    // optString yields an empty string when the key is missing, so referCode is never null here.
    String referCode = Branch.getInstance().getFirstReferringParams().optString("referrer_code");
    codeEditText.setText(referCode);
    // Registered before setChecked below so that a change of state made there also shows or hides
    // the field.
    codeSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        codeTextInputLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));
    // Example: a link carrying referrer_code "ABC" turns the switch on and shows the pre-filled
    // code; a link with no code leaves it off.
    codeSwitch.setChecked(!referCode.isEmpty());
  }

  @OnClick(R.id.btn_signup)
  public void onSignUpClicked() {
    String name = String.valueOf(nameEditText.getText());
    String email = String.valueOf(emailEditText.getText());
    // With the switch off, any typed code is ignored and an empty string is sent.
    String referCode = codeSwitch.isChecked() ? String.valueOf(codeEditText.getText()) : "";

    if (!checkValidation(name, email, phone)) {
      return;
    }
    registerUser(name, phone, email, referCode);
  }

  // Validates name and email address
  private boolean checkValidation(String name, String email, String phone) {
    // Errors are collected rather than returned early so both fields show their messages at once;
    // a field that is now valid has its earlier error cleared.
    boolean isValid = true;

    if (TextUtils.isEmpty(name)) {
      nameTextInputLayout.setError(getString(R.string.error_empty));
      isValid = false;
    } else {
      nameTextInputLayout.setError(null);
    }

    if (!Util.isValidEmailAddress(email)) {
      emailTextInputLayout.setError(getString(R.string.error_email));
      isValid = false;
    } else {
      emailTextInputLayout.setError(null);
    }

    return isValid;
  }
}
