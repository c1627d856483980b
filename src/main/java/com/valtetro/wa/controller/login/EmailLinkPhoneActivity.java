/*
 * Attaches a verified phone number to the email account that is currently signed in. Requesting a
 * code stores the verification ID in mVerificationId and enables Verify. The typed code, or
 * automatic verification, then gives a credential that linkCredential adds to the current Firebase
 * user, and fetchUserProfile carries on with the email and the linked number. If another Firebase
 * account already holds the number, deletePhoneOwnerAndLink signs in as that account, deletes it,
 * signs back in with the email and password from the intent, and links again. That recovery path
 * needs both intent extras.
 */
package com.valtetro.wa.controller.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.valtetro.wa.R;
import com.valtetro.wa.util.Util;

import java.util.concurrent.TimeUnit;

public class EmailLinkPhoneActivity extends AccountFormulationActivity {

    private static final String TAG = "EmailLinkPhoneActivity";

    private static final String ARG_EMAIL = "ARG_EMAIL";
    /**
     * The password travels in the intent so that deletePhoneOwnerAndLink can sign the email user
     * back in.
     */
    private static final String ARG_PASSWORD = "ARG_PASSWORD";

    @BindView(R.id.ccp_verify_phone)
    CountryCodePicker ccpVerify;
    @BindView(R.id.et_verify_phone)
    TextInputEditText phoneEditText;
    @BindView(R.id.et_verify_otp)
    TextInputEditText otpEditText;
    @BindView(R.id.btn_verify_otp)
    Button otpButton;
    @BindView(R.id.btn_verify)
    Button verifyButton;

    /**
     * Read once from the intent in onCreate; a recreated activity gets the same intent back, so
     * these are not saved in the bundle.
     */
    private String email;
    private String password;

    /**
     * Puts both extras on the intent that deletePhoneOwnerAndLink later relies on.
     */
    public static Intent newIntent(Context context, String email, String password) {
        Intent intent = new Intent(context, EmailLinkPhoneActivity.class);
        intent.putExtra(ARG_EMAIL, email);
        intent.putExtra(ARG_PASSWORD, password);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email_link_phone);
        ButterKnife.bind(this);

        email = getIntent().getStringExtra(ARG_EMAIL);
        password = getIntent().getStringExtra(ARG_PASSWORD);

        // Verify stays off until onCodeSent has stored a verification ID, or one is restored.
        verifyButton.setEnabled(mVerificationId != null);
    }

    @OnClick(R.id.btn_verify_otp)
    public void onRequestOTPClicked() {
        // Only the local part is read here, for example "5551234567"; the country code is added
        // from the picker below.
        String phone = String.valueOf(phoneEditText.getText());
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "Phone number is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled so a pending request cannot be sent twice. Only onVerificationFailed turns it
        // back on, so after a code is sent this screen instance cannot request another.
        otpButton.setEnabled(false);

        // Example: picker "+1" and field "5551234567" give "+15551234567". Spaces or a leading
        // zero typed in the field pass through unchanged.
        String phoneNumber = ccpVerify.getSelectedCountryCodeWithPlus() + phone;
        loadingDialog.show();
        // The 60 second timeout bounds how long Firebase waits for the SMS to be read
        // automatically on the device. Binding to this activity ties the callbacks to its
        // lifecycle.
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                                // Reached on instant verification or automatic SMS retrieval; the
                                // link goes ahead without the user typing a code and without
                                // mVerificationId.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                                Log.d(TAG, "onVerificationCompleted:" + credential);
                                linkCredential(credential);
                            }

                            @Override
                            public void onVerificationFailed(@NonNull FirebaseException e) {

                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                                // This callback is invoked in an invalid request for verification is made,
                                // for instance if the the phone number format is not valid.
                                Log.w(TAG, "onVerificationFailed", e);
                                Util.showFailAlert(EmailLinkPhoneActivity.this, "Opsss...", e.getMessage());

                                // Turned back on so the user can correct the number and try again.
                                otpButton.setEnabled(true);
                            }

                            @Override
                            public void onCodeSent(@NonNull String verificationId,
                                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                // The SMS verification code has been sent to the provided phone number, we
                                // now need to ask the user to enter the code and then construct a credential
                                // by combining the code with a verification ID.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                                Log.d(TAG, "onCodeSent:" + verificationId);
                                // Stored in the base class field, so onSaveInstanceState keeps it
                                // if the activity is recreated while the user waits for the SMS.
                                mVerificationId = verificationId;

                                verifyButton.setEnabled(true);
                            }
                        })          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    @OnClick(R.id.btn_verify)
    public void onVerifyClicked() {
        String otp = String.valueOf(otpEditText.getText());
        if (TextUtils.isEmpty(otp)) {
            Toast.makeText(this, "Otp is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        PhoneAuthCredential credential;
        try {
            // Any exception from building the credential ends in an alert, and no link is
            // attempted.
            credential = PhoneAuthProvider.getCredential(mVerificationId, otpEditText.getText().toString().trim());
        } catch (Exception e) {
            Log.e(TAG, "onSignUpClicked: ", e);
            Util.showFailAlert(EmailLinkPhoneActivity.this, "Exception", e.getMessage());
            return;
        }
        linkCredential(credential);
    }

    /**
     * Adds the phone credential to whichever Firebase user is current. On success,
     * fetchUserProfile runs with a null token, so an absent profile leads to SignUpActivity with
     * the linked number.
     */
    private void linkCredential(PhoneAuthCredential credential) {
        loadingDialog.show();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // With nobody signed in there is nothing to link to, and the method stops here.
        if (currentUser == null) {
            return;
        }
        // The activity-bound listener is removed when this activity stops, so a result arriving
        // later is not delivered to a hidden screen.
        currentUser.linkWithCredential(credential).addOnCompleteListener(EmailLinkPhoneActivity.this, task -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (task.isSuccessful()) {
                // The number just linked, whatever the field holds now.
                fetchUserProfile(null, email, currentUser.getPhoneNumber());
            } else {
                Log.e(TAG, "linkWithCredential:failure", task.getException());

                // Failures of any other kind that carry an exception end in an alert; a failure
                // without an exception does nothing.
                if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                    // Only a phone number that another account holds goes through
                    // deletePhoneOwnerAndLink.
                    deletePhoneOwnerAndLink(credential);
                } else if (task.getException() != null) {
                    Util.showFailAlert(EmailLinkPhoneActivity.this, "Exception", task.getException().getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Order matters here. signInWithCredential replaces the email session with the account that
     * owns the number, and delete must run while that account is current. The email user is then
     * signed back in before linking, because linkCredential always targets the current user. The
     * same credential is used again for the second link.
     */
    private void deletePhoneOwnerAndLink(PhoneAuthCredential credential) {
        loadingDialog.show();
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(task -> {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (task.isSuccessful()) {
                        // This is now the account that owned the phone number, not the email
                        // account.
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                        if (user != null) {
                            loadingDialog.show();
                            user.delete().addOnCompleteListener(deleteTask -> {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (deleteTask.isSuccessful()) {
                                    loadingDialog.show();
                                    // Uses the email and password taken from the intent; without
                                    // them the email account cannot be restored and the link is
                                    // abandoned.
                                    FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(signInTask -> {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        if (signInTask.isSuccessful()) {
                                            // If the number is held by another account again,
                                            // linkCredential calls deletePhoneOwnerAndLink
                                            // once more.
                                            linkCredential(credential);
                                        } else {
                                            Util.showFailAlert(EmailLinkPhoneActivity.this, "Exception", signInTask.getException().getLocalizedMessage());
                                        }
                                    });
                                } else {
                                    Util.showFailAlert(EmailLinkPhoneActivity.this, "Exception", deleteTask.getException().getLocalizedMessage());
                                }
                            });
                        } else {
                            // Sign-in succeeded but no current user was found, so the chain stops
                            // with this alert.
                            Util.showFailAlert(EmailLinkPhoneActivity.this, "Link account failed", "Please contact developer.");
                        }
                    } else {
                        // If sign in fails, display a message to the user.
                        Util.showFailAlert(EmailLinkPhoneActivity.this, "Exception", task.getException().getLocalizedMessage());
                    }
                });
    }
}
