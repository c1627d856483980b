/*
 * Reads the id query parameter from the opening URI, looks the ang pao up once in the Firebase
 * angpaos node, and for a valid one adds its amount to the user's walletAmount in a transaction.
 * When that transaction completes, one multi-path update marks the ang pao invalid and writes a
 * transaction record under the user. mInfoTextView reports each outcome: not found, already
 * received, a database error or the amount added.
 */
package com.valtetro.wa.controller.event;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.AngPao;
import com.valtetro.wa.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Opened from a scanned ang pao QR code (valtetro://angpao?id=key): a valid ang pao goes into the
 * wallet once and is then marked used.
 */
public class AngPaoReceiveActivity extends BaseActivity {

    private TextView mInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angpao_receive);
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setTitle("Ang pao");
        mInfoTextView = findViewById(R.id.tv_angpao_info);

        Uri data = getIntent().getData();
        // A URI with no id or an empty id stops here with the not-found text and no database read.
        String id = data == null ? null : data.getQueryParameter("id");
        if (id == null || id.isEmpty()) {
            mInfoTextView.setText("This ang pao is not found.");
            return;
        }
        // A single-value read runs once and does not follow later changes.
        FirebaseDatabase.getInstance().getReference("angpaos").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AngPao angPao = dataSnapshot.getValue(AngPao.class);
                if (angPao == null) {
                    mInfoTextView.setText("This ang pao is not found.");
                } else if (!Boolean.TRUE.equals(angPao.getIsValid())) {
                    mInfoTextView.setText("This ang pao has already been received.");
                } else {
                    receive(id, angPao.getAmount());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mInfoTextView.setText(databaseError.getMessage());
            }
        });
    }

    private void receive(String id, String amount) {
        String uid = ApiManager.getUid();
        // walletAmount is kept as a decimal string; Firebase may call doTransaction more than
        // once, so the new value is computed only from the data it is handed.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("walletAmount").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                String amountValue = mutableData.getValue(String.class);
                // A missing balance counts as zero; e.g. 10.50 plus an amount of 5 stores 15.50.
                BigDecimal balance = amountValue == null ? BigDecimal.ZERO : new BigDecimal(amountValue);
                mutableData.setValue(balance.add(new BigDecimal(amount)).toString());
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                // On error the ang pao is left valid and nothing else is written.
                if (databaseError != null) {
                    mInfoTextView.setText(databaseError.getMessage());
                    return;
                }
                // push makes a new unique key for the transaction record without writing anything
                // yet.
                String key = FirebaseDatabase.getInstance().getReference("users").child(uid).child("transactions").push().getKey();
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/angpaos/" + id + "/isValid", false);
                childUpdates.put("/users/" + uid + "/transactions/" + key,
                        new com.valtetro.wa.model.firebase.Transaction(id, amount, "debit", "Ang pao", Util.getCurrentDateTime()).toMap());
                // Both paths go in one updateChildren call, so the flag and the record are written
                // together.
                FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates);
                mInfoTextView.setText(String.format("Congratulations, RM%s has been added to your wallet.", amount));
            }
        });
    }
}
