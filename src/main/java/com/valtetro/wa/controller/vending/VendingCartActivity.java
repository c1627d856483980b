/*
 * Shows the saved vending cart, lets the user remove items, and submits the whole order for
 * payment. Cart data comes from VendingCartManager's stored order. onCreate shows the grand total
 * and hands the stored item list to VendingCartAdapter. The adapter's delete confirmation removes
 * the item through the manager, reloads the list and calls back so the activity recomputes the
 * total. Pay asks for confirmation before confirmPayment posts the order with the customer id. A
 * returned qr code opens VendingResultActivity; otherwise an alert closes the screen.
 */
package com.valtetro.wa.controller.vending;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.AddOn;
import com.valtetro.wa.model.mySQL.Vending;
import com.valtetro.wa.model.mySQL.VendingsOrder;
import com.valtetro.wa.util.Util;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VendingCartActivity extends AppCompatActivity {
    public static final String TAG = "VendingCartActivity";
    /**
     * Intent extra key shared by newIntent and onCreate.
     */
    private static final String ARG_QR_CODE = "ARG_QR_CODE";
    private ProgressDialog mProgressDialog;

    private String mQrCode;
    private VendingCartAdapter mAdapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_vending_cart)
    RecyclerView recyclerView;

    @BindView(R.id.tv_vending_total)
    TextView totalTextView;

    /**
     * Callers build the launch intent here so the qr code is stored under the key onCreate reads.
     */
    public static Intent newIntent(Context context, String qrCode) {
        Intent intent = new Intent(context, VendingCartActivity.class);
        intent.putExtra(ARG_QR_CODE, qrCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vending_cart);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mProgressDialog = Util.generateLoadingDialog(this);

        mQrCode = getIntent().getStringExtra(ARG_QR_CODE);

        // The total comes from the manager's stored order, not from the adapter's list.
        updateGrandTotal();

        // VendingCartManager.init must already have run, because getPrefOrder reads preferences
        // through the context that init stores.
        mAdapter = new VendingCartAdapter(VendingCartManager.getInstance().getPrefOrder().getVendings());
        // The adapter fires this after the item is removed and the list is reloaded, so the total
        // reflects the removal.
        mAdapter.setDeleteListener(vending -> updateGrandTotal());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Re-reads the saved order on every call. For example, a grand total of "12.50" is shown as
     * "Total: RM12.50".
     */
    protected void updateGrandTotal() {
        String total = VendingCartManager.getInstance().getPrefOrder().calculateGrandTotalPrice();
        totalTextView.setText(String.format(Locale.ENGLISH, "Total: RM%s", total));
    }

    private void confirmPayment() {
        String url = getString(R.string.api_url) + "partners/venology/venology_payment.php";

        try {
            VendingsOrder order = VendingCartManager.getInstance().getPrefOrder();
            // The payment body is built with toJson(true), while the manager saves the cart with
            // toJson(false).
            JSONObject data = order.toJson(true);
            data.put("customer_id", ApiManager.getUid());
            Log.i("http", data.toString());

            // With an explicit charset this constructor does not declare
            // UnsupportedEncodingException, so only JSONException is caught below.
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
                        // A missing result is treated as success; only an explicit false shows the
                        // server's message.
                        if (!resObject.optBoolean("result", true)) {
                            // result service failed
                            Util.showFailAlert(VendingCartActivity.this,
                                    "Sorry",
                                    resObject.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                        } else {
                            // A missing qr defaults to "", which selects the plain success alert
                            // below.
                            String qrCode = resObject.optString("qr", "");
                            String message = resObject.optString("message", "Thank you.");

                            if (qrCode.equals("")) {
                                Util.showSuccessAlert(VendingCartActivity.this,
                                        "Success", message,
                                        (dialog, which) -> finish());
                            } else {
                                // launch vending result activity
                                startActivity(VendingResultActivity.newIntent(
                                        VendingCartActivity.this, message, qrCode));
                                // Finishing after the launch means Back from the result screen
                                // does not return to the paid cart.
                                finish();
                            }

                        }

                    } catch (JSONException e) {
                        // The body was not valid JSON; the alert closes the screen.
                        Util.showFailAlert(VendingCartActivity.this, "Exception",
                                e.getLocalizedMessage(),
                                (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Connection errors and error HTTP statuses end here, and the screen closes
                    // once the alert is acknowledged.
                    Util.showFailAlert(VendingCartActivity.this, "Failed", error.getLocalizedMessage(),
                            (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after either outcome, so the loading dialog is always dismissed.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            // Building the request body failed before anything was sent.
            Util.showFailAlert(this,
                    "JSONException",
                    e.getLocalizedMessage(),
                    (dialog, which) -> finish());

        }
    }

    /**
     * The binding class calls this through a debouncing click listener. Payment starts only from
     * the dialog's confirm callback.
     */
    @OnClick(R.id.btn_vending_pay)
    public void onPayClicked() {
        Util.showConfirmAlert(this, "Confirm", "Are you sure you want to checkout and pay?",
                (dialog, which) -> confirmPayment());
    }

    /**
     * Called with the removed item after the adapter has reloaded its list.
     */
    public interface DeleteClickListener {
        void onDeleteClick(Vending vending);
    }

    /**
     * Holds a list reference that is replaced with a freshly read list after each delete.
     */
    public class VendingCartAdapter extends RecyclerView.Adapter<VendingCartAdapter.CartViewHolder> {
        private List<Vending> vendings;
        /**
         * Must be set before any delete is confirmed, because the confirm callback calls it
         * without a null check; onCreate sets it.
         */
        private DeleteClickListener mDeleteListener;

        public class CartViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_vending_thumbnail)
            ImageView itemImageView;
            @BindView(R.id.tv_vending_name)
            TextView itemNameTextView;
            @BindView(R.id.tv_vending_addon)
            TextView itemAddOnsTextView;
            @BindView(R.id.tv_vending_price)
            TextView itemPriceTextView;
            @BindView(R.id.btn_cart_delete)
            ImageView deleteImageView;

            CartViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from this row's view.
                ButterKnife.bind(this, itemView);
            }
        }

        public VendingCartAdapter(List<Vending> vendings) {
            this.vendings = vendings;
        }

        void setDeleteListener(DeleteClickListener listener) {
            mDeleteListener = listener;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false gives the row the parent's layout
            // params, while RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_vending_cart, parent, false);
            return new CartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CartViewHolder holder, int position) {
            final Vending item = vendings.get(position);
            // Null or empty image sources clear the image, so a recycled row does not keep the
            // previous row's image.
            if (item.getImageSrc() != null && !item.getImageSrc().equals(""))
                Picasso.get().load(item.getImageSrc()).into(holder.itemImageView);
            else
                holder.itemImageView.setImageDrawable(null);

            // For example "Latte x 2".
            holder.itemNameTextView.setText(String.format("%s x %s", item.getName(), item.getQuantity()));
            // Builds the add-on line: a prefix before the first name and commas between the rest.
            // For example [Milk, Sugar] gives "Add on: Milk, Sugar", and no add-ons gives empty
            // text, which clears a recycled row.
            StringBuilder addOns = new StringBuilder("");
            int i = 0;
            for (AddOn addOn : item.getAddOns()) {
                if (i == 0) {
                    addOns.append("Add on: ");
                } else {
                    addOns.append(", ");
                }
                addOns.append(addOn.getName());
                i++;
            }

            holder.itemAddOnsTextView.setText(addOns);
            holder.itemPriceTextView.setText(String.format("RM %s", item.getTotalPrice()));
            // The listener is replaced on every bind, so a recycled view removes the item it
            // currently shows.
            holder.deleteImageView.setOnClickListener(v -> {
                String message = "Remove " + item.getName() + "?";

                Util.showConfirmAlert(holder.deleteImageView.getContext(), "Confirm", message,
                        (dialog, which) -> {
                            // Removes by the position captured at bind time; the manager saves the
                            // shortened order right away.
                            VendingCartManager.getInstance().removeVendingFromCart(position, item.getTotalPrice());
                            // Reads the list back from preferences, because the manager replaced
                            // its order with a newly parsed copy when saving.
                            vendings = VendingCartManager.getInstance().getPrefOrder().getVendings();
                            // A full refresh rebinds every row, so each delete listener captures
                            // its new position.
                            notifyDataSetChanged();
                            mDeleteListener.onDeleteClick(item);
                        });
            });
        }

        @Override
        public int getItemCount() {
            return vendings.size();
        }
    }
}
