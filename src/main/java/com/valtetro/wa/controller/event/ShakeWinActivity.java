/*
 * Runs a one-time shake-to-win draw. If no prize is stored in preferences, a shake detector
 * listens. The first shake stops it and runs a Firestore transaction that increments a shared
 * counter inside a time window. The resulting count becomes the user's prize: it is stored
 * locally, shown and written to a winners collection. Later visits with a stored prize skip
 * detection and show it directly.
 */
package com.valtetro.wa.controller.event;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;
import com.squareup.seismic.ShakeDetector;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShakeWinActivity extends BaseActivity
        implements ShakeDetector.Listener {
    private final static String TAG = "ShakeWinActivity";

    @BindView(R.id.tv_shake_instruction)
    TextView mTextView;

    private ShakeDetector mShakeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_win);
        ButterKnife.bind(this);

        //init toolbar
        super.setupToolBar();
        toolbar.setTitle(getString(R.string.dm_shake));


        //check whether shaked
        int prize = Util.retrievePreferenceInt(this, "investor-prize");
        if (prize == 0) {   //not shake yet
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mShakeDetector = new ShakeDetector(this);
            mShakeDetector.start(sensorManager);
        } else {
            showPrize(prize);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The detector is only created when no prize was stored, so it may be null here.
        if (mShakeDetector != null) mShakeDetector.stop();
    }

    @Override
    public void hearShake() {
        // Stopping first keeps further shakes from starting more transactions while this one runs.
        mShakeDetector.stop();
        mTextView.setText("Keep shaking...");

        //attempt to write to Firestore
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final DocumentReference docRef = db.collection("shake").document("investor");

        db.runTransaction(transaction -> {
            // The read comes before any write, as Firestore transactions require, and the
            // transaction may rerun with fresh data if the document changes concurrently.
            DocumentSnapshot snapshot = transaction.get(docRef);

            Timestamp start = snapshot.getTimestamp("start");
            Timestamp end = snapshot.getTimestamp("end");
            Date now = Timestamp.now().toDate();
            // Outside the start/end window the transaction aborts, and the failure listener shows
            // the message.
            if (now.before(start.toDate())) {
                throw new FirebaseFirestoreException("event not yet started.",
                        FirebaseFirestoreException.Code.ABORTED);
            }
            if (now.after(end.toDate())) {
                throw new FirebaseFirestoreException("event ended.",
                        FirebaseFirestoreException.Code.ABORTED);
            }
            // The stored counter plus one is this user's draw number; for example, a stored 20
            // gives 21, which is written back and returned.
            double num = snapshot.getDouble("num") + 1; //+1 new
            // Once the counter would pass 100, nothing is written and the draw fails with a
            // message.
            if ( num <= 100) {  //valid
                transaction.update(docRef, "num", num);
                return num;
            } else {
                throw new FirebaseFirestoreException("prizes ended.",
                        FirebaseFirestoreException.Code.ABORTED);
            }

        }).addOnSuccessListener(result -> {
            Log.d( TAG, "Transaction success: " + result);

            // The transaction returns a Double; its int value becomes both the stored preference
            // and the key into showPrize.
            int prize = result.intValue();
            //store prize
            Util.storePreference(this, "investor-prize", prize);
            showPrize(prize);

            //keep in FireStore
            keepInFireStore(prize);
        }).addOnFailureListener(e -> mTextView.setText(String.format("Sorry,\n%s", e.getMessage())));
    }

    private void showPrize(int prize) {
        String reward;
        // Only the listed draw numbers get a ranked label; any other number, such as 22, falls
        // through to the default reward text.
        switch (prize) {
            case 65:
                reward = "5th Prize";
                break;
            case 52:
                reward = "4th Prize";
                break;
            case 37:
                reward = "3rd Prize";
                break;
            case 21:
                reward = "2nd Prize";
                break;
            case 15:
                reward = "1st Prize";
                break;
            default:
                reward = "Free package of 1 Year unlimited wash worth RM138.";
        }

        mTextView.setText(String.format("Congratulations!!\nYou have won\n%s", reward));
    }

    private void keepInFireStore(int prize) {
        Map<String, Object> data = new HashMap<>();
        data.put("prize", prize);
        String uid = ApiManager.getUid();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The document is keyed by user id, so set replaces any earlier entry for that user.
        // Failures are only logged, because the prize is already stored locally.
        db.collection("winners").document(uid).set(data)
                .addOnSuccessListener(aVoid -> Log.d(TAG, "Winner successfully written!"))
                .addOnFailureListener(e -> Log.w(TAG, "Error adding winner", e));
    }
}
