// Stand-in for FirebaseUI Auth's ErrorCodes: error codes of a failed sign-in result.
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}
