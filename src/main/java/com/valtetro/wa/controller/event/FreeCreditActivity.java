/*
 * Grants a one-time credit of 5 to the signed-in user's wallet. checkHad reads the user's document
 * in the Firestore "frees" collection; if it exists the user is told they already claimed,
 * otherwise addWallet raises users/uid/walletAmount in a Realtime Database transaction. When that
 * succeeds, a history entry is written under the user's transactions node and logInFireStore
 * writes the "frees" document, which is what later calls of checkHad detect. Each of the three
 * steps shows the shared loading dialog before its async call and dismisses it in the callback.
 */
package com.valtetro.wa.controller.event;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import java.util.HashMap;
import java.util.Map;

public class FreeCreditActivity extends BaseActivity {

    private static final String TAG = "FreeCreditActivity";

    @BindView(R.id.tv_free_info) TextView mTextView;

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_credit);
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setTitle("Free credit");

        // Created before checkHad runs, because checkHad shows it immediately.
        mLoadingDialog = Util.generateLoadingDialog(this);

        checkHad();
    }

    private void checkHad() {
        mLoadingDialog.show();
        String uid = ApiManager.getUid();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The document id is the user's uid, so there is at most one claim record per user.
        DocumentReference ref = firestore.collection("frees").document(uid);
        ref.get().addOnCompleteListener(task -> {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            DocumentSnapshot snapshot = task.getResult();
            // A missing document, whether the snapshot is null or does not exist, is the only path
            // that goes on to credit the wallet.
            if (snapshot != null && snapshot.exists()) {
                mTextView.setText("Sorry, you have already received this free credit.");
            } else {
                addWallet();
            }
        });
    }

    private void addWallet() {
        mLoadingDialog.show();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("users").child(ApiManager.getUid()).child("walletAmount");
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // The wallet amount is stored as a string rather than a number, so it is read and
                // written as String.
                String amountValue = mutableData.getValue(String.class);

                // A null value (no wallet yet, or a first local run of the transaction before the
                // server value is known) or a negative balance is replaced by 5 instead of being
                // incremented; for example "-2" becomes "5".
                if (amountValue == null || Double.valueOf(amountValue) < 0) {
                    mutableData.setValue("5");
                    return Transaction.success(mutableData);
                }

                double originalAmount = Double.valueOf(amountValue);
                // Otherwise 5 is added and written back with Double.toString, so "10" becomes
                // "15.0".
                mutableData.setValue(Double.toString(originalAmount + 5));

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError);
                // Only when the transaction reports no error are the history entry and the claim
                // record written; on error the message is shown and no "frees" document is
                // created, so the next visit can try again.
                if (databaseError == null) {
                    String userId = ApiManager.getUid();
                    String time = Util.getCurrentDateTime();
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(ApiManager.getUid()).child("transactions");
                    Map<String, Object> childUpdates = new HashMap<>();

                    // push() only generates a unique key locally; the entry itself is written by
                    // the updateChildren call below.
                    String transactionId = reference.push().getKey();
                    Log.d(TAG, "transactionId: " + transactionId);

                    com.valtetro.wa.model.firebase.Transaction transaction =
                            new com.valtetro.wa.model.firebase.Transaction(transactionId, "5", "debit", "Free", time);
                    Map<String, Object> postValues = transaction.toMap();

                    // The path is relative to the database root, which is why the update goes
                    // through getReference() with no child instead of through reference.
                    childUpdates.put("/users/" + userId + "/transactions/" + transactionId, postValues);
                    // This write is not awaited; logInFireStore starts right away whatever its
                    // outcome.
                    FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates);

                    logInFireStore();
                } else {
                    Log.e(TAG, "DatabaseError: : " + databaseError);
                    mTextView.setText(String.format("%s", databaseError.getMessage()));
                }
            }
        });
    }

    private void logInFireStore() {
        mLoadingDialog.show();

        Map<String, Object> data = new HashMap<>();
        // serverTimestamp is filled in by Firestore on the server, so the claim time does not
        // depend on the device clock.
        data.put("datetime", FieldValue.serverTimestamp());

        String uid = ApiManager.getUid();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        DocumentReference ref = firestore.collection("frees").document(uid);
        ref.set(data)
                .addOnSuccessListener(aVoid -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    Log.d(TAG, "Winner successfully written!");
                    mTextView.setText("Congratulations, you have received RM5 free credit.");
                })
                .addOnFailureListener(e -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    Log.w(TAG, "Error adding winner", e);
                    mTextView.setText(String.format("%s", e.getLocalizedMessage()));
                });
    }
}
