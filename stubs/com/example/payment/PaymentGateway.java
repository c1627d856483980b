// Stand-in for an online payment gateway (card / online-banking checkout). No payment can be made
// from these machines, so every checkout answers unpaid, on the main thread as a gateway's result.
package com.example.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PaymentGateway {

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    public static void checkout(Activity activity, String reference, String amount, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, "The payment was not completed."));
    }
}
