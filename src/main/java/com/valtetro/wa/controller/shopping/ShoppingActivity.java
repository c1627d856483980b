/*
 * Shows a shop product opened from a scanned product link and buys it. onCreate reads the product
 * id from the link's query and calls post with the detail path. That answer stores the price,
 * which the buy button needs before it asks for confirmation. Accepting posts again to the
 * purchase path with that price. Both requests share one handler that branches on which path was
 * posted.
 */
package com.valtetro.wa.controller.shopping;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop product named by a scanned product QR (query "id"): shows it and buys it from the wallet.
 */
public class ShoppingActivity extends BaseActivity {

    private String mProductId;
    /**
     * Price text from the detail answer; null until that answer arrives, and sent back unchanged
     * when buying.
     */
    private String mPrice;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        ButterKnife.bind(this);
        super.setupToolBar();
        setTitle("Shop");
        mProgressDialog = Util.generateLoadingDialog(this);

        findViewById(R.id.btn_product_buy).setOnClickListener(v -> {
            // Until the detail has loaded, pressing buy does nothing.
            if (mPrice == null) return;
            Util.showConfirmAlert(this, "Confirm", "Buy this product for RM " + mPrice + "?",
                    (dialog, which) -> post("shop/buy_product.php"));
        });

        Uri data = getIntent().getData();
        // Only a link whose host matches the product-scan string resource loads anything;
        // otherwise mProductId stays null and the screen stays empty.
        if (data != null && data.getHost().equals(getString(R.string.qr_scan_product))) {
            // For a link with query id=42, mProductId becomes "42"; a link without an id gives
            // null.
            mProductId = data.getQueryParameter("id");
            post("shop/product_detail.php");
        }
    }

    /**
     * Posts the product and the user to the path. The detail answer fills the screen; the purchase
     * answer ends in an alert that closes it, as does any failure.
     */
    private void post(String path) {
        String url = getString(R.string.api_url) + path;
        // The path alone picks the branch: any path other than the purchase path is handled as a
        // detail request.
        boolean buying = path.equals("shop/buy_product.php");

        try {
            JSONObject data = new JSONObject();
            data.put("product_id", mProductId);
            data.put("uid", ApiManager.getUid());
            // Only the purchase request carries the price, the same text the user was shown.
            if (buying) data.put("price", mPrice);
            Log.i("http", data.toString());

            // This constructor declares UnsupportedEncodingException, which is caught below
            // together with JSON errors.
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
                        // A missing "result" counts as success; a false one shows the server
                        // message and closes the screen.
                        if (!resObject.optBoolean("result", true)) {
                            Util.showFailAlert(ShoppingActivity.this, "Sorry",
                                    resObject.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                        } else if (buying) {
                            Util.showSuccessAlert(ShoppingActivity.this, "Success",
                                    resObject.optString("message", "Thank you."), (dialog, which) -> finish());
                        } else {
                            JSONObject product = resObject.getJSONObject("product");
                            // The price is required: getString throws if it is absent, which
                            // reaches the catch and closes the screen. The other fields fall back
                            // to empty text.
                            mPrice = product.getString("price");
                            ((TextView) findViewById(R.id.tv_product_name)).setText(product.optString("name"));
                            ((TextView) findViewById(R.id.tv_product_detail)).setText(product.optString("detail"));
                            ((TextView) findViewById(R.id.tv_product_price)).setText(String.format("RM %s", mPrice));
                            ImageView imageView = findViewById(R.id.iv_product);
                            // optString gives "" for a missing image, so the placeholder drawable
                            // is shown instead.
                            if (!product.optString("image").equals(""))
                                Picasso.get().load(product.optString("image")).into(imageView);
                            else
                                imageView.setImageResource(R.drawable.splash_background);
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(ShoppingActivity.this, "Exception", e.getLocalizedMessage(),
                                (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(ShoppingActivity.this, "Failed", error.getLocalizedMessage(),
                            (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the dialog closes in both
                    // cases.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // This runs before any request is sent, and the screen stays open.
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }
}
