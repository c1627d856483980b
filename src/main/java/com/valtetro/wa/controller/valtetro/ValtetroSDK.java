/*
 * Wraps a remote rewards and notification web API behind one lazily created shared instance. Each
 * public method builds a JSON body with the merchant credentials plus its own fields. It posts
 * that body asynchronously to a path under the valtetro_api string resource and reports back
 * through one of three listener interfaces. Responses are decoded as UTF-8 JSON and the boolean
 * "result" field decides success. For list calls, the named array is mapped entry by entry into
 * ValtetroReward, ValtetroVoucher or ValtetroNews objects. Errors raised while building a request
 * reach the listener at once on the calling thread, while HTTP and parse outcomes arrive later
 * through the response handler.
 */
package com.valtetro.wa.controller.valtetro;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable together with readResolve, so that reading a serialized copy back hands out the
 * shared instance instead of a second object.
 */
public class ValtetroSDK implements Serializable {
    private static final String TAG = "ValtetroSDK";

    /**
     * Tags passed as the third argument of MessageListener callbacks to show where a result came
     * from: JSON when the request could not be built, EXCEPTION when the reply could not be
     * parsed, FAILED when the HTTP call failed, and OK when the server's reply was parsed, even if
     * its own result flag is false. List calls also pass OK as the message on success.
     */
    private interface MESSAGE_TYPE {
        public static final String JSON = "JSONException";
        public static final String EXCEPTION = "Exception";
        public static final String FAILED = "Failed";

        public static final String OK = "";
    }

    /**
     * Volatile, so the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed object.
     */
    private static volatile ValtetroSDK sValtetroInstance;

    private ValtetroSDK() {
        //Prevent form the reflection api.
        if (sValtetroInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ValtetroSDK getInstance() {
        // The check outside the lock skips synchronization once the instance exists; the repeated
        // check inside the lock stops two threads that both saw null from each creating one.
        if (sValtetroInstance == null) { //if there is no instance available... create new one
            synchronized (ValtetroSDK.class) {
                if (sValtetroInstance == null) {
                    sValtetroInstance = new ValtetroSDK();
                }
            }
        }
        return sValtetroInstance;
    }

    public interface MessageListener {
        /**
         * Gets the server's result flag and message, or false with an exception message, and a
         * MESSAGE_TYPE tag in type.
         */
        void callback(boolean success, String message, String type);
    }

    public interface RedemptionListener {
        /**
         * In every call site the list is null whenever success is false, and it is a fresh list of
         * parsed items, possibly empty, when success is true.
         */
        void callback(boolean success, List items, String message);
    }

    public interface NewsListener {
        /**
         * Same shape as RedemptionListener; on success the list holds ValtetroNews items.
         */
        void callback(boolean success, List items, String message);
    }

    //Protect from deserialzation to get a new instance
    protected ValtetroSDK readResolve() {
        // Java serialization calls this after reading an object; returning the singleton discards
        // the freshly read copy.
        return getInstance();
    }

    /**
     * Registers a push token for a user. device_type is the phone model and device_uid is the
     * Firebase instance ID. This is the only method whose callback sites each check that the
     * listener is non-null, so null may be passed here. The other methods call the listener
     * without a check.
     */
    public void updateFCMToken(Context context, String userId, String userRole, String tokenId, MessageListener listener) {
        // The valtetro_api resource is joined to the path by plain concatenation, so it must end
        // with a slash.
        String url = context.getString(R.string.valtetro_api) + "api/notification/user_notification_token.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");
            params.put("device_type", Build.MODEL);
            params.put("user_id", userId);
            params.put("user_role", userRole);
            params.put("device_uid", FirebaseInstanceId.getInstance().getId());
            params.put("token_id", tokenId);

            StringEntity entity = new StringEntity(params.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();
            // The timeout is in milliseconds, so 60000 gives 60 seconds for this request.
            client.setTimeout(60000);

            // post returns at once. The handler runs later: onStart before the request is sent,
            // then onSuccess or onFailure, then onFinish.
            client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The body is decoded as UTF-8 whatever charset the response headers name.
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        // A reply that is not a JSON object, or that lacks "result" or "message",
                        // throws here and is reported with type EXCEPTION instead of OK.
                        JSONObject jsonObject = new JSONObject(s);
                        if (listener != null)
                            listener.callback(jsonObject.getBoolean("result"), jsonObject.getString("message"), MESSAGE_TYPE.OK);
                    } catch (JSONException ex) {
                        if (listener != null)
                            listener.callback(false, ex.getLocalizedMessage(), MESSAGE_TYPE.EXCEPTION);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Called for error statuses and connection errors. Only the throwable's
                    // message is passed on; the error body is ignored.
                    if (listener != null)
                        listener.callback(false, e.getLocalizedMessage(), MESSAGE_TYPE.FAILED);
                }

                @Override
                public void onFinish() {
                    // Only defers to the base class; no cleanup is needed because no state is kept
                    // between calls.
                    super.onFinish();
                }
            });
        } catch (JSONException | UnsupportedEncodingException ex) {
            // Building the JSON or the entity failed before anything was sent, so the listener is
            // called at once on the caller's thread with type JSON, even when the cause was an
            // encoding error.
            ex.printStackTrace();
            if (listener != null)
                listener.callback(false, ex.getLocalizedMessage(), MESSAGE_TYPE.JSON);
        }
    }

    /**
     * Lists the rewards. On result true, each entry of "reward_list" is wrapped in a ValtetroReward;
     * an empty array gives success with an empty list.
     */
    public void retrieveRewards(Activity activity, RedemptionListener listener) {
        // Sends only the merchant credentials; unlike updateFCMToken, the client timeout is not
        // changed here.
        String url = activity.getString(R.string.valtetro_api) + "api/rewards/list_rewards.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");

            StringEntity entity = new StringEntity(params.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();

            client.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        JSONObject jsonObject = new JSONObject(s);

                        // When result is true, reward_list must be present. If the array is
                        // missing or any entry is not an object, the parse throws and the whole
                        // call fails with no partial list.
                        if (jsonObject.getBoolean("result")) {
                            List<Object> objectList = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("reward_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                objectList.add(new ValtetroReward(data));
                            }
                            // result is known to be true here, so this always reports success,
                            // with MESSAGE_TYPE.OK as the message.
                            listener.callback(jsonObject.getBoolean("result"), objectList, MESSAGE_TYPE.OK);
                        } else {
                            // The server's own message becomes the message argument and the list
                            // stays null.
                            listener.callback(jsonObject.getBoolean("result"), null, jsonObject.getString("message"));
                        }
                    } catch (JSONException ex) {
                        // RedemptionListener has no type argument, so a parse error can be told
                        // apart from a server refusal only by its message text.
                        listener.callback(false, null, ex.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // HTTP failure: null list and the throwable's message.
                    listener.callback(false, null, e.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (JSONException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
            // Reported at once on the calling thread, before any request is sent.
            listener.callback(false, null, ex.getLocalizedMessage());
        }
    }

    /**
     * Asks the server to redeem item itemId for userId. The reply's result and message go straight
     * to the listener, which must be non-null.
     */
    public void redeemReward(Activity activity, String userId, String itemId, MessageListener listener) {
        String url = activity.getString(R.string.valtetro_api) + "api/rewards/user_redemption.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");
            params.put("user_id", userId);
            params.put("item_id", itemId);

            StringEntity entity = new StringEntity(params.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();

            client.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        JSONObject jsonObject = new JSONObject(s);
                        // The server's result flag is passed through as is, so a refusal still
                        // arrives with type OK and success false.
                        listener.callback(jsonObject.getBoolean("result"), jsonObject.getString("message"), MESSAGE_TYPE.OK);
                    } catch (JSONException ex) {
                        listener.callback(false, ex.getLocalizedMessage(), MESSAGE_TYPE.EXCEPTION);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    listener.callback(false, e.getLocalizedMessage(), MESSAGE_TYPE.FAILED);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (JSONException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
            listener.callback(false, ex.getLocalizedMessage(), MESSAGE_TYPE.JSON);
        }
    }

    /**
     * Lists the user's vouchers, which are read from the "new_voucher" array and wrapped as
     * ValtetroReward.
     */
    public void retrieveRedemptions(Activity activity, String userId, RedemptionListener listener) {
        // Same flow as retrieveRewards, but also sends the user id and reads the items from a
        // different array.
        String url = activity.getString(R.string.valtetro_api) + "api/rewards/list_user_voucher.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");
            params.put("category_id", "");
            params.put("user_id", userId);

            StringEntity entity = new StringEntity(params.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();

            client.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        JSONObject jsonObject = new JSONObject(s);
                        // On result true the new_voucher array is required; a missing array makes
                        // the parse fail and the listener gets false and a null list.
                        if (jsonObject.getBoolean("result")) {
                            List<Object> objectList = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("new_voucher");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                objectList.add(new ValtetroReward(data));
                            }
                            listener.callback(jsonObject.getBoolean("result"), objectList, MESSAGE_TYPE.OK);
                        } else {
                            listener.callback(jsonObject.getBoolean("result"), null, jsonObject.getString("message"));
                        }
                    } catch (JSONException ex) {
                        listener.callback(false, null, ex.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // HTTP failure: null list and the throwable's message.
                    listener.callback(false, null, e.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (JSONException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
            listener.callback(false, null, ex.getLocalizedMessage());
        }
    }

    /**
     * Uses a reward the user holds, named by userRewardId, with a caller-chosen option string. The
     * listener must be non-null.
     */
    public void useReward(Activity activity, String userId, String userRewardId, String option, MessageListener listener) {
        String url = activity.getString(R.string.valtetro_api) + "api/rewards/use_reward.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");
            params.put("user_id", userId);
            params.put("user_reward_id", userRewardId);
            params.put("option", option);

            // Passing the charset explicitly means this StringEntity constructor declares no
            // checked exception, which is why the catch below lists only JSONException.
            StringEntity entity = new StringEntity(params.toString(), StandardCharsets.UTF_8);

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();

            client.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        JSONObject jsonObject = new JSONObject(s);
                        // Same handling as redeemReward: server refusals arrive as success false
                        // with type OK.
                        listener.callback(jsonObject.getBoolean("result"), jsonObject.getString("message"), MESSAGE_TYPE.OK);
                    } catch (JSONException ex) {
                        listener.callback(false, ex.getLocalizedMessage(), MESSAGE_TYPE.EXCEPTION);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // HTTP failure: the throwable's message with type FAILED.
                    listener.callback(false, e.getLocalizedMessage(), MESSAGE_TYPE.FAILED);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Only the JSON building can fail here, and that failure is reported at once with type
            // JSON.
            listener.callback(false, ex.getLocalizedMessage(), MESSAGE_TYPE.JSON);
        }
    }

    /**
     * Lists the rewards that apply to a product. Entries of "reward_list" are parsed as
     * ValtetroVoucher here, not ValtetroReward.
     */
    public void retrieveVouchers(Activity activity, String userId, String productId, String productType, RedemptionListener listener) {
        String url = activity.getString(R.string.valtetro_api) + "api/rewards/list_applicable_reward.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");
            params.put("user_id", userId);

            // product_id and product_type are each sent as a one-element array, and left out of
            // the body when null. For example, productId "A1" and a null productType give
            // "product_id":["A1"] and no product_type key.
            if (productId != null) {
                JSONArray productIds = new JSONArray();
                productIds.put(productId);
                params.put("product_id", productIds);
            }

            if (productType != null) {
                JSONArray productTypes = new JSONArray();
                productTypes.put(productType);
                params.put("product_type", productTypes);
            }

            StringEntity entity = new StringEntity(params.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();

            client.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        JSONObject jsonObject = new JSONObject(s);

                        // Each entry goes through ValtetroVoucher's JSON constructor, which reads
                        // fields with optString. Missing fields in an entry therefore do not fail
                        // the call; only a missing array or a non-object entry does.
                        if (jsonObject.getBoolean("result")) {
                            List<Object> objectList = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("reward_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                objectList.add(new ValtetroVoucher(data));
                            }

                            listener.callback(jsonObject.getBoolean("result"), objectList, MESSAGE_TYPE.OK);
                        } else {
                            listener.callback(jsonObject.getBoolean("result"), null, jsonObject.getString("message"));
                        }
                    } catch (JSONException ex) {
                        // Parse errors: null list and the exception's message.
                        listener.callback(false, null, ex.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    listener.callback(false, null, e.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (JSONException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
            listener.callback(false, null, ex.getLocalizedMessage());
        }
    }

    /**
     * Fetches the user's news items from the "data" array and wraps each one in a ValtetroNews.
     */
    public void retrieveNews(Activity activity, String userId, NewsListener listener) {
        // The user's news items, read from the "data" array.
        String url = activity.getString(R.string.valtetro_api) + "api/notification/retrieve_news.php";
        try {
            JSONObject params = new JSONObject();
            params.put("merchant_id", "<MERCHANT_ID>");
            params.put("secret_key", "<SECRET_KEY>");
            params.put("user_id", userId);

            // An explicit UTF-8 charset, as in useReward, so only JSONException is caught below.
            StringEntity entity = new StringEntity(params.toString(), StandardCharsets.UTF_8);

            // A new client is made for this call rather than taken from ApiManager, so settings
            // held by that shared client do not apply here.
            AsyncHttpClient client = new AsyncHttpClient();

            client.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String s = new String(response, StandardCharsets.UTF_8);

                        Log.i("http", "res: " + s);

                        JSONObject jsonObject = new JSONObject(s);

                        // result is read once into isResult for the branch and the logs, and read
                        // again for the callback; both reads give the same value.
                        boolean isResult = jsonObject.getBoolean("result");

                        if (isResult) {
                            List<Object> objectList = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                objectList.add(new ValtetroNews(data));
                            }

                            Log.i("http", "isResult");

                            listener.callback(jsonObject.getBoolean("result"), objectList, MESSAGE_TYPE.OK);
                        } else {
                            Log.i("http", "isResult: " + isResult);
                            // result is false here: null list and the server's message.
                            listener.callback(jsonObject.getBoolean("result"), null, jsonObject.getString("message"));
                        }
                    } catch (JSONException ex) {
                        Log.i("http", "JSONException");

                        // A reply without a boolean result, or with result true but no "data"
                        // array, ends here with a null list.
                        listener.callback(false, null, ex.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // HTTP failure: null list and the throwable's message.
                    listener.callback(false, null, e.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
            // JSON building failed before sending; the listener is called at once with a null
            // list.
            listener.callback(false, null, ex.getLocalizedMessage());
        }
    }
}
