package com.valtetro.wa.washup;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtetro.wa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the washer, dryer, top-up and laundry tests. */
final class Washup {

    private Washup() {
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

    /** Starts the list the way the home screen's buttons do. */
    static Activity open(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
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
}
