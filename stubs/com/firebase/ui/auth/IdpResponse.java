// Stand-in for FirebaseUI Auth's IdpResponse: read from the result of PhoneSignInActivity. That screen shows its own
// errors and lets the user retry, so it returns either RESULT_OK or RESULT_CANCELED with no data, never an error.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    /** Null when the user left the sign-in screen (no result data). */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : new IdpResponse();
    }

    public FirebaseUiException getError() {
        return null;
    }
}
