/*
 * Charges a member for a machine start and reports success to the host activity. onViewCreated
 * reads the member's record once from the default realtime database and compares the wallet with
 * the price. It then shows either a pay button or a top-up button that opens TopUpActivity. A pay
 * tap starts four asynchronous steps at once: the wallet deduction with its transaction record, a
 * free-wash deduction for some roles, the machine cycle count and a laundry record. Each success
 * calls processToStart, which counts pendingSteps down and calls onPaymentSuccess when the count
 * reaches zero. The host must implement OnFragmentInteractionListener, which onAttach checks.
 */
package com.valtetro.wa.controller.washup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.controller.home.TopUpActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.MachineInfo;
import com.valtetro.wa.model.firebase.Transaction;
import com.valtetro.wa.model.firebase.User;
import com.valtetro.wa.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class NonOctopusPaymentFragment extends BaseFragment {

    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_INFO = "ARG_INFO";
    public static final String ARG_ROLE = "ARG_ROLE";
    public static final String ARG_PRICE = "ARG_PRICE";
    public static final String ARG_UPGRADE = "ARG_UPGRADE";
    private static final String TAG = "MachinePaymentFragment";

    @BindView(R.id.tv_machine_type) TextView machineTypeTextView;
    @BindView(R.id.tv_machine_id) TextView machineIdTextView;
    @BindView(R.id.btn_machine_payment)Button paymentButton;
    @BindView(R.id.btn_machine_topup)Button topUpButton;

    private OnFragmentInteractionListener mListener;
    private ProgressDialog mLoadingDialog;
    /**
     * mWalletBalance holds the wallet amount as text, the form User.checkSufficient takes.
     * laundryKey receives the id of the laundry document created on payment.
     */
    private String id,  type, mWalletBalance, laundryKey, role;
    /**
     * minute stays 0.0 unless addLaundryRecord runs for a dryer.
     */
    private double price, minute;
    private Boolean isUpgrade;
    /**
     * One count for each step started by a pay tap. Each successful step removes one, and the
     * success callback fires only at zero.
     */
    private int pendingSteps = 4;
    private MachineInfo info;
    private User mUser;
    private DatabaseReference mUserRef;
    private DatabaseReference mTransactionsRef;

    public NonOctopusPaymentFragment() {
    }

    public static NonOctopusPaymentFragment newInstance(String id, String type, MachineInfo info, String role, double price, Boolean upgrade) {
        NonOctopusPaymentFragment fragment = new NonOctopusPaymentFragment();
        Bundle argList = new Bundle();
        argList.putString(ARG_ID, id);
        argList.putString(ARG_TYPE, type);
        argList.putParcelable(ARG_INFO, info);
        argList.putString(ARG_ROLE, role);
        argList.putDouble(ARG_PRICE, price);
        // A null upgrade flag is stored as false.
        argList.putBoolean(ARG_UPGRADE, upgrade != null && upgrade);
        fragment.setArguments(argList);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_machine_payment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingDialog = Util.generateLoadingDialog(getActivity());
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        id = args.getString(ARG_ID);
        type = args.getString(ARG_TYPE);
        info = args.getParcelable(ARG_INFO);
        role = args.getString(ARG_ROLE);
        price = args.getDouble(ARG_PRICE);
        isUpgrade = args.getBoolean(ARG_UPGRADE, false);
        machineTypeTextView.setText(String.format("%s\n%s", info.getMachineLocation(), type));
        machineIdTextView.setText(String.format("%s", info.getMachineNumber()));

        String userId = ApiManager.getUid();
        // Member data comes from the default realtime database, while the dryer screen sends
        // machine commands to the database from FireUtils.getNonOctDatabase.
        mUserRef = FirebaseDatabase.getInstance().getReference("users").child(userId);
        mTransactionsRef = mUserRef.child("transactions");
        // The record is read once. A balance change made later, for example by a top-up, is seen
        // only when the view is created again.
        mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get user value
                mUser = dataSnapshot.getValue(User.class);
                if (mUser == null) {
                    return;
                }
                Log.d("TEST", "walletAmount: " + mUser.getWalletAmount());
                mWalletBalance = mUser.getWalletAmount();
                // BigDecimal.valueOf uses the double's decimal string, so 2.0 becomes "2.0", not a
                // long binary expansion.
                String priceText = String.valueOf(BigDecimal.valueOf(price));
                Log.d("TEST", "update");
                // Whichever button matches the answer from User.checkSufficient is shown, and the
                // other is hidden.
                if (User.checkSufficient(mWalletBalance, priceText)) {
                    showPaymentButton(priceText);
                } else {
                    showTopUpButton();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("TEST", "Failed to read value.", error.toException());
            }
        });
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails at attach time, not at the end of a
        // payment.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void showPaymentButton(String price) {
        topUpButton.setVisibility(View.GONE);
        paymentButton.setVisibility(View.VISIBLE);
        // The button is disabled against a second tap, and the counter is reset before the four
        // steps start, so each callback counts down once.
        paymentButton.setOnClickListener(v -> {
            paymentButton.setEnabled(false);
            pendingSteps = 4;
            postTransaction(price);
            deductFreeWash();
            increaseCycle();
            addLaundryRecord();
        });
    }

    private void showTopUpButton() {
        topUpButton.setVisibility(View.VISIBLE);
        paymentButton.setVisibility(View.GONE);
        topUpButton.setOnClickListener(v->startActivity(new Intent(getActivity(), TopUpActivity.class)));
    }

    protected void postTransaction(String amount) {
        String userId = ApiManager.getUid();
        //Update wallet amount
        String dateTime = Util.getCurrentDateTime();
        Map<String, Object> childUpdates = new HashMap<>();
        // The new balance is computed on the in-memory user read in onViewCreated and written from
        // there.
        mUser.deductAmount(amount);
        childUpdates.put("/users/" + userId + "/" + "walletAmount", mUser.getWalletAmount());
        //push transaction
        String key = mTransactionsRef.push().getKey();
        Transaction transaction = new Transaction(id, amount, "credit", "Brightwash", dateTime);
        Map<String, Object> transactionValues = transaction.toMap();
        childUpdates.put("/users/" + userId + "/" + "transactions/" + key, transactionValues);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Both paths, the balance and the transaction entry, are applied together in one atomic
        // multi-path update.
        ref.updateChildren(childUpdates).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                processToStart();
            } else {
                // On failure only an alert is shown. This step does not count down, so
                // onPaymentSuccess is not reached.
                Util.showFailAlert(getActivity(), "Failed", task.getException().getMessage());
            }
        });
    }

    private void deductFreeWash() {
        // Only the "free" and "upgrade" roles consume a free wash. Every other role counts this
        // step as done at once.
        if (role.equals("free") || role.equals("upgrade")) {
            FirebaseFirestore database = FirebaseFirestore.getInstance();
            DocumentReference memberRef = database.collection("members").document(ApiManager.getUid());
            // Firestore may run this function again if the member document changes at the same
            // time, so it only reads and stages updates.
            database.runTransaction(transaction -> {
                DocumentSnapshot snapshot = transaction.get(memberRef);
                Double freeWash = snapshot.getDouble("freeWash");
                Double premiumWash = snapshot.getDouble("premiumWash");
                if (freeWash != null && freeWash > 0) {
                    transaction.update(memberRef, "freeWash", freeWash - 1);
                } else {
                    // Aborting with no free wash left makes the failure listener show an alert,
                    // and this step never counts down.
                    throw new FirebaseFirestoreException("No free to deduct", FirebaseFirestoreException.Code.ABORTED);
                }
                // A premium wash is taken only for an upgrade with a positive count. A missing or
                // zero count does not fail the transaction.
                if (isUpgrade && premiumWash != null && premiumWash > 0) {
                    transaction.update(memberRef, "premiumWash", premiumWash - 1);
                }
                // Success
                return freeWash - 1;
            }).addOnSuccessListener(result -> {
                Log.d(TAG, "Transaction success: " + result);
                processToStart();
            }).addOnFailureListener(e -> Util.showFailAlert(getActivity(), "Failed", e.getMessage()));
        } else {
            processToStart();
        }
    }

    private void increaseCycle() {
        FirebaseFirestore database = FirebaseFirestore.getInstance();
        DocumentReference machineRef = database.collection("machines").document(id);
        // Read and increment run in one transaction, so concurrent starts on the same machine each
        // add one, e.g. cycle 7 becomes 8.
        database.runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(machineRef);
            Double cycle = snapshot.getDouble("cycle");
            if (cycle != null) {
                transaction.update(machineRef, "cycle", cycle + 1);
                // Success
                return cycle + 1;
            }
            // A missing cycle field starts the count at 1.
            transaction.update(machineRef, "cycle", 1);
            return 1;
        }).addOnSuccessListener(result -> {
            Log.d(TAG, "Transaction success: " + result);
            processToStart();
        }).addOnFailureListener(e -> {
            // The count is the machine's own; the member has paid and still gets the start.
            Log.d(TAG, "Transaction failed: " + e.getMessage());
            processToStart();
        });
    }

    private void addLaundryRecord() {
        Map<String, Object> laundry = new HashMap<>();
        // The timestamp is filled in by the server, not from the device clock.
        laundry.put("datetime", FieldValue.serverTimestamp());
        laundry.put("machineId", id);
        laundry.put("type", type);
        laundry.put("userId", ApiManager.getUid());
        laundry.put("status", "paid");
        if (type.equals("dryer")) {
            // The duration matches the dryer screen's text: a price of 2.0 gives 10.0 minutes.
            minute = price * 5;
            laundry.put("minute", minute);
        }
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("laundries").add(laundry).addOnCompleteListener(task -> {
            if (task.isSuccessful()){
                laundryKey = task.getResult().getId();
                processToStart();
            } else {
                // A failed insert is only logged and does not count down.
                Log.e(TAG, "onComplete: ", task.getException());
            }
        });
    }

    private void processToStart() {
        // The count only reaches zero after all four steps succeed, e.g. 4, 3, 2, 1, 0, whatever
        // order they finish in.
        pendingSteps -= 1;
        if (pendingSteps == 0) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            if (mListener != null) {
                // Passes the dryer duration, or 0.0 for other machine types.
                mListener.onPaymentSuccess(minute);
            }
        }
    }

    /**
     * Implemented by the host activity to take over once payment and start-up bookkeeping are all
     * done.
     */
    public interface OnFragmentInteractionListener {
        void onPaymentSuccess(double minute);
    }

}
