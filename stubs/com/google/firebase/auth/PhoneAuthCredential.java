// Stand-in for Firebase Authentication's PhoneAuthCredential: a verification id with the code typed by the user.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    static final String PROVIDER = "phone";

    private final String verificationId;
    private final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    @Override
    String provider() {
        return PROVIDER;
    }

    @Override
    String id(FirebaseAuth auth) {
        return auth.verifiedPhone(verificationId, code);
    }
}
