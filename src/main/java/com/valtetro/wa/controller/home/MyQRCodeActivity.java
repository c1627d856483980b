/*
 * Shows the user's name card as a QR code and lets the user create or edit it, using Firebase
 * Realtime Database and a local preference PREF_FRDB_CID that caches the card's key. onCreate uses
 * the cached key if there is one; otherwise it reads users/<uid>/nameCardID once, caches any
 * non-empty value and then loads the card. retrieveNameCard reads nameCards/<key>, fills the four
 * fields and draws the QR code. createNameCard, run from the done button, writes the fields and
 * the user's link to the card in one update, first creating and caching a new key when none is
 * cached.
 */
package com.valtetro.wa.controller.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.NameCard;
import com.valtetro.wa.util.Util;
import com.valtetro.wa.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class MyQRCodeActivity extends AppCompatActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.tv_card_no_qr) TextView noQRTextView;
  @BindView(R.id.pb_name_card) ProgressBar qrProgressBar;
  @BindView(R.id.iv_my_qr) ImageView qrImageView;

  @BindView(R.id.et_card_name) EditText nameEditText;
  @BindView(R.id.et_card_company) EditText companyEditText;
  @BindView(R.id.et_card_phone) EditText phoneEditText;
  @BindView(R.id.et_card_email) EditText emailEditText;
  /**
   * Labelled Create when no card exists and Update once a card is found or saved.
   */
  @BindView(R.id.btn_card_done) Button dneButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_qr);
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // An empty preference means no key is cached on this device, so the key has to be looked up
    // under the user's record.
    if (Util.retrievePreference(this, "PREF_FRDB_CID").equals("")) {
      String userID = ApiManager.getUid();
      DatabaseReference usersRef =
          FirebaseDatabase.getInstance().getReference("users");
      usersRef.child(userID)
          .child("nameCardID")
          .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot dataSnapshot) {
              // A missing node, a null value and an empty string all count as no card.
              if (dataSnapshot.exists() && dataSnapshot.getValue() != null
                  && !dataSnapshot.getValue().equals("")) {
                noQRTextView.setVisibility(View.GONE);
                dneButton.setText("Update");
                String nameCardKey = dataSnapshot.getValue(String.class);
                // The key is cached before loading because retrieveNameCard reads it only from the
                // preference.
                Util.storePreference(
                    MyQRCodeActivity.this, "PREF_FRDB_CID", nameCardKey);

                retrieveNameCard();
              } else {
                // No card: the progress bar is hidden here because retrieveNameCard, which hides
                // it in the other branch, is not called.
                noQRTextView.setVisibility(View.VISIBLE);
                qrProgressBar.setVisibility(View.GONE);
                dneButton.setText("Create");
              }
            }

            // A failed read hides the progress bar and asks the user to try again.
            @Override public void onCancelled(DatabaseError databaseError) {
              qrProgressBar.setVisibility(View.GONE);
              Toast.makeText(MyQRCodeActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
            }
          });
    } else {
      // With a cached key, the user lookup is skipped and the card is loaded directly.
      noQRTextView.setVisibility(View.GONE);
      dneButton.setText("Update");
      retrieveNameCard();
    }
  }

  /**
   * Takes no parameter and reads the key from the preference, so callers must store the key first.
   */
  private void retrieveNameCard() {
    final String nameCardKey =
        Util.retrievePreference(this, "PREF_FRDB_CID");
    FirebaseDatabase.getInstance()
        .getReference("nameCards")
        .child(nameCardKey)
        .addListenerForSingleValueEvent(new ValueEventListener() {
          @Override public void onDataChange(DataSnapshot dataSnapshot) {
            // Hidden before the check, so the progress bar goes away whether or not the card
            // exists.
            qrProgressBar.setVisibility(View.GONE);
            // A missing node leaves the fields as they are and only shows a toast.
            if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
              NameCard card = dataSnapshot.getValue(NameCard.class);
              // Concatenating with an empty string turns each value into a String for setText.
              nameEditText.setText("" + card.getName());
              companyEditText.setText("" + card.getCompany());
              phoneEditText.setText("" + card.getPhone());
              emailEditText.setText("" + card.getEmail());

              // QR
              Util.generateQRcode(qrImageView,
                  ViewUtils.dpToPx(200.0F), "valtetro://" + getString(R.string.qr_scan_name_card)+"?id="+nameCardKey);
            } else {
              Toast.makeText(MyQRCodeActivity.this, "No card found.", Toast.LENGTH_SHORT).show();
            }
          }

          // A cancelled read is only logged; the views are left as they are.
          @Override public void onCancelled(DatabaseError error) {
            Log.w("TEST", "Failed to read value.", error.toException());
          }
        });
  }

  /**
   * Runs from the done button through the binding's click listener and saves whatever the four
   * fields hold, empty text included.
   */
  @OnClick(R.id.btn_card_done) public void createNameCard() {
    // QR update name card
    final String nameString = nameEditText.getText().toString();
    final String companyString = companyEditText.getText().toString();
    final String phoneString = phoneEditText.getText().toString();
    final String emailString = emailEditText.getText().toString();

    String uid = ApiManager.getUid();

    DatabaseReference ref =
        FirebaseDatabase.getInstance().getReference("nameCards");

    Map<String, Object> childUpdates = new HashMap<>();
    String nameCardKey =
        Util.retrievePreference(this, "PREF_FRDB_CID");

    // On the first save with no cached key, push makes a new child key under nameCards. The key is
    // cached at once, so later saves update the same card.
    if (nameCardKey.equals("")) {
      nameCardKey = ref.push().getKey();
      Util.storePreference(MyQRCodeActivity.this, "PREF_FRDB_CID", nameCardKey);
    }
    // All paths go into one updateChildren call, so the user's link and the card are written
    // together. For uid "u1" and key "k1", the paths are /users/u1/nameCardID = "k1" and
    // /nameCards/k1/<field> for each card field, which keeps the collected cards under k1.
    childUpdates.put("/users/" + uid + "/" + "nameCardID", nameCardKey);
    // The constructor takes name, phone, email and company in that order, which differs from the
    // order in which they are read above.
    NameCard nameCard =
        new NameCard(nameString, phoneString, emailString, companyString);
    Map<String, Object> cardValues = nameCard.toMap();
    for (Map.Entry<String, Object> field : cardValues.entrySet()) {
      childUpdates.put("/nameCards/" + nameCardKey + "/" + field.getKey(), field.getValue());
    }

    FirebaseDatabase.getInstance()
        .getReference()
        .updateChildren(childUpdates)
        .addOnSuccessListener(new OnSuccessListener<Void>() {
          @Override public void onSuccess(Void aVoid) {
            // The id is read back from the preference, which holds the key that was just written.
            String id = Util.retrievePreference(MyQRCodeActivity.this,
                "PREF_FRDB_CID");

            Util.generateQRcode(qrImageView,
                ViewUtils.dpToPx(200.0F), "valtetro://" + getString(R.string.qr_scan_name_card)+"?id="+id);

            noQRTextView.setVisibility(View.GONE);
            dneButton.setText("Update");
            Toast.makeText(MyQRCodeActivity.this, "Updated.", Toast.LENGTH_SHORT)
                .show();
          }
        })
        .addOnFailureListener(new OnFailureListener() {
          // The key stays cached after a failed write, so the next save reuses it.
          @Override public void onFailure(Exception e) {
            Log.d("TEST", e.getLocalizedMessage());
            qrProgressBar.setVisibility(View.GONE);
            Toast.makeText(MyQRCodeActivity.this,
                "Please try again later.", Toast.LENGTH_SHORT).show();
          }
        });
  }
}
