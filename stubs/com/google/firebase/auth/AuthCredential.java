// Stand-in for Firebase Authentication's AuthCredential: what a sign-in or link presents (phone code or Facebook token).
package com.google.firebase.auth;

public abstract class AuthCredential {

    static final String INVALID = "The verification code or credential is invalid.";

    AuthCredential() {
    }

    abstract String provider();

    /** The phone number or token this credential proves, or null when it proves nothing. */
    abstract String id(FirebaseAuth auth);
}
