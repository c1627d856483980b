/*
 * Pays for a vending machine item as soon as the screen opens. newIntent packs four strings into
 * the intent; onCreate sets up the toolbar, reads them back and calls payVending, which posts them
 * with the user id as JSON and reports the reply in an alert. Each reply path (server success,
 * server refusal, unparseable body or HTTP failure) ends with an alert whose button closes the
 * activity. A failure while building the request shows an alert that leaves it open.
 */
package com.valtetro.wa.controller.qr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class VendingQrPaymentActivity extends AppCompatActivity {

    public static final String TAG = "VendingQrPayment";

    public static final String ARG_MID = "ARG_MID";
    public static final String ARG_SID = "ARG_SID";
    public static final String ARG_PID = "ARG_PID";
    public static final String ARG_PRICE = "ARG_PRICE";

    @BindView(R.id.tv_vending_label)
    TextView labelTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private ProgressDialog mProgressDialog;

    /**
     * Builds the intent that onCreate reads; the four values are stored under the ARG_ keys and
     * read back as strings.
     */
    public static Intent newIntent(Context context, String mid, String sid, String pid, String price) {
        Intent intent = new Intent(context, VendingQrPaymentActivity.class );
        intent.putExtra(ARG_MID, mid);
        intent.putExtra(ARG_SID, sid);
        intent.putExtra(ARG_PID, pid);
        intent.putExtra(ARG_PRICE, price);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vending_qr);
        ButterKnife.bind(this);
        // This class extends AppCompatActivity directly, so it installs its own toolbar and makes
        // the up arrow act as back.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The dialog is created before payVending so that onStart can show it.
        mProgressDialog = Util.generateLoadingDialog(this);

        String mid = getIntent().getStringExtra(ARG_MID);
        String sid = getIntent().getStringExtra(ARG_SID);
        String pid = getIntent().getStringExtra(ARG_PID);
        String price = getIntent().getStringExtra(ARG_PRICE);

        // The payment request starts right away with no confirmation step on this screen; a
        // missing extra reaches it as null.
        payVending(mid, sid, pid, price);
    }

    private void payVending(String mId, String sId, String pId, String price) {

        final String endpoint = getString(R.string.api_url) + "partners/vending_machine/vending_payment.php";

        try {
            JSONObject postObj = new JSONObject();
            // A null value passed to put drops that key, so missing extras are left out of the
            // body.
            postObj.put("mid", mId);
            postObj.put("sid", sId);
            postObj.put("pid", pId);
            postObj.put("price", price);
            postObj.put("uid", ApiManager.getUid());

            Log.i("http", postObj.toString());

            // The StringEntity constructor declares UnsupportedEncodingException, which is caught
            // below with JSONException.
            StringEntity entity = new StringEntity(postObj.toString());

            ApiManager.getAsyncHttpClient().post(this, endpoint, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", endpoint);
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decoding with a StandardCharsets constant cannot throw an encoding
                        // exception, so only JSONException is caught here.
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + response);
                        JSONObject jsonObject = new JSONObject(response);

                        // A reply without a result key is treated as success; only an explicit
                        // false selects the failure alert.
                        boolean success = jsonObject.optBoolean("result", true);

                        if (!success) {
                            // The server's message is preferred; without one a generic text is
                            // shown.
                            Util.showFailAlert(VendingQrPaymentActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."), (dialog, which) -> {
                                VendingQrPaymentActivity.this.finish();
                            });
                        } else {
                            // On success the message defaults to empty text, so the alert may show
                            // only its title.
                            Util.showSuccessAlert(VendingQrPaymentActivity.this, "Success", jsonObject.optString("message", ""), (dialog, which) -> {
                                VendingQrPaymentActivity.this.finish();
                            });
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(VendingQrPaymentActivity.this, "Exception", e.getLocalizedMessage(), (dialog, which) -> {
                            VendingQrPaymentActivity.this.finish();
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // An HTTP failure shows the error's own text and also closes the screen once
                    // the alert is dismissed.
                    Util.showFailAlert(VendingQrPaymentActivity.this, "Failed", error.getLocalizedMessage(), (dialog, which) -> {
                        VendingQrPaymentActivity.this.finish();
                    });
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish follows both onSuccess and onFailure, so the loading dialog closes
                    // on every reply path.
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unlike the reply paths, this alert has no handler that finishes the activity.
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }
}
