package com.valtetro.wa.controller.event;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.AngPao;
import com.valtetro.wa.model.firebase.Transaction;
import com.valtetro.wa.model.firebase.User;
import com.valtetro.wa.util.Util;
import com.valtetro.wa.util.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts an amount from the wallet into an ang pao and shows its QR code for the receiver to scan.
 */
public class AngPaoSendActivity extends BaseActivity {

    private EditText mAmountEditText;
    private Button mSendButton;
    private ImageView mQrImageView;
    private TextView mInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angpao_send);
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setTitle("Send ang pao");

        mAmountEditText = findViewById(R.id.et_angpao_amount);
        mSendButton = findViewById(R.id.btn_angpao_send);
        mQrImageView = findViewById(R.id.iv_angpao_qr);
        mInfoTextView = findViewById(R.id.tv_angpao_info);
        mSendButton.setOnClickListener(v -> send(mAmountEditText.getText().toString()));
    }

    private void send(String amount) {
        try {
            // Empty or non-numeric text throws from the BigDecimal constructor, and zero or
            // negative is thrown into the same catch; e.g. 0 and abc both set the field error,
            // while 5.50 passes.
            if (new BigDecimal(amount).signum() <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            mAmountEditText.setError("Please enter an amount.");
            return;
        }
        String uid = ApiManager.getUid();
        FirebaseDatabase.getInstance().getReference("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // A missing user record fails the same way as a short wallet.
                if (user == null || !User.checkSufficient(user.getWalletAmount(), amount)) {
                    Util.showFailAlert(AngPaoSendActivity.this, "Sorry", "Your wallet does not have RM" + amount + ".");
                    return;
                }
                // The deduction changes only the loaded user, and its new walletAmount is written
                // by the update below.
                user.deductAmount(amount);
                DatabaseReference root = FirebaseDatabase.getInstance().getReference();
                // The pushed key names the ang pao, its transaction record and the QR payload
                // alike.
                String key = root.child("angpaos").push().getKey();
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/users/" + uid + "/walletAmount", user.getWalletAmount());
                childUpdates.put("/users/" + uid + "/transactions/" + key,
                        new Transaction(key, amount, "credit", "Ang pao", Util.getCurrentDateTime()).toMap());
                childUpdates.put("/angpaos/" + key, new AngPao(uid, true, amount).toMap());
                // Disabling the button and field after success keeps this screen from sending a
                // second ang pao.
                root.updateChildren(childUpdates).addOnSuccessListener(aVoid -> {
                    mSendButton.setEnabled(false);
                    mAmountEditText.setEnabled(false);
                    mInfoTextView.setText(String.format("Ang pao of RM%s is ready. Let the receiver scan this code.", amount));
                    // The code is drawn at a size of 200 dp, converted to pixels.
                    Util.generateQRcode(mQrImageView, ViewUtils.dpToPx(200), "valtetro://angpao?id=" + key);
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Util.showFailAlert(AngPaoSendActivity.this, "Failed", databaseError.getMessage());
            }
        });
    }
}
