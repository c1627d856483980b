// Stand-in for Firebase Authentication's PhoneAuthProvider: instead of an SMS, the random code is written to the log
// (tag "PhoneAuthProvider", "SMS to <number>: <code> is your verification code."), where whoever plays the phone
// reads it. Callbacks come on the main looper, and not after the activity given in the options is destroyed.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        String phone = options.phoneNumber;
        if (phone == null || !phone.matches("\\+[1-9][0-9]{6,14}")) {
            deliver(options, 0, () -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        options.auth.verifications.put(verificationId, new String[]{phone, code});
        Log.i(TAG, "SMS to " + phone + ": " + code + " is your verification code.");
        deliver(options, 0, () -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        deliver(options, options.timeoutMillis, () -> callbacks.onCodeAutoRetrievalTimeOut(verificationId));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    private static void deliver(PhoneAuthOptions options, long delayMillis, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (options.activity == null || !options.activity.isDestroyed()) callback.run();
        }, delayMillis);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
