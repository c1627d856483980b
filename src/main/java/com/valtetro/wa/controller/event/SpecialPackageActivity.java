/*
 * Starts a package for the current customer as soon as the screen opens. newIntent packs a package
 * id and a staff id into extras. onCreate sets up its own toolbar and a loading dialog, then posts
 * both ids and the user id as JSON. Whatever the server answers, an alert is shown and its button
 * closes the activity. The loading dialog appears when the request starts and is dismissed when it
 * finishes.
 */
package com.valtetro.wa.controller.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPackageActivity extends AppCompatActivity {
    public static final String TAG = "SpecialPackageActivity";
    public static final String ARG_PACKAGE_ID = "ARG_PACKAGE_ID";
    public static final String ARG_STAFF_ID
            = "ARG_STAFF_ID";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_special_label)
    TextView labelTextView;

    private String mStaff;
    private String mCode;

    private ProgressDialog mProgressDialog;

    /**
     * Builds the launch intent under the same extra keys that onCreate reads back.
     */
    public static Intent newIntent(Context context, String packageId, String staffId) {
        final Intent intent = new Intent(context, SpecialPackageActivity.class);
        intent.putExtra(ARG_PACKAGE_ID, packageId);
        intent.putExtra(ARG_STAFF_ID, staffId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // This activity wires its own toolbar and up button, and the up arrow acts like the back
        // key.
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        //progress dialog
        mProgressDialog = Util.generateLoadingDialog(this);

        final String packageId = getIntent().getStringExtra(ARG_PACKAGE_ID);
        final String staff = getIntent().getStringExtra(ARG_STAFF_ID);

        //commence this package
        commenceSpecial(packageId, staff);

    }

    private void commenceSpecial(String packageId, String staffId) {
        //make api call
        String url = getString(R.string.api_url) + "package/commence_package.php";

        // Building the JSON body or the entity can fail before any request is sent; the outer
        // catch handles that case.
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("staff_id", staffId);
            // The customer is the signed-in user, taken from the API manager rather than from the
            // intent.
            jsonParams.put("customer_id", ApiManager.getUid());
            jsonParams.put("package_id", packageId);

            Log.i("http", jsonParams.toString());
            final StringEntity entity = new StringEntity(jsonParams.toString());

            AsyncHttpClient httpClient = ApiManager.getAsyncHttpClient();
            httpClient.post(this, url, entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            Log.i("http", url);

                            mProgressDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String str = new String(responseBody, "UTF-8");
                                Log.i("http", "res: " + str);

                                JSONObject jsonObject = new JSONObject(str);
                                // A response without a result key counts as success; only an
                                // explicit false shows the failure alert.
                                boolean success = jsonObject.optBoolean("result", true);

                                if (!success) {
                                    String reason = jsonObject.optString("message", "Server error. Please try again later.");
                                    Util.showFailAlert(SpecialPackageActivity.this, "Sorry", reason, (dialog, which) -> finish());
                                } else {
                                    // On success the server's message becomes the alert body;
                                    // without one the body is empty.
                                    String congratMsg = jsonObject.optString("message", "");
                                    Util.showSuccessAlert(SpecialPackageActivity.this, "Congratulation", congratMsg, (dialog, which) -> finish());
                                }

                            } catch (IOException | JSONException e) {
                                // A body that cannot be decoded or parsed also ends in an alert
                                // that closes the screen.
                                Util.showFailAlert(SpecialPackageActivity.this, "Exception", e.getLocalizedMessage(),
                                        (dialog, which) -> finish());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Network errors and non-2xx statuses also close the screen after the
                            // alert.
                            Util.showFailAlert(SpecialPackageActivity.this, "Failed", error.getLocalizedMessage(),
                                    (dialog, which) -> finish());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                            // onFinish runs after both success and failure, so the dialog is
                            // dismissed either way.
                            if (mProgressDialog != null) mProgressDialog.dismiss();
                        }
                    });

        } catch (JSONException | UnsupportedEncodingException e) {
            // No request was sent, so the loading dialog never appeared. This alert has no close
            // action and leaves the screen open.
            e.printStackTrace();
            Util.showFailAlert(SpecialPackageActivity.this, "JSONException", e.getLocalizedMessage());
        }
    }
}
