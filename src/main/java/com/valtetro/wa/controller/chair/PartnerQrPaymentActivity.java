/*
 * Shows a partner's payment details and pays it. onCreate fires the info post at once, and its
 * answer sets mPrice and fills the name, detail and price. The pay button stays inert until then;
 * after the user confirms, it sends the payment post with that price. Both posts share post, which
 * picks its behaviour from the path and shows mProgressDialog for the length of the request.
 */
package com.valtetro.wa.controller.chair;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.controller.event.AwardCardActivity;
import com.valtetro.wa.controller.event.AwardTextActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a partner (e.g. a massage chair) from the wallet. The scanned plain text names the partner;
 * the server tells its name and price, and the user confirms the payment.
 */
public class PartnerQrPaymentActivity extends BaseActivity {
    private static final String ARG_QR_STRING = "ARG_QR_STRING";

    /**
     * Text taken from the intent and sent as qr_code with each post.
     */
    private String mQrString;
    /**
     * Null until the info answer arrives; the pay button checks it, and the payment post sends it
     * back as price.
     */
    private String mPrice;
    private ProgressDialog mProgressDialog;

    public static Intent newIntent(Context context, String qrString) {
        Intent intent = new Intent(context, PartnerQrPaymentActivity.class);
        intent.putExtra(ARG_QR_STRING, qrString);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_qr);
        ButterKnife.bind(this);
        super.setupToolBar();
        setTitle("Partner payment");
        mProgressDialog = Util.generateLoadingDialog(this);
        mQrString = getIntent().getStringExtra(ARG_QR_STRING);

        findViewById(R.id.btn_partner_pay).setOnClickListener(v -> {
            // A tap before the info answer, or after an info failure, does nothing.
            if (mPrice == null) return;
            Util.showConfirmAlert(this, "Confirm", "Pay RM " + mPrice + " from your wallet?",
                    (dialog, which) -> post("partners/partner_qr/partner_payment.php"));
        });
        // The info post starts right away; the payment post only follows a confirmed tap.
        post("partners/partner_qr/partner_info.php");
    }

    /**
     * Posts the QR text and the user to the path. The info answer fills the screen; the payment
     * answer opens its award, or ends in an alert that closes it, as does any failure.
     */
    private void post(String path) {
        String url = getString(R.string.api_url) + path;
        // The path alone marks a payment post, so the info path gives false and the payment path
        // true.
        boolean paying = path.equals("partners/partner_qr/partner_payment.php");

        try {
            JSONObject data = new JSONObject();
            data.put("qr_code", mQrString);
            data.put("uid", ApiManager.getUid());
            // Only the payment post carries the price shown to the user.
            if (paying) data.put("price", mPrice);
            Log.i("http", data.toString());

            // StringEntity can throw UnsupportedEncodingException, which is handled with the JSON
            // errors below.
            StringEntity entity = new StringEntity(data.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + response);

                        JSONObject resObject = new JSONObject(response);
                        // A missing result counts as true, so only an explicit false shows the
                        // server message, or a generic text, and closes the screen.
                        if (!resObject.optBoolean("result", true)) {
                            Util.showFailAlert(PartnerQrPaymentActivity.this, "Sorry",
                                    resObject.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                        } else if (paying && resObject.has("award")) {
                            // A paid answer with an award opens its card, or its text when no share is given.
                            String award = resObject.getString("award");
                            // With share_title present, share_description and share_image must be
                            // present too, or getString throws and the catch below shows its
                            // alert.
                            startActivity(resObject.has("share_title")
                                    ? AwardCardActivity.newIntent(PartnerQrPaymentActivity.this, award,
                                    resObject.getString("share_title"), resObject.getString("share_description"),
                                    resObject.getString("share_image"))
                                    : AwardTextActivity.newIntent(PartnerQrPaymentActivity.this, award));
                            // The screen closes right after the award screen starts.
                            finish();
                        } else if (paying) {
                            Util.showSuccessAlert(PartnerQrPaymentActivity.this, "Success",
                                    resObject.optString("message", "Thank you."), (dialog, which) -> finish());
                        } else {
                            // An info answer without price throws here and ends in the exception
                            // alert; with price 5.00 the price view reads RM 5.00.
                            mPrice = resObject.getString("price");
                            ((TextView) findViewById(R.id.tv_partner_name)).setText(resObject.optString("name"));
                            ((TextView) findViewById(R.id.tv_partner_detail)).setText(resObject.optString("detail"));
                            ((TextView) findViewById(R.id.tv_partner_price)).setText(String.format("RM %s", mPrice));
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(PartnerQrPaymentActivity.this, "Exception", e.getLocalizedMessage(),
                                (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any HTTP failure shows the error and closes the screen, for both posts.
                    Util.showFailAlert(PartnerQrPaymentActivity.this, "Failed", error.getLocalizedMessage(),
                            (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after success or failure, so the dialog is dismissed either
                    // way.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // This alert has no close action, so the screen stays open when the request cannot be
            // built.
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }
}
