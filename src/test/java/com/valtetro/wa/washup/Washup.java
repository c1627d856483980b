package com.valtetro.wa.washup;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.QRScannerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Helpers of the washer, dryer, top-up and laundry tests. */
final class Washup {

    private Washup() {
    }

    /** Hands the QR text to the scanner as a scan would and returns the screen it opens. */
    static <T extends Activity> T scan(String text, Class<T> type) {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).create().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return next(scanner, type);
    }

    /** Waits for a fragment of this type in the screen's container. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Clicks the button under the view whose text starts so, once it is there. */
    static void click(View root, String text) {
        Button[] found = new Button[1];
        waitFor(() -> (found[0] = find(root, text)) != null);
        found[0].performClick();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().startsWith(text)) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = find(((ViewGroup) view).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** The value at a Realtime Database reference, read through the Firebase API. */
    static Object read(DatabaseReference ref) {
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }
            @Override public void onCancelled(DatabaseError error) { }
        });
        waitFor(() -> done[0]);
        return value[0];
    }

    /** A new machine of the backend, a copy of the one given, so each test has its own; returns its id. */
    static String newMachine(String from) throws JSONException {
        JSONObject data = backend().data();
        synchronized (data) {
            JSONArray machines = data.getJSONArray("machines");
            String id = from + "-" + machines.length();
            for (int i = machines.length() - 1; i >= 0; i--) {
                if (machines.getJSONObject(i).getString("machine_id").equals(from)) {
                    machines.put(new JSONObject(machines.getJSONObject(i).toString()).put("machine_id", id));
                }
            }
            return id;
        }
    }

    /** The backend's record of this machine or user. */
    static JSONObject record(String list, String field, String value) throws JSONException {
        JSONObject data = backend().data();
        synchronized (data) {
            JSONArray array = data.getJSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).optString(field).equals(value)) return array.getJSONObject(i);
            }
            return null;
        }
    }
}
