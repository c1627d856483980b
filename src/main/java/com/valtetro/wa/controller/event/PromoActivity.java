/*
 * Shows a promotion read from a scanned QR link and lets the user confirm it. onCreate takes the
 * code and staff id from the link and calls fetch, whose reply fills mPromo and the screen. The OK
 * button then calls action, which posts the code, the user, the staff id and mPromo back to the
 * server. Most outcomes end in an alert whose button closes the activity.
 */
package com.valtetro.wa.controller.event;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.Promo;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoActivity extends AppCompatActivity {
    public static final String TAG = "PromoActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_promo_label)
    TextView labelTextView;

    @BindView(R.id.tv_promo_product)
    TextView nameTextView;

    @BindView(R.id.btn_promo_ok)
    Button okButton;

    @BindView(R.id.ll_promo_price)
    LinearLayout promoContainer;

    @BindView(R.id.tv_promo_retail)
    TextView retailPriceTextView;

    @BindView(R.id.tv_promo_rebate)
    TextView rebatePriceTextView;

    @BindView(R.id.tv_promo_price)
    TextView promoPriceTextView;

    private ProgressDialog mProgressDialog;

    /**
     * Set only when the launching link's host matches the promo QR string; otherwise both stay
     * null and no request is made.
     */
    private String mCode;
    private String mStaff;

    /**
     * Stays null until fetch succeeds, which keeps onOkClicked from sending anything earlier.
     */
    private Promo mPromo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mProgressDialog = Util.generateLoadingDialog(this);

        Uri data = getIntent().getData();

        // A launch without a matching link leaves the screen unfilled and the OK button inert.
        if (data != null && data.getHost().equals(getResources().getString(R.string.qr_scan_promo))) {
            mCode = data.getQueryParameter("id");
            mStaff = data.getQueryParameter("staff_id");

            fetch(mCode);
        }
    }

    /**
     * Posts the scanned code as JSON. When the reply succeeds, it builds mPromo from the reply's
     * parameter object and fills the labels and prices.
     */
    private void fetch(final String code) {
        String url = getString(R.string.api_url) + "marketing/qr_scan.php";

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("qr_code", code);

            Log.i("http", jsonObject.toString());

            StringEntity requestEntity = new StringEntity(jsonObject.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();
            client.post(this, url, requestEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        Log.i("http", "res: " + response);

                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without a result key counts as success, as in the confirmation
                        // request.
                        boolean result = jsonObject.optBoolean("result", true);

                        if (result) {
                            // getJSONObject throws when parameter is missing, which lands in the
                            // catch below and closes the screen after the alert.
                            mPromo = new Promo(jsonObject.getJSONObject("parameter"));

                            // A direct promotion hides the price breakdown. Any other type shows
                            // retail, rebate and final prices to two decimals, so 12.5 becomes RM
                            // 12.50.
                            if (mPromo.getType().equals("direct")) {
                                promoContainer.setVisibility(View.GONE);
                            } else {
                                promoContainer.setVisibility(View.VISIBLE);
                                retailPriceTextView.setText(String.format("RM %.2f", mPromo.getRetailPrice()));
                                promoPriceTextView.setText(String.format("RM %.2f", mPromo.getProductAmount()));
                                rebatePriceTextView.setText(String.format("RM %.2f", mPromo.getDiscountAmount()));
                            }

                            labelTextView.setText(mPromo.getProductLabel());
                            nameTextView.setText(mPromo.getProductTitle());
                            // The button label comes from the promotion rather than from the
                            // layout.
                            okButton.setText(mPromo.getBtnLabel());
                        } else {
                            Util.showFailAlert(PromoActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."), (dialog, which) -> finish());
                        }
                    } catch (IOException | JSONException e) {
                        Util.showFailAlert(PromoActivity.this, "Exception", e.getLocalizedMessage(), (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(PromoActivity.this, "Failed", error.getLocalizedMessage(), (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish follows both success and failure, so the dialog closes either way.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            // A failure while building the request shows an alert that, unlike the reply alerts,
            // does not close the activity.
            e.printStackTrace();
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }

    /**
     * Sends the confirmation: the scanned code, the uid from ApiManager, the link's staff id under
     * the key staff_uid, and the promotion serialized again by toJson. Every outcome, success
     * included, closes the activity once its alert button is pressed.
     */
    private void action() {
        String url = getString(R.string.api_url) + "marketing/qr_confirmation.php";

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("qr_code", mCode);
            jsonObject.put("customer_id", ApiManager.getUid());
            jsonObject.put("staff_uid", mStaff);
            jsonObject.put("parameter", mPromo.toJson());

            Log.i("http", jsonObject.toString());

            StringEntity requestEntity = new StringEntity(jsonObject.toString());

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();
            client.post(this, url, requestEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        Log.i("http", "res: " + response);

                        JSONObject jsonObject = new JSONObject(response);
                        boolean result = jsonObject.optBoolean("result", true);

                        if (result) {
                            Util.showSuccessAlert(PromoActivity.this, "Success", jsonObject.optString("message", "Done"), (dialog, which) -> finish());
                        } else {
                            Util.showFailAlert(PromoActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."), (dialog, which) -> finish());
                        }
                    } catch (IOException | JSONException e) {
                        Util.showFailAlert(PromoActivity.this, "Exception", e.getLocalizedMessage(), (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(PromoActivity.this, "Failed", error.getLocalizedMessage(), (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage(), (dialog, which) -> finish());
        }
    }

    /**
     * Ignored until both a code and a fetched promotion exist, so taps before the fetch reply, or
     * on a screen opened without a link, do nothing.
     */
    @OnClick(R.id.btn_promo_ok)
    public void onOkClicked() {
        if (mPromo == null || mCode == null)
            return;

        action();
    }
}
