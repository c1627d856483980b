/*
 * Base activity for the login screens, holding the steps that follow a Firebase sign-in. A
 * subclass calls fetchUserProfile to ask the backend whether an account exists for the current
 * uid, or registerUser to create one. On success the investor flag is stored and goMain calls
 * ensureUserRecord, uploads the messaging token and opens MainActivity. When fetchUserProfile
 * finds no account, it opens FacebookSignUpActivity or SignUpActivity instead. mAuth and
 * loadingDialog are created in onCreate, so subclasses must call super.onCreate before using them,
 * and mVerificationId is carried across recreation through the saved-state bundle.
 */
package com.valtetro.wa.controller.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.valtetro.ValtetroSDK;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFormulationActivity extends AppCompatActivity {

    private static final String TAG = "AccountFormulationAct";

    protected static final String ARG_FB_TOKEN = "ARG_FB_TOKEN";

    protected FirebaseAuth mAuth;
    protected ProgressDialog loadingDialog;
    /**
     * Phone-auth verification ID set by subclasses when an SMS code is sent; it lives here so
     * onSaveInstanceState can keep it across recreation.
     */
    protected String mVerificationId;
    protected AccessToken facebookToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = FirebaseAuth.getInstance();
        // One dialog per activity instance; every request below shows and dismisses this same
        // object.
        loadingDialog = Util.generateLoadingDialog(this);

        // The bundle is non-null only when the activity is recreated, so a first launch leaves
        // mVerificationId null.
        if (savedInstanceState != null) {
            mVerificationId = savedInstanceState.getString("mVerificationId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null ID is stored as null, and getString then hands back null on restore, so a screen
        // that never sent a code stays without one.
        outState.putString("mVerificationId", mVerificationId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // closed here.
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }

    protected void fetchUserProfile(AccessToken token, String email, String phone) {
        // Null and empty both drop the parameter entirely instead of sending it with an empty
        // value.
        String emailSubQuery = email == null || email.equals("") ? "" : "&email=" + Uri.encode(email);
        String phoneSubQuery = phone == null || phone.equals("") ? "" : "&tel=" + Uri.encode(phone);
        String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid() + emailSubQuery + phoneSubQuery;
        ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.i("http", url);
                // onStart runs before the request goes out; onFinish below closes the dialog after
                // success or failure.
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String result = new String(response, StandardCharsets.UTF_8);
                    Log.i("http", "res: " + result);
                    JSONObject jsonObject = new JSONObject(result);

                    // optBoolean defaults to true, so a reply without a "result" key counts as an
                    // existing account and the whole object is given to User. Only an explicit
                    // false, or the string "false", leads to sign-up.
                    if (jsonObject.optBoolean("result", true)) {
                        // account formulated
                        User user = new User(jsonObject);
                        Util.storePreference(AccountFormulationActivity.this, "PREF_IS_INVESTOR", user.isInvestor());
                        goMain();
                    } else {
                        // account not yet formulated
                        if (token != null) {
                            // With a token, sign-up continues in FacebookSignUpActivity. Without
                            // one, SignUpActivity gets the phone exactly as passed, which may be
                            // null or empty.
                            Log.d(TAG, "---facebookToken: " + token);
                            Intent intent = FacebookSignUpActivity.newIntent(AccountFormulationActivity.this, token);
                            startActivity(intent);
                        } else {
                            Intent intent = SignUpActivity.newIntent(AccountFormulationActivity.this, phone);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends in an alert, and the user stays on this
                    // screen.
                    Util.showFailAlert(AccountFormulationActivity.this, "Exception", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                // The loopj handler routes both network errors and non-2xx statuses here.
                Util.showFailAlert(AccountFormulationActivity.this, "Failed", throwable.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Posts a UTF-8 JSON body with name, email, phone, uid and referrer_code to user/register.php.
     * JSONObject.put with a null value removes the key, so a null referrer code, for example, is
     * left out of the body rather than sent as null.
     */
    protected void registerUser(String name, String phone, String email, String code) {
        String url = getString(R.string.api_url) + "user/register.php";
        try {
            final JSONObject params = new JSONObject();
            params.put("name", name);
            params.put("email", email);
            params.put("phone", phone);
            params.put("uid", ApiManager.getUid());
            params.put("referrer_code", code);
            Log.i("http", params.toString());
            StringEntity entity = new StringEntity(params.toString(), StandardCharsets.UTF_8);

            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String result = new String(response, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + result);
                        JSONObject jsonObject = new JSONObject(result);

                        // Unlike the profile reply, the account here sits under a nested "user"
                        // object. requireNonNull turns a missing one into a NullPointerException
                        // instead of a User built from null.
                        if (jsonObject.optBoolean("result", true)) {
                            User user = new User(Objects.requireNonNull(jsonObject.optJSONObject("user")));
                            Util.storePreference(AccountFormulationActivity.this, "PREF_IS_INVESTOR", user.isInvestor());
                            goMain();
                        } else {
                            // An explicit false shows the server's "message", or the fixed
                            // fallback text when the reply has none.
                            Util.showFailAlert(AccountFormulationActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."));
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(AccountFormulationActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                    Util.showFailAlert(AccountFormulationActivity.this, "Failed", throwable.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if(loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and only a stack trace is logged.
            e.printStackTrace();
        }
    }

    /**
     * Gives a member without a users/<uid> record in the Realtime Database a new one. The same
     * listener takes createNewUser's answer, the uid, which ends it.
     */
    private void ensureUserRecord() {
        ApiManager.checkCurrentUserExistence(new ApiManager.OnReturnListener() {
            @Override
            public void onSuccess(@Nullable Object exists) {
                // Only a Boolean false creates the record. True, null or any other object ends the
                // chain, so a missing answer creates nothing.
                if (Boolean.FALSE.equals(exists)) {
                    ApiManager.createNewUser(null, null, null, this);
                }
            }

            @Override
            public void onFailed(@NonNull String error) {
                // Failures are only logged, and goMain has already moved on without waiting for
                // this check.
                Log.w(TAG, error);
            }
        });
    }

    /**
     * Starts ensureUserRecord without waiting for it, then asks for the messaging token.
     * MainActivity opens whether the token fetch or the upload succeeds or fails, so sign-in never
     * stalls on push registration.
     */
    protected void goMain() {
        loadingDialog.show();
        ensureUserRecord();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // A failed token fetch is reported in a toast and skips the upload, but navigation
                // still happens.
                Toast.makeText(this, "fcm failed: " + task.getException(), Toast.LENGTH_SHORT).show();

                if(loadingDialog != null)
                    loadingDialog.dismiss();

                Intent intent = MainActivity.newIntent(AccountFormulationActivity.this);
                // Together with NEW_TASK, CLEAR_TASK finishes every activity in the task, so the
                // login screens are gone and Back cannot return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                return;
            }

            // Get new Instance ID token
            String token = task.getResult();
            Log.d(TAG, "token: " + token);
            // The token is registered under the current uid with the role "Member". The callback
            // runs after the upload whether it worked or not.
            ValtetroSDK.getInstance().updateFCMToken(this, ApiManager.getUid(), "Member", token, (success, message, data) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // A failed upload only shows its message; MainActivity is still opened below.
                if (!success) {
                    Toast.makeText(AccountFormulationActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                Intent intent = MainActivity.newIntent(AccountFormulationActivity.this);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        });
    }
}
