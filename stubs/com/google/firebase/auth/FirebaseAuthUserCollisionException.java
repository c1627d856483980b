// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException: a credential that another account holds.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {

    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
