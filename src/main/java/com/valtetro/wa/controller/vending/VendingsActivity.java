/*
 * Loads the items of one vending machine from the server, using the scanned code passed in the
 * intent, and lets the user put available items into a shared cart. fetchVendings posts the code
 * and user id. On success it sets the toolbar title, the single-transaction flag and the cart's
 * location and code, then hands the parsed items to the inner grid adapter. Tapping an available
 * item opens chooseVending, whose confirm button adds the item to the cart with that flag and
 * rebuilds the menu so the cart badge updates. A refusal, an unreadable response or a network
 * failure during the fetch closes the screen once its alert is answered.
 */
package com.valtetro.wa.controller.vending;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.AddOn;
import com.valtetro.wa.model.mySQL.Vending;
import com.valtetro.wa.util.GridSpacingItemDecoration;
import com.valtetro.wa.util.Util;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items of the vending machine named by a scanned "VEN…" code. Tapping an item picks its add-ons
 * and puts it in the cart; a single-transaction machine keeps one item in the cart.
 */
public class VendingsActivity extends AppCompatActivity {
    public static final String TAG = "VendingsActivity";
    private static final String ARG_QR_CODE = "ARG_QR_CODE";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_vending_single)
    TextView singleTxnTextView;
    @BindView(R.id.rv_vending)
    RecyclerView mRecyclerView;
    @BindView(R.id.sr_vending)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * The scanned machine code. It is sent with every item fetch and handed to the cart screen.
     */
    private String mQrCode;
    /**
     * Comes from the server's single_txn field on each successful fetch, and is false when that
     * field is missing. It stays false until the first fetch succeeds and is passed to the cart
     * with every added item.
     */
    private boolean mSingleTxn;
    private VendingAdapter mAdapter;
    private ProgressDialog mProgressDialog;

    public static Intent newIntent(Context context, String qrCode) {
        Intent intent = new Intent(context, VendingsActivity.class);
        intent.putExtra(ARG_QR_CODE, qrCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mProgressDialog = Util.generateLoadingDialog(this);

        mQrCode = getIntent().getStringExtra(ARG_QR_CODE);
        // init runs before the first fetch, whose success calls setIds on this same shared
        // manager.
        VendingCartManager.getInstance().init(this);

        mAdapter = new VendingAdapter();
        // Two columns. The decoration below is also given a span count of 2, so change both
        // together.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 8.0F, true));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(() -> {
            // The swipe spinner is cleared at once, because the loading dialog that fetchVendings
            // shows covers the wait instead.
            mSwipeRefresh.setRefreshing(false);
            fetchVendings();
        });

        // The grid starts empty and stays untappable until this fetch fills the adapter.
        fetchVendings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart screen may have removed items.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fnb_cart, menu);
        menu.findItem(R.id.action_cart).setIcon(
                new IconicsDrawable(this, GoogleMaterial.Icon.gmd_shopping_cart).actionBar().color(Color.WHITE));
        // updateBadge runs on every menu rebuild, which onResume and each add to the cart trigger
        // through invalidateOptionsMenu.
        VendingCartManager.getInstance().updateBadge(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the plain and the badged cart item open the cart screen for the same machine code.
        if (item.getItemId() == R.id.action_badged_cart || item.getItemId() == R.id.action_cart) {
            startActivity(VendingCartActivity.newIntent(this, mQrCode));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchVendings() {
        String url = getString(R.string.api_url) + "partners/venology/venology_items.php";

        try {
            JSONObject data = new JSONObject();
            // The body carries the scanned code and the signed-in user id.
            data.put("qr_code", mQrCode);
            data.put("customer_id", ApiManager.getUid());
            Log.i("http", data.toString());

            // This constructor can throw UnsupportedEncodingException, which is why the outer
            // catch lists it.
            StringEntity entity = new StringEntity(data.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    // The dialog shown here is dismissed in onFinish, which runs after either
                    // success or failure.
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + response);

                        JSONObject resObject = new JSONObject(response);
                        // A missing result counts as success and only an explicit false is a
                        // refusal. For example, {"items":[]} passes and shows an empty grid, while
                        // {"result":false} shows the message, or the default text, and then closes
                        // the screen.
                        if (!resObject.optBoolean("result", true)) {
                            Util.showFailAlert(VendingsActivity.this, "Sorry",
                                    resObject.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                            return;
                        }
                        // optString gives an empty string when location is missing, so the toolbar
                        // title is blank rather than an error.
                        String location = resObject.optString("location");
                        toolbar.setTitle(location);
                        mSingleTxn = resObject.optBoolean("single_txn", false);
                        singleTxnTextView.setVisibility(mSingleTxn ? View.VISIBLE : View.GONE);
                        // The cart is tagged with this location and code before any item can be
                        // added, since items only become tappable after setVendings below.
                        VendingCartManager.getInstance().setIds(location, mQrCode);

                        List<Vending> vendings = new ArrayList<>();
                        // Unlike the opt calls above, getJSONArray throws when items is missing.
                        // The error lands in the catch and closes the screen, but by then the
                        // title, flag and cart ids are already set.
                        JSONArray items = resObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            vendings.add(new Vending(items.getJSONObject(i)));
                        }
                        // Replaces the whole list shown in the grid.
                        mAdapter.setVendings(vendings);
                    } catch (JSONException e) {
                        Util.showFailAlert(VendingsActivity.this, "Exception", e.getLocalizedMessage(),
                                (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(VendingsActivity.this, "Failed", error.getLocalizedMessage(),
                            (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so the loading dialog never outlives
                    // the request.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unlike the alerts for the response, this one leaves the screen open, so a swipe can
            // try again.
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }

    /**
     * Lets the user tick the item's add-ons, then adds it to the cart.
     */
    private void chooseVending(Vending vending) {
        // names and checked are parallel to addOns by index, which the dialog's which argument
        // relies on.
        List<AddOn> addOns = vending.getAddOns();
        String[] names = new String[addOns.size()];
        boolean[] checked = new boolean[addOns.size()];
        for (int i = 0; i < names.length; i++) {
            // If an add-on named Ice has a price that prints as 1.50, it shows as "Ice (+RM
            // 1.50)".
            names[i] = String.format("%s (+RM %s)", addOns.get(i).getName(), addOns.get(i).getPrice());
            // Ticks start from each add-on's stored state, so reopening the same item shows the
            // earlier choices.
            checked[i] = addOns.get(i).getIsChecked();
        }

        new AlertDialog.Builder(this)
                .setTitle(String.format("%s - RM %s", vending.getName(), vending.getPrice()))
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> addOns.get(which).setChecked(isChecked))
                .setPositiveButton("Add to cart", (dialog, which) -> {
                    // The item goes in with its add-ons as ticked. The single-transaction rule is
                    // the manager's, applied with the flag from the last fetch.
                    VendingCartManager.getInstance().addVendingToCart(vending, mSingleTxn);
                    // Rebuilding the menu redraws the cart badge with the new count.
                    invalidateOptionsMenu();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Grid adapter over the fetched items. Each cell shows image, name and price, and its click
     * area opens the add-on chooser.
     */
    class VendingAdapter extends RecyclerView.Adapter<VendingAdapter.ViewHolder> {
        private List<Vending> vendings = new ArrayList<>();

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Keeps the given list itself and redraws every cell.
         */
        void setVendings(List<Vending> vendings) {
            this.vendings = vendings;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_fnb, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Vending item = vendings.get(position);
            ImageView thumbnail = holder.itemView.findViewById(R.id.iv_thumbnail);
            // A null or empty image source falls back to the splash drawable. Without the else
            // branch, a recycled cell would keep the previous item's picture.
            if (item.getImageSrc() != null && !item.getImageSrc().equals(""))
                Picasso.get().load(item.getImageSrc()).into(thumbnail);
            else
                thumbnail.setImageResource(R.drawable.splash_background);
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.getName());
            // Only an available item can be chosen.
            boolean available = "available".equals(item.getStatus());
            ((TextView) holder.itemView.findViewById(R.id.tv_price)).setText(available ? String.format("RM %s", item.getPrice()) : "Sold out");
            // Setting a null listener for a sold-out item matters for recycled cells, which would
            // otherwise keep the listener of an available item bound earlier.
            holder.itemView.findViewById(R.id.v_on_select).setOnClickListener(available ? v -> chooseVending(item) : null);
        }

        @Override
        public int getItemCount() {
            return vendings.size();
        }
    }
}
