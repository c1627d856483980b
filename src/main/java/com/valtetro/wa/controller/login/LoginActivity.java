/*
 * Serves as the login screen: the phone and email options open their own activities, and the
 * Facebook button leads to Firebase sign-in. A Facebook login result reaches the registered
 * callback only because onActivityResult passes it to the CallbackManager created in onCreate. On
 * success the access token becomes a Firebase Facebook credential, and after Firebase sign-in
 * succeeds fetchUserProfile takes over. Firebase failures are shown in an alert, while Facebook
 * cancel and error are only logged.
 */
package com.valtetro.wa.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.valtetro.wa.R;
import com.valtetro.wa.util.Util;

import java.util.Arrays;

public class LoginActivity extends AccountFormulationActivity {

    public static final String TAG = "LoginActivity";

    @BindView(R.id.btn_login_fb) LoginButton facebookLoginButton;

    /**
     * Created in onCreate before the callback is registered; onActivityResult passes results to
     * it.
     */
    CallbackManager facebookLoginCallbackManager;

    @OnClick(R.id.btn_login_phone)
    public void onPhoneClicked() {
        startActivity(new Intent(this, PhoneLoginActivity.class));
    }

    @OnClick(R.id.tv_login_email)
    public void onEmailClicked() {
        startActivity(new Intent(this, EmailLoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        // Facebook
        facebookLoginCallbackManager = CallbackManager.Factory.create();
        // The email permission is requested alongside the public profile so that the email can be
        // read from the Facebook profile.
        facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email"));
        facebookLoginButton.registerCallback(facebookLoginCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        Log.w(TAG, "onSuccess");

                        // onSuccess -> handleFacebookAccessToken
                        handleFacebookAccessToken(accessToken);
                    }
                    // Cancel and error are only logged; the user sees no message.
                    @Override public void onCancel() { Log.w(TAG, "onCancel"); }
                    @Override
                    public void onError(FacebookException error) { Log.w(TAG, "onError: " + error.getMessage()); }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call the Facebook callbacks registered in onCreate never fire.
        facebookLoginCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        // The dialog is dismissed here only on failure; on success it is left open when control
        // passes to fetchUserProfile.
        loadingDialog.show();

        // The Facebook token string becomes a Firebase credential, so the Firebase user is tied to
        // that Facebook account.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "--handleFacebookAccessToken");
                        fetchUserProfile(token, token.getToken(), "");
                    } else {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        displayError(task);
                    }
                });
    }

    /**
     * Falls back to a fixed message when the task carries no exception.
     */
    private void displayError(Task<AuthResult> task) {
        Log.w(TAG, "sign failure: ", task.getException());
        Util.showFailAlert(LoginActivity.this, "Opsss...",
                task.getException() != null ?
                        task.getException().getMessage() : "Login failed. Please try again later.");
    }
}
