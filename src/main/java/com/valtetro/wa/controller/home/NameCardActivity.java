/*
 * Shows the user's saved name cards as a card stack. When the screen is opened from a scanned QR
 * link, it first adds the scanned card's key to the user's list. The user's list key (CID) comes
 * from a stored preference. The list lives at nameCards/CID/cards as a set of card keys, and each
 * card's data is read separately from nameCards/<card key>. The list read and each card read are
 * one-shot Firebase reads whose callbacks feed a shared list into NameCardStackAdapter, which is
 * attached before the reads start.
 */
package com.valtetro.wa.controller.home;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.UpDownAnimatorAdapter;
import com.valtetro.wa.R;
import com.valtetro.wa.model.firebase.NameCard;
import com.valtetro.wa.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NameCardActivity extends AppCompatActivity implements CardStackView.ItemExpendListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.csv_card)
    CardStackView mCardStackView;
    @BindView(R.id.pb_name_card)
    ProgressBar mProgressBar;

    /**
     * Created in onCreate before the Firebase read is started, so every read callback below finds
     * it set.
     */
    private NameCardStackAdapter mNameCardStackAdapter;
    /**
     * Request code sent with the CALL_PHONE request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_card);
        // Fills the @BindView fields; everything below uses toolbar, mCardStackView or
        // mProgressBar, so binding must come first.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // check intent from QR Code scan
        Uri deepLink = getIntent().getData();
        // Only a link whose host equals the qr_scan_name_card string counts as a scan; other
        // intents, or no data at all, go straight to loading the list. Example: such a link
        // carrying ?id=K hands K to handleQRNameCard, which checks it before use.
        if (null != deepLink && getString(R.string.qr_scan_name_card).equals(deepLink.getHost())) {
            String cardID = deepLink.getQueryParameter("id");
            Log.d("TEST", "ID: " + cardID);
            handleQRNameCard(cardID);
        } else {
            Log.d("TEST", "no qr");
        }

        mCardStackView.setAnimatorAdapter(new UpDownAnimatorAdapter(mCardStackView));
        mNameCardStackAdapter = new NameCardStackAdapter(this);
        mCardStackView.setAdapter(mNameCardStackAdapter);
        mCardStackView.setItemExpendListener(this);

        // retrieve cardID from
        // firebase /nameCards/CID/cards
        String CID = Util.retrievePreference(NameCardActivity.this, "PREF_FRDB_CID");
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("nameCards");
        // The list node is read for its child keys only; their values are never looked at.
        ref.child(CID).child("cards")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Shared by all the per-card callbacks below. Firebase delivers them on
                        // the main thread, so appends do not overlap, but cards land in the order
                        // replies arrive, not in key order.
                        final List<NameCard> nameCards = new ArrayList<>();
                        List<String> nameCardsID = new ArrayList<>();
                        for (final DataSnapshot ds : dataSnapshot.getChildren()) {
                            String nameCardID = ds.getKey();
                            Log.d("TEST", "key: " + nameCardID);
                            nameCardsID.add(nameCardID);
                        }
                        // With no keys, no per-card read starts, so this is the only place the
                        // spinner can be hidden in that case.
                        if (nameCardsID.isEmpty()) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        // loop retrieve name card data
                        for (int cardIndex = 0 ; cardIndex < nameCardsID.size() ; cardIndex++) {
                            // Card data is read from nameCards/<key>, next to the user's own list
                            // node under the same parent. There is one independent read per key,
                            // so three keys start three reads without waiting on each other.
                            ref.child(nameCardsID.get(cardIndex)).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            Log.d("TEST", "key: " + dataSnapshot.getKey());
                                            // A key with no data node is logged and skipped, so
                                            // the stack can hold fewer cards than there are keys.
                                            if (dataSnapshot.exists()) {
                                                NameCard card = dataSnapshot.getValue(NameCard.class);
                                                Log.d("TEST", "name: " + card.getName());
                                                nameCards.add(card);

                                                // The adapter is refreshed after every card, so the
                                                // stack grows one card at a time. The progress bar
                                                // hides on the first card that exists, or above when
                                                // there are no keys.
                                                mNameCardStackAdapter.updateData(nameCards);
                                                mProgressBar.setVisibility(View.GONE);
                                            } else {
                                                Log.e("TEST", "not exist.");
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // Each failed card read shows its own toast, so two
                                            // failures show two toasts; cards already added stay
                                            // in the stack.
                                            mProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(NameCardActivity.this, "A card could not be read.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // The key list itself could not be read, so no card reads start and the
                        // stack stays empty.
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(NameCardActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                });

        // Check Permission for CallPhone
        if (ActivityCompat.checkSelfPermission(NameCardActivity.this,
                permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Asked for when the screen opens so the adapter's call button can place calls; the
            // adapter checks the permission again on each tap.
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {permission.CALL_PHONE},
                    REQUEST_CALL
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the request code is matched here; nothing is stored, because the adapter reads the
        // permission state at each tap.
        switch (requestCode) {
            case REQUEST_CALL :
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    private void handleQRNameCard(String cardID){
        Log.d("TEST", "scanned: " + cardID);
        // Null, empty and Firebase-illegal keys stop here before they are used to build a database
        // path.
        if (!isValidCardKey(cardID)) {
            Log.e("TEST", "invalid card id.");
            return;
        }
        String cid = Util.retrievePreference(NameCardActivity.this, "PREF_FRDB_CID");
        // An empty CID is taken to mean the user has no card list yet, so nothing is written and a
        // toast asks them to create a card.
        if (!cid.equals("")) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("nameCards");
            // Stores the card as a key set to true under the user's list; writing a key that is
            // already there leaves the list as it was. This write starts before the list read
            // later in onCreate, and its completion is only logged, whether it succeeded or not.
            ref.child(cid).child("cards").child(cardID).setValue(true)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("TEST", "done adding new card.");
                        }
                    });
        } else {
            Toast.makeText(this, "Please create a name card first.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false for a null or empty key, or for any key holding a character that Firebase
     * Realtime Database forbids in keys: '/', '.', '#', '$', '[', ']', control characters below
     * 0x20, or DEL (0x7F). Example: "ab.c" fails at '.', while "abc-12" passes.
     */
    private static boolean isValidCardKey(String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        for (char c : key.toCharArray()) {
            if (c == '/' || c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expand and collapse are only logged; the card holders ignore them as well.
     */
    @Override
    public void onItemExpend(boolean expand) {
        Log.d("TEST", "card expended");
    }
}
