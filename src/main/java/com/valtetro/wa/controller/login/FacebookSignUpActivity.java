/*
 * Collects the sign-up details for a user who arrives with a Facebook access token, verifies their
 * phone number with Firebase, links that phone credential to the signed-in Firebase user, then
 * registers the user on the app server. onCreate prefills the email through a Graph API call and
 * the referral code from Branch, and keeps the submit button disabled. onRequestOTPClicked starts
 * Firebase phone verification, and its callbacks store either mVerificationId (code sent) or
 * mCredential (number verified automatically); either way they unlock submit through
 * toEnableOtp(false). onSignUpClicked validates the form and obtains a credential, then signUpAuth
 * links it and registerFbUser posts the JSON body; on success the investor flag is stored before
 * goMain.
 */
package com.valtetro.wa.controller.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import io.branch.referral.Branch;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign up with AuthCredential -> Link Phone Number
 */
public class FacebookSignUpActivity extends AccountFormulationActivity {

    /**
     * Tag for this class's log lines; the HTTP calls in registerFbUser log under "http" instead.
     */
    private final static String TAG = "FacebookSignUpActivity";

    @BindView(R.id.til_signup_name) TextInputLayout nameTextInputLayout;
    @BindView(R.id.et_signup_name) TextInputEditText nameEditText;
    @BindView(R.id.ccp_signup_phone) CountryCodePicker ccpSignupPhone;
    @BindView(R.id.til_signup_phone) TextInputLayout phoneTextInputLayout;
    @BindView(R.id.et_signup_phone) TextInputEditText phoneEditText;
    @BindView(R.id.til_signup_otp) TextInputLayout otpTextInputLayout;
    @BindView(R.id.et_signup_otp) TextInputEditText otpEditText;
    @BindView(R.id.btn_signup_otp) Button otpButton;
    @BindView(R.id.til_signup_email) TextInputLayout emailTextInputLayout;
    @BindView(R.id.et_signup_email) EditText emailEditText;
    @BindView(R.id.sw_signup_refer_code) SwitchCompat codeSwitch;
    @BindView(R.id.til_signup_refer_code) TextInputLayout codeTextInputLayout;
    @BindView(R.id.et_signup_refer_code) EditText codeEditText;
    @BindView(R.id.btn_signup) Button submitButton;

    // Phone Auth
    private PhoneAuthCredential mCredential;

    /**
     * The token is put under ARG_FB_TOKEN, the same key onCreate reads. AccessToken is
     * Parcelable, so it can travel as an intent extra.
     */
    public static Intent newIntent(Context context, AccessToken token) {
        Intent intent = new Intent(context, FacebookSignUpActivity.class);
        intent.putExtra(ARG_FB_TOKEN, token);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fb_sign_up);
        ButterKnife.bind(this);

        // Submit stays off until a phone verification callback calls toEnableOtp(false), so the
        // form cannot be sent before an OTP has been requested.
        submitButton.setEnabled(false);

        // Facebook
        this.facebookToken = getIntent().getParcelableExtra(ARG_FB_TOKEN);
        // Without a token the email is not prefilled, and signUpAuth later refuses to link and
        // offers only the way back out.
        if (facebookToken != null)
            retrieveEmailFromFacebook(facebookToken);

        // Referral
        JSONObject referringParams = Branch.getInstance().getFirstReferringParams();
        // optString returns "" when the key is absent, so referrerCode is never null and the
        // isEmpty check below cannot throw.
        String referrerCode = referringParams.optString("referrer_code");
        codeEditText.setText(referrerCode);
        // The code field is always prefilled. Only the switch decides whether onSignUpClicked
        // sends it; a code from a link turns it on, as in SignUpActivity.
        codeSwitch.setOnCheckedChangeListener((buttonView, isChecked)
                -> codeTextInputLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        // The listener is registered first so that setChecked(true) also shows the code field;
        // setChecked(false) on a switch that is already off fires no callback, so the field then
        // keeps its layout visibility.
        codeSwitch.setChecked(!referrerCode.isEmpty());
    }

    @OnClick(R.id.btn_signup_otp)
    public void onRequestOTPClicked() {
        String phoneNumber = String.valueOf(phoneEditText.getText());

        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "Phone number is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled before the request so a second tap cannot start a parallel verification; the
        // failure and timeout callbacks turn it back on.
        otpButton.setEnabled(false);
        // The picker's prefix is joined to the typed digits as they are, so "+44" and "7700900123"
        // give "+447700900123"; a typed leading zero would stay in the number.
        String phoneNumberWithCode = ccpSignupPhone.getSelectedCountryCodeWithPlus() + phoneNumber;
        loadingDialog.show();

        // Firebase answers through the callbacks below: code sent, instant or SMS
        // auto-verification, failure, or the end of the 60-second auto-retrieval window.
        PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumberWithCode)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onCodeSent(String verificationId,
                                                   PhoneAuthProvider.ForceResendingToken token) {
                                if (loadingDialog != null) loadingDialog.dismiss();

                                Log.d(TAG, "onCodeSent:" + verificationId);
                                // Kept so that onSignUpClicked can pair it with the code the user
                                // types.
                                mVerificationId = verificationId;
                                // Locks the phone number and picker so the number sent at sign-up
                                // is the one being verified, and enables submit.
                                toEnableOtp(false);
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                if (loadingDialog != null) loadingDialog.dismiss();

                                Log.w(TAG, "onVerificationFailed", e);
                                Util.showFailAlert(FacebookSignUpActivity.this, "Opsss...", e.getMessage());
                                // Back to phone-entry mode: number and OTP button unlocked, submit
                                // disabled.
                                toEnableOtp(true);
                            }

                            @Override public void onVerificationCompleted(PhoneAuthCredential credential) {
                                if (loadingDialog != null) loadingDialog.dismiss();
                                Log.d(TAG, "onVerificationCompleted:" + credential);

                                mCredential = credential;
                                // A hidden OTP layout is the signal onSignUpClicked uses to sign
                                // up with mCredential instead of reading the typed code.
                                otpTextInputLayout.setVisibility(View.GONE);
                                otpButton.setText("Verified from SMS");
                                otpButton.setTextColor(Color.GREEN);
                                toEnableOtp(false);
                            }

                            @Override
                            public void onCodeAutoRetrievalTimeOut(String verificationId) {
                                super.onCodeAutoRetrievalTimeOut(verificationId);

                                if (loadingDialog != null) loadingDialog.dismiss();
                                Util.showFailAlert(FacebookSignUpActivity.this,
                                        "Opsss...", "Request timeout, please try again later.");
                                // Submit is disabled again here, even when a code was already
                                // sent, so the user has to request a new code.
                                toEnableOtp(true);
                            }
                        })
                        .build());
    }

    @OnClick(R.id.btn_signup)
    public void onSignUpClicked() {
        String name = String.valueOf(nameEditText.getText());
        String phone = String.valueOf(phoneEditText.getText());
        String email = String.valueOf(emailEditText.getText());
        // The referral code is sent only while the switch is on; otherwise the server gets an
        // empty string.
        String referCode = codeSwitch.isChecked() ? String.valueOf(codeEditText.getText()) : "";

        // checkValidation marks every bad field at once, not only the first.
        if (checkValidation(name, email, phone) == false) return;

        // The picker and phone field are locked once a code is sent, so this rebuilds the same
        // number that was verified.
        String phoneWithCode = ccpSignupPhone.getSelectedCountryCodeWithPlus() + phone;

        // A number verified automatically brings its credential, and the OTP field is hidden.
        if (otpTextInputLayout.getVisibility() == View.GONE) {
            signUpAuth(name, phoneWithCode, email, referCode, mCredential);
            return;
        }

        String smsCode = otpEditText.getText().toString();
        // Codes shorter than six characters are rejected here; longer ones are passed on and are
        // checked by Firebase only when the credential is used.
        if (smsCode.isEmpty() || smsCode.length() < 6) {
            Toast.makeText(this, "Invalid 6-digit OTP.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // getCredential only pairs the verification id with the typed code; whether the code
            // is right shows up when signUpAuth links the credential.
            mCredential = PhoneAuthProvider.getCredential(mVerificationId, smsCode);
            Log.i(TAG, "true: " + mCredential);
        } catch (Exception e) {
            Log.e(TAG, "catch: ", e);
            Util.showFailAlert(FacebookSignUpActivity.this, "Exception", e.getMessage());
            // On an exception the OTP controls unlock so the user can request a new code.
            toEnableOtp(true);
        } finally {
            Log.i(TAG, "finally: ");
            // Sign-up goes ahead whenever mCredential is non-null.
            if (mCredential != null)
                signUpAuth(name, phoneWithCode, email, referCode, mCredential);
        }
    }

    /**
     * true puts the form in phone-entry mode, false in submit mode; the OTP button and the submit
     * button are never enabled together.
     */
    private void toEnableOtp(boolean enable) {
        if (enable) {
            phoneEditText.setEnabled(true);
            ccpSignupPhone.setEnabled(true);
            otpButton.setEnabled(true);
            submitButton.setEnabled(false);
        } else {
            phoneEditText.setEnabled(false);
            ccpSignupPhone.setEnabled(false);
            otpButton.setEnabled(false);
            submitButton.setEnabled(true);
        }
    }

    /**
     * Returns false if any field fails, and clears the error on each field that passes so messages
     * from an earlier attempt disappear.
     */
    private boolean checkValidation(String name, String email, String phone) {
        boolean valid = true;

        if (TextUtils.isEmpty(name)) {
            nameTextInputLayout.setError(getString(R.string.error_empty));
            valid = false;
        } else {
            nameTextInputLayout.setError(null);
        }

        if (TextUtils.isEmpty(phone)) {
            phoneTextInputLayout.setError(getString(R.string.error_empty));
            valid = false;
        } else {
            phoneTextInputLayout.setError(null);
        }

        if (Util.isValidEmailAddress(email) == false) {
            emailTextInputLayout.setError(getString(R.string.error_email));
            valid = false;
        } else {
            emailTextInputLayout.setError(null);
        }

        return valid;
    }

    /**
     * Asks the Graph "me" endpoint for id, name and email, but only the email is used, to prefill
     * the email field.
     */
    private void retrieveEmailFromFacebook(AccessToken accessToken) {
        loadingDialog.show();
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                    (object, response) -> {
                        if (loadingDialog != null) loadingDialog.dismiss();

                        if (response.getError() != null) {
                            Util.showWarningAlert(FacebookSignUpActivity.this,
                                    "Facebook Warning", response.getError().getErrorMessage());
                        } else {
                            // optString gives "" when the profile has no email (for example when
                            // that permission was declined), which leaves the field for the user
                            // to fill in.
                            String email = object.optString("email");
                            emailEditText.setText(email);
                        }
                    });

        Bundle bundle = new Bundle();
        bundle.putString("fields", "id, name, email");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Needs both the Facebook token and a signed-in Firebase user; the phone credential is linked
     * to that user, and only then is the server registration sent.
     */
    protected void signUpAuth(String name, String phone, String email,
                              String referCode, PhoneAuthCredential credential) {
        // Register: FB Auth -> Phone Auth -> App
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        loadingDialog.show();

        if (facebookToken != null && currentUser != null) {
            // Link Phone Number with FB User
            currentUser.linkWithCredential(credential).addOnCompleteListener(this, task -> {
                if (loadingDialog != null) loadingDialog.dismiss();

                if (task.isSuccessful()) {
                    registerFbUser(name, phone, email, referCode, mCredential);
                } else {
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    // A failed link, such as a wrong code, returns the form to phone-entry mode so
                    // a new code can be requested.
                    toEnableOtp(true);

                    if (task.getException() != null)
                        Util.showFailAlert(FacebookSignUpActivity.this,
                                "Exception", task.getException().getLocalizedMessage());
                }
            });
        } else {
            // The dialog was shown above, so it must be dismissed on this branch as well; the
            // alert's button closes the activity.
            loadingDialog.dismiss();
            Util.showFailAlert(FacebookSignUpActivity.this, "Something wrong",
                    "Please register through Phone Number", ((dialog, which) -> finish()));
        }
    }

    /** Register the user on the app server */
    protected void registerFbUser(String name, String phone, String email,
                                  String referCode, PhoneAuthCredential credential) {
        // The endpoint is the api_url string resource followed by "user/register.php".
        String url = getString(R.string.api_url) + "user/register.php";
        try {
            JSONObject object = new JSONObject();
            object.put("name", name);
            object.put("email", email);
            object.put("phone", phone);
            object.put("uid", ApiManager.getUid());
            object.put("referrer_code", referCode);
            Log.i("http", object.toString());

            // The JSON is sent as a UTF-8 body with content type application/json.
            StringEntity entity = new StringEntity(object.toString(), StandardCharsets.UTF_8);
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json",
                    new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String resString = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + resString);

                        JSONObject res = new JSONObject(resString);
                        // A response without a "result" key counts as success, and a "user" object
                        // is then required to build the User.
                        boolean result = res.optBoolean("result", true);
                        if (result) {
                            JSONObject userObject =
                                    Objects.requireNonNull(res.optJSONObject("user"));
                            User user = new User(userObject);
                            // The investor flag is stored before goMain so the screens that follow
                            // can read it.
                            Util.storePreference(FacebookSignUpActivity.this,
                                    "PREF_IS_INVESTOR", user.isInvestor());
                            goMain();
                        } else {
                            // The server's "message" is shown when present; otherwise a generic
                            // text is used.
                            String errorMsg = res.optString("message",
                                    "Server error. Please try again later.");
                            Util.showFailAlert(FacebookSignUpActivity.this, "Sorry", errorMsg);
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(FacebookSignUpActivity.this,
                                "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    Util.showFailAlert(FacebookSignUpActivity.this,
                            "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both onSuccess and onFailure, so this single dismiss
                    // closes the dialog that onStart opened.
                    if (loadingDialog != null) loadingDialog.dismiss();
                }
            });

        } catch (JSONException e) {
            // If the request body cannot be built, the error is only logged: no request is sent
            // and no alert is shown.
            e.printStackTrace();
        }
    }
}
