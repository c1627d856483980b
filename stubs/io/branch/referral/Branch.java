// Stand-in for the Branch deep-linking SDK's Branch: the parameters of the link that opened the app are read from the
// system property "branch.params" (a JSON object); none means the app was not opened from a link.
package io.branch.referral;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static final Branch INSTANCE = new Branch();

    public static Branch getInstance() {
        return INSTANCE;
    }

    public JSONObject getFirstReferringParams() {
        String params = System.getProperty("branch.params");
        if (params != null) {
            try {
                return new JSONObject(params);
            } catch (JSONException e) {
                Log.w("Branch", "branch.params is not a JSON object", e);
            }
        }
        return new JSONObject();
    }

    public interface BranchLinkCreateListener {

        void onLinkCreate(String url, BranchError error);
    }
}
