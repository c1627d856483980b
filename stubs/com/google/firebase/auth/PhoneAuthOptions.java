// Stand-in for Firebase Authentication's PhoneAuthOptions: what PhoneAuthProvider.verifyPhoneNumber needs.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final FirebaseAuth auth;
    String phoneNumber;
    long timeoutMillis = 60000;
    Activity activity;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(new PhoneAuthOptions(auth));
    }

    public static class Builder {

        private final PhoneAuthOptions options;

        Builder(PhoneAuthOptions options) {
            this.options = options;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            options.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            options.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setActivity(Activity activity) {
            options.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            options.callbacks = callbacks;
            return this;
        }

        /**
         * Returns the options without checking them. Firebase's build throws when callbacks or the
         * timeout are missing, or when the timeout lies outside 0 to 120 seconds.
         */
        public PhoneAuthOptions build() {
            return options;
        }
    }
}
