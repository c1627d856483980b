// Stand-in for Firebase Authentication's AuthResult: the result of a successful sign-in or link (the app reads nothing
// from it; the signed-in user is FirebaseAuth.getCurrentUser()).
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
