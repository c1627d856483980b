/*
 * Launches a FirebaseUI phone-number sign-in screen as soon as the activity is created, then waits
 * for its result. A successful sign-in passes the signed-in user's phone number to
 * fetchUserProfile from the parent class. A cancel, a network failure or any other error ends the
 * activity, and the last two show an alert first.
 */
package com.valtetro.wa.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.R;
import com.valtetro.wa.util.Util;

import java.util.Arrays;

public class PhoneLoginActivity extends AccountFormulationActivity {
  public static final String TAG = "PhoneLoginActivity";
  /**
   * Request code that ties the sign-in intent started in onCreate to its result in
   * onActivityResult.
   */
  private static final int RC_SIGN_IN = 123;

  @Override
  public void onCreate(Bundle saved) {
    super.onCreate(saved);

    // Phone is the only provider offered, and Smart Lock is turned off for this flow.
    startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
        .setAvailableProviders(Arrays.asList(
            new AuthUI.IdpConfig.PhoneBuilder().build()))
        .setLogo(R.mipmap.ic_launcher)
        .setTheme(R.style.AppTheme)
        .setIsSmartLockEnabled(false)
        .build(), RC_SIGN_IN);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RC_SIGN_IN) {
      // Null when the user backed out of the sign-in screen, which is how the cancel branch below
      // is detected.
      IdpResponse response = IdpResponse.fromResultIntent(data);

      if (resultCode == RESULT_OK) {
        Log.d(TAG, "Login succeed.");
        // The null and empty arguments are forwarded as they stand; only the phone number comes
        // from the Firebase session.
        fetchUserProfile(null, "", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
      } else {
        if (response == null) {
          Log.e(TAG, "Login canceled by User");
          finish();
          return;
        }

        if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
          Log.e(TAG, "No Internet Connection");
          Util.showFailAlert(this, "Opsss...", "No Internet Connection.");
          finish();
          return;
        }

        // Reached for any error other than no network; the alert shows the error's own message.
        Util.showFailAlert(this, "Unknown Error: ", response.getError().getMessage());
        finish();
      }
    }
  }
}
