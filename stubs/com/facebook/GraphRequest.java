// Stand-in for the Facebook SDK's GraphRequest: answers "/me" for the stand-in account locally (no Graph server):
// id = the token's user id, name "Facebook User", email <user id>@facebook.example when the "email" permission was
// granted. Only the current (not logged out) token is accepted. The callback comes on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken current = AccessToken.current;
            if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
                callback.onCompleted(null, new GraphResponse(
                        new FacebookRequestError("Error validating access token: the session is invalid.")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    switch (field.trim()) {
                        case "id":
                            me.put("id", current.userId);
                            break;
                        case "name":
                            me.put("name", "Facebook User");
                            break;
                        case "email":
                            if (current.permissions.contains("email")) {
                                me.put("email", current.userId + "@facebook.example");
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
