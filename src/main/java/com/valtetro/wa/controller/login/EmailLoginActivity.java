/*
 * Screen for email and password sign-in. onLoginClicked validates both fields and signs in with
 * Firebase. It then opens EmailLinkPhoneActivity when the account has no phone number, or hands
 * over to fetchUserProfile when it has one. The forgot-password link asks for an address in a
 * dialog and requests a reset email. Views are bound in onCreate, before any click can arrive.
 */
package com.valtetro.wa.controller.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.R;
import com.valtetro.wa.util.Util;

public class EmailLoginActivity extends AccountFormulationActivity {

    public static final String TAG = "EmailLoginActivity";

    @BindView(R.id.til_login_email)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.et_login_email)
    EditText emailEditText;
    @BindView(R.id.til_login_password)
    TextInputLayout passwordTextInputLayout;
    @BindView(R.id.et_login_pw)
    EditText passwordEditText;

    /**
     * Kept from the latest login attempt; the password is passed on to EmailLinkPhoneActivity for
     * its re-sign-in step.
     */
    private String email, password;

    @OnClick(R.id.btn_login)
    public void onLoginClicked() {
        email = String.valueOf(emailEditText.getText());
        password = String.valueOf(passwordEditText.getText());

        // Both fields are checked before returning, so both errors can show at once.
        if (!checkValidation(email, password))
            return;

        loadingDialog.show();
        // authenticate user
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // An account without a phone links one first; the profile is then fetched
                        // with that phone.
                        if (TextUtils.isEmpty(mAuth.getCurrentUser().getPhoneNumber())) {
                            startActivity(EmailLinkPhoneActivity.newIntent(this, email, password));
                        } else {
                            // The phone is passed as "", so the profile request carries only uid
                            // and email.
                            fetchUserProfile(null, email, "");
                        }
                    } else {
                        displayError(task);
                    }

                    // Runs after both branches, including after an error alert has been shown.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                });
    }

    @OnClick(R.id.tv_login_forgot_pw)
    public void onForgotPasswordClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter your e-mail address:");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            Util.hideSoftKeyboard(this);

            // The address is sent exactly as typed, and the text of any error Firebase reports is
            // shown in the alert.
            FirebaseAuth.getInstance().sendPasswordResetEmail(input.getText().toString()).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Util.showSuccessAlert(EmailLoginActivity.this, "Success", "Reset password sent to your email.");
                } else {
                    Util.showFailAlert(EmailLoginActivity.this, "Opsss...", task.getException().getMessage());
                }
            });
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);

        ButterKnife.bind(this);
    }

    /**
     * Every empty field gets the error text, and every filled one has its old error cleared.
     * Example: email "a@x" with an empty password returns false and marks only the password field.
     */
    private boolean checkValidation(String email, String password) {
        boolean validate = true;

        if (TextUtils.isEmpty(email)) {
            validate = false;
            emailTextInputLayout.setError(getString(R.string.error_empty));
        } else {
            emailTextInputLayout.setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            validate = false;
            passwordTextInputLayout.setError(getString(R.string.error_empty));
        } else {
            passwordTextInputLayout.setError(null);
        }
        return validate;
    }

    private void displayError(Task<AuthResult> task) {
        Log.w(TAG, "sign failure: ", task.getException());
        // Falls back to fixed text when the failed task carries no exception.
        Util.showFailAlert(EmailLoginActivity.this, "Opsss...", task.getException() != null ? task.getException().getMessage() : "Login failed. Please try again later.");
    }
}
