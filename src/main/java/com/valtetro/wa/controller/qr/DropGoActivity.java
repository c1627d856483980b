/*
 * Handles a scanned QR link for a counter service: it reads branch, staff and package values from
 * the link, asks the server for the service, and lets the user pay for it from the wallet or with
 * a voucher. The pay and voucher buttons stay hidden until retrieveService gets a successful
 * reply, which is also what fills serviceId and price. payDropService relies on those fields.
 * Choosing a voucher starts DngVouchersActivity with request code 8, and onActivityResult passes
 * the chosen id to payDropService. Both network calls show the loading dialog on start and dismiss
 * it when finished.
 */
package com.valtetro.wa.controller.qr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.controller.dng.DngVouchersActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DropGoActivity extends BaseActivity {

    private static final String TAG = "DropAndGoActivity";

    /**
     * State shared between the calls: branchId, staffId and serviceCode come from the scanned
     * link, while serviceId, name, detail and price come from the service lookup.
     */
    private String branchId, staffId, serviceId, serviceCode, name, detail, price;

    private ProgressDialog mLoadingDialog;

    @BindView(R.id.tv_drop_info)
    TextView mTextView;
    @BindView(R.id.btn_drop_pay)
    Button payButton;
    @BindView(R.id.btn_drop_voucher)
    Button voucherButton;

    @OnClick(R.id.btn_drop_pay)
    public void onPayClicked() {
        // Payment only goes ahead after the user confirms the amount; passing null means no
        // voucher is used.
        new AlertDialog.Builder(this)
                .setMessage("RM"+price+" will be deducted from your wallet.")
                .setPositiveButton("Confirm", (dialog, which) -> payDropService(null))
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.cancel();
                }).show();
    }

    @OnClick(R.id.btn_drop_voucher)
    public void onVoucherClicked() {
        Intent intent = DngVouchersActivity.newIntent(this, serviceId, null);
        // Request code 8 must match the check in onActivityResult.
        startActivityForResult(intent,8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_go);
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setTitle("Drop & Go");
        mLoadingDialog = Util.generateLoadingDialog(this);

        // Both buttons start hidden so nothing can be paid before the service has been loaded.
        payButton.setVisibility(View.GONE);
        voucherButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // parsing qr arguments
        if (uri != null && uri.getHost().equals(getResources().getString(R.string.qr_scan_drop_go))) {

            // Only links whose host matches the qr_scan_drop_go string reach here. A missing query
            // parameter leaves its field null. Any other link leaves the screen with both buttons
            // hidden and sends no request.
            branchId = uri.getQueryParameter("branch_id");
            staffId = uri.getQueryParameter("staff_id");
            serviceCode = uri.getQueryParameter("package");
            retrieveService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8) {
            if (data != null) {
                // A reply without the EXTRA_VOUCHER_ID extra shows an error, while a null data
                // intent is ignored without any message.
                String id = data.getStringExtra("EXTRA_VOUCHER_ID");
                if ( id != null) {
                    payDropService(id);
                } else {
                    Util.showFailAlert(DropGoActivity.this, "Opssss...",
                            "Something wrong with the voucher you have selected. Please try again later.");
                }

            }
        }
    }

    /**
     * Retrieves the details of the scanned service.
     */
    private void retrieveService() {

        // Placeholders are swapped by plain text replacement; String.valueOf turns a null code or
        // branch into the text null, which then goes into the query as is.
        String getUrl = getString(R.string.api_url) + "counter/drop_go.php?code=[code]&uid=[uid]&branch_id=[branch_id]";
        final String url = getUrl.replace("[code]", String.valueOf(serviceCode))
                .replace("[uid]", ApiManager.getUid())
                .replace("[branch_id]", String.valueOf(branchId));

        // The dialog is shown in onStart and dismissed in onFinish, which the handler calls after
        // both success and failure.
        ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.i("http", url);
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decoding with a charset name can throw UnsupportedEncodingException, a
                    // subclass of IOException, which is why the catch lists IOException.
                    String response = new String(responseBody, "UTF-8");
                    Log.i("http", "res: " + response);
                    JSONObject jsonObject = new JSONObject(response);

                    // A reply without a result key counts as success; only an explicit false hides
                    // the buttons and shows the server message.
                    boolean success = jsonObject.optBoolean("result", true);

                    payButton.setVisibility(success ? View.VISIBLE : View.GONE);
                    voucherButton.setVisibility(success ? View.VISIBLE : View.GONE);

                    if (success) {
                        // These fields feed payDropService and the confirmation prompt; for
                        // example, a price of 10.00 gives the prompt RM10.00 will be deducted from
                        // your wallet.
                        serviceId = jsonObject.optString("id");
                        name = jsonObject.optString("name");
                        detail = jsonObject.optString("detail");
                        price = jsonObject.optString("price");
                        mTextView.setText(String.format("%s\nRM%s\n%s", name, price, detail));
                    } else {
                        // Without a message key, the whole raw reply is shown.
                        mTextView.setText(jsonObject.optString("message", response));
                    }
                } catch (IOException | JSONException e) {
                    Util.showFailAlert(DropGoActivity.this, "Exception", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Util.showFailAlert(DropGoActivity.this, "Failed", error.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * @param voucherId optional value of voucher id, null when paying without voucher
     */
    private void payDropService(String voucherId) {

        String postUrl = getString(R.string.api_url) + "counter/drop_go_pay.php";

        try {
            JSONObject postObj = new JSONObject();
            // The body is sent as JSON; put with a null value removes the key, so a payment
            // without a voucher omits voucher_id altogether.
            postObj.put("service_id", serviceId);
            postObj.put("customer_id", ApiManager.getUid());
            postObj.put("staff_id", staffId);
            postObj.put("branch_id", branchId);
            // The amount is the price string from the lookup, sent unchanged.
            postObj.put("amount", price);
            postObj.put("voucher_id",voucherId);

            Log.i("http", postObj.toString());

            // The StringEntity constructor can throw UnsupportedEncodingException, which is caught
            // together with JSONException below.
            StringEntity entity = new StringEntity(postObj.toString());

            ApiManager.getAsyncHttpClient().post(this, postUrl, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", postUrl);
                    mLoadingDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        Log.i("http", "res: " + response);
                        JSONObject jsonObject = new JSONObject(response);

                        // Both buttons are hidden after any reply that parses, whatever it says,
                        // so this screen does not offer the same service for payment again.
                        payButton.setVisibility(View.GONE);
                        voucherButton.setVisibility(View.GONE);

                        // Shows the server's message, or the raw reply when it has none.
                        mTextView.setText(jsonObject.optString("message", response));
                    } catch (IOException | JSONException e) {
                        Util.showFailAlert(DropGoActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(DropGoActivity.this, "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            // A failure while building the request is only logged; no dialog is shown and no
            // request is sent.
            e.printStackTrace();
        }
    }


}
