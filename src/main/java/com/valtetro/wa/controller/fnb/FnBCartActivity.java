/*
 * Shows the stored food cart of one outlet and sends it as an order. The list adapter, the total
 * and the payment all read the cart through FnBCartManager.getPrefOrder, which parses the stored
 * JSON on each call, so each of them sees what the manager last saved. The manager must have been
 * initialised before this screen opens. Deleting a row saves the shorter cart, then rebinds the
 * list and redraws the total. Paying posts the order; a successful answer empties the items and
 * closes the screen once the alert is dismissed.
 */
package com.valtetro.wa.controller.fnb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.AddOn;
import com.valtetro.wa.model.mySQL.FnB;
import com.valtetro.wa.model.mySQL.FnBsOrder;
import com.valtetro.wa.util.Util;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The food cart of one outlet: its items (each removable), a remark, the voucher of a prepared
 * order and the total. Paying sends the order and empties the cart.
 */
public class FnBCartActivity extends BaseActivity {
    /**
     * Extra key for the merchant id that confirmPayment writes into the order before sending it.
     */
    private static final String ARG_MERCHANT_ID = "ARG_MERCHANT_ID";

    private String mMerchantId;
    private EditText mRemarkEditText;
    private TextView mTotalTextView;
    /**
     * Kept as a field so a row's delete handler can tell the adapter to rebind every row.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private ProgressDialog mProgressDialog;

    public static Intent newIntent(Context context, String merchantId) {
        Intent intent = new Intent(context, FnBCartActivity.class);
        intent.putExtra(ARG_MERCHANT_ID, merchantId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnb_cart);
        ButterKnife.bind(this);
        super.setupToolBar();
        setTitle("Cart");
        // Created once here and shared by the request callbacks, which show and dismiss it.
        mProgressDialog = Util.generateLoadingDialog(this);
        mMerchantId = getIntent().getStringExtra(ARG_MERCHANT_ID);

        mRemarkEditText = findViewById(R.id.et_fnb_remark);
        mTotalTextView = findViewById(R.id.tv_fnb_total);
        // The remark field starts with the remark held in the stored cart; edits are read back
        // only when paying.
        mRemarkEditText.setText(FnBCartManager.getInstance().getPrefOrder().getRemark());
        // Payment starts only after the user accepts the confirmation alert.
        findViewById(R.id.btn_fnb_pay).setOnClickListener(v ->
                Util.showConfirmAlert(this, "Confirm", "Are you sure you want to checkout and pay?",
                        (dialog, which) -> confirmPayment()));

        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.row_vending_cart, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each bind re-reads the stored cart, so the position indexes the list as it stood
                // after the latest save.
                bindRow(holder.itemView, FnBCartManager.getInstance().getPrefOrder().getFnBs().get(position), position);
            }

            @Override
            public int getItemCount() {
                // The count also comes from a fresh read of the stored cart, so it matches the
                // list that onBindViewHolder indexes.
                return FnBCartManager.getInstance().getPrefOrder().getFnBs().size();
            }
        };
        RecyclerView recyclerView = findViewById(R.id.rv_fnb_cart);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Drawn once on open; after that only a deletion redraws it.
        updateTotal();
    }

    private void bindRow(View row, FnB item, int position) {
        ImageView imageView = row.findViewById(R.id.iv_vending_thumbnail);
        // The image is loaded only for a non-empty source. The quantity goes through
        // BigDecimal.stripTrailingZeros, so a quantity of 2 prints as "x 2" with no decimal part.
        if (item.getImageSrc() != null && !item.getImageSrc().equals(""))
            Picasso.get().load(item.getImageSrc()).into(imageView);
        ((TextView) row.findViewById(R.id.tv_vending_name)).setText(String.format("%s x %s", item.getName(),
                new BigDecimal(item.getQuantity()).stripTrailingZeros().toPlainString()));
        StringBuilder addOns = new StringBuilder();
        for (AddOn addOn : item.getAddOns()) {
            // Two add-ons named Egg and Cheese give "Add on: Egg, Cheese": the prefix goes before
            // the first name and ", " before each later one. With no add-ons the text is left
            // empty.
            addOns.append(addOns.length() == 0 ? "Add on: " : ", ").append(addOn.getName());
        }
        ((TextView) row.findViewById(R.id.tv_vending_addon)).setText(addOns);
        ((TextView) row.findViewById(R.id.tv_vending_price)).setText(String.format("RM %s", item.getTotalPrice()));
        // The handler keeps the row's index from bind time; notifyDataSetChanged below rebinds
        // every row, so after a removal each handler gets its new index.
        row.findViewById(R.id.btn_cart_delete).setOnClickListener(v ->
                Util.showConfirmAlert(this, "Confirm", "Remove " + item.getName() + "?", (dialog, which) -> {
                    // Removes the item from the manager's cart and saves it, so the next
                    // getPrefOrder reads the shorter list.
                    FnBCartManager.getInstance().removeFnBFromCart(position);
                    mAdapter.notifyDataSetChanged();
                    // The voucher line and total depend on the remaining order, so they are
                    // redrawn after each removal.
                    updateTotal();
                }));
    }

    private void updateTotal() {
        FnBsOrder order = FnBCartManager.getInstance().getPrefOrder();
        TextView voucherTextView = findViewById(R.id.tv_fnb_voucher);
        // The voucher line is hidden when the order has no voucher, and otherwise shows its name
        // and value.
        voucherTextView.setVisibility(order.getVoucher() == null ? View.GONE : View.VISIBLE);
        if (order.getVoucher() != null)
            voucherTextView.setText(String.format("Voucher: %s (-RM %s)", order.getVoucher().getName(), order.getVoucher().getValue()));
        mTotalTextView.setText(String.format(Locale.ENGLISH, "Total: RM%s", order.calculateGrandTotalPrice()));
    }

    /**
     * Sends the order with the remark, the merchant and customer_id. A missing "result" counts as
     * success.
     */
    private void confirmPayment() {
        String url = getString(R.string.api_url) + "crew/merchant_order.php";

        try {
            FnBsOrder order = FnBCartManager.getInstance().getPrefOrder();
            // The merchant and the current remark are set on the order object that is sent; they
            // are not saved back to the stored cart at this point.
            order.setMerchantId(mMerchantId);
            order.setRemark(mRemarkEditText.getText().toString());
            JSONObject data = order.toJson(true);
            // customer_id is added only to the outgoing JSON, not to the order object.
            data.put("customer_id", ApiManager.getUid());
            Log.i("http", data.toString());

            // The body is encoded as UTF-8, so a remark with non-ASCII text reaches the server
            // unchanged.
            StringEntity entity = new StringEntity(data.toString(), StandardCharsets.UTF_8);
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
                        if (!resObject.optBoolean("result", true)) {
                            Util.showFailAlert(FnBCartActivity.this, "Sorry",
                                    resObject.optString("message", "Server error. Please try again later."));
                        } else {
                            // Only a successful answer empties the cart; clearItems drops the
                            // items, remark and voucher but keeps the outlet ids.
                            FnBCartManager.getInstance().clearItems();
                            Util.showSuccessAlert(FnBCartActivity.this, "Success",
                                    resObject.optString("message", "Thank you."), (dialog, which) -> finish());
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON lands here and leaves the cart as it was.
                        Util.showFailAlert(FnBCartActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network and HTTP errors also leave the cart as it was, so the user can pay
                    // again.
                    Util.showFailAlert(FnBCartActivity.this, "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the dialog is dismissed
                    // either way.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Building the JSON failed before any request was sent, so no loading dialog is open.
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }
}
