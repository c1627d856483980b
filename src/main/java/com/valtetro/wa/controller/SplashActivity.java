/*
 * Decides where the app goes each time the splash screen starts. Demo builds go straight to
 * routing; other builds first check for an app update and, if one exists, show a non-cancelable
 * update dialog instead of routing. Routing sends users without a Firebase sign-in to login, and
 * signed-in users through a profile request. A found profile stores the investor flag and referral
 * code in preferences and opens the main screen with any notification extras from the current
 * intent. A missing profile leads to sign-up with the verified phone, or to logout and login.
 * Update, network and parse failures show an alert and keep the splash open.
 */
package com.valtetro.wa.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.firebase.auth.FirebaseAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.controller.login.SignUpActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.demo)) {
            doUsual();
        } else {
            // app update checking
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable) {
                            Log.d(TAG, "onSuccess: " + isUpdateAvailable);
                            if (isUpdateAvailable) {
                                // doUsual is not called on this path, so the user stays on the
                                // splash behind the update dialog; empty labels are passed for the
                                // dismiss and do-not-show-again buttons.
                                AppUpdater appUpdater = new AppUpdater(SplashActivity.this)
                                        .setCancelable(false)
                                        .setButtonDismiss("")
                                        .setButtonDoNotShowAgain("");
                                appUpdater.start();
                            } else {
                                doUsual();
                            }
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            // The failure only shows an alert; no routing follows, so the user
                            // stays here.
                            Util.showWarningAlert(SplashActivity.this, "Opsss...", error.toString());
                        }
                    });
            appUpdaterUtils.start();
        }
    }

    @Override
    public void onNewIntent(Intent incomingIntent) {
        // Replacing the stored intent makes goMain read notification extras from the newest intent
        // rather than the one that first launched the activity.
        setIntent(incomingIntent);
    }

    private void doUsual() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            fetchProfile();
        }
    }

    private void fetchProfile() {
        // The uid is appended to the query string as it is, without encoding.
        String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid();
        ApiManager.getAsyncHttpClient()
                .get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        Log.i("http", url);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String strResponse = new String(responseBody, StandardCharsets.UTF_8);
                            Log.i("http", "res: " + strResponse);

                            JSONObject rootJson = new JSONObject(strResponse);

                            // A response without a "result" key counts as success: for example, a
                            // JSON object with only profile fields yields true and builds a User.
                            boolean result = rootJson.optBoolean("result", true);
                            if (result) {
                                User user = new User(rootJson);
                                // Both preferences are written before goMain, so the main screen
                                // can read them at once.
                                Util.storePreference(SplashActivity.this, "PREF_IS_INVESTOR", user.isInvestor());
                                Util.storePreference(SplashActivity.this, "PREF_REF_CODE", user.getCode());

                                goMain();
                            } else {
                                // No profile yet: sign up with the verified phone, otherwise log in again
                                String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                                Log.d(TAG, "phone: " + phone);
                                // isEmpty treats both a null and an empty phone number as missing,
                                // which leads to logout and login.
                                if (! TextUtils.isEmpty(phone)) {
                                    Intent intent = SignUpActivity.newIntent(SplashActivity.this, phone);
                                    startActivity(intent);
                                } else {
                                    ApiManager.logout(getApplicationContext());
                                    Intent gotoLogin = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(gotoLogin);
                                }
                                // Runs after either branch, so the splash never stays behind
                                // sign-up or login.
                                finish();
                            }
                        } catch (JSONException error) {
                            String errMsg = error.getLocalizedMessage();
                            Util.showFailAlert(SplashActivity.this, "Exception", errMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Covers non-success status codes and connection errors alike; the user
                        // stays on the splash.
                        String errMsg = error.getLocalizedMessage();
                        Util.showFailAlert(SplashActivity.this, "Failed", errMsg);
                    }
                });

    }

    private void goMain() {
        // Both stay null when the intent lacks the extras, and MainActivity.newIntent receives
        // those nulls.
        String fcmDataType = null, fcmId = null;
        if (getIntent().hasExtra("FCM_DATA_TYPE")) {
            fcmDataType = getIntent().getStringExtra("FCM_DATA_TYPE");
        }
        if (getIntent().hasExtra("FCM_ID")) {
            fcmId = getIntent().getStringExtra("FCM_ID");
        }
        startActivity(MainActivity.newIntent(this, fcmDataType, fcmId));
        finish();
    }

}
