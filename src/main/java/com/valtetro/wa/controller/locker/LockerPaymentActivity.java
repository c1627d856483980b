/*
 * Shows the chosen locker, the package name, the package's menu items with a positive quantity and
 * the package total. Once the user confirms, it posts a drop-off confirmation to the server. The
 * station id, package and locker arrive as intent extras built by newIntent and are read once in
 * onCreate. makePayment later reads the same fields to build its JSON body. The nested adapter
 * renders each menu row as a thumbnail plus a price-times-quantity line. A server reply shows an
 * alert whose button returns to MainActivity through finishToMain.
 */
package com.valtetro.wa.controller.locker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.Locker;
import com.valtetro.wa.model.mySQL.LockerPackage;
import com.valtetro.wa.model.mySQL.LockerPackageMenu;
import com.valtetro.wa.util.Util;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerPaymentActivity extends BaseActivity {

    private static final String TAG = "LockerPaymentActivity";

    public static final String ARG_LOCKER_PACKAGE = "ARG_LOCKER_PACKAGE";
    public static final String ARG_LOCKER = "ARG_LOCKER";
    public static final String ARG_STATION_ID = "ARG_STATION_ID";


    @BindView(R.id.tv_locker_info)
    TextView lockerTextView;
    @BindView(R.id.tv_locker_package)
    TextView packageTextView;
    @BindView(R.id.rv_locker_menu)
    RecyclerView recyclerView;
    @BindView(R.id.tv_locker_total)
    TextView totalTextView;

    private LockerPackage mPackage;
    private Locker mLocker;
    private String mStationId;
    private ProgressDialog progressDialog;

    private LockerMenuAdapter mAdapter;

    /**
     * Packs the station id as a string and the package and locker as parcelables, under the same
     * ARG_ keys that onCreate reads back.
     */
    public static Intent newIntent(Context context, String stationId, LockerPackage lockerPackage, Locker locker) {
        Intent intent = new Intent(context, LockerPaymentActivity.class);
        intent.putExtra(ARG_STATION_ID, stationId);
        intent.putExtra(ARG_LOCKER_PACKAGE, lockerPackage);
        intent.putExtra(ARG_LOCKER, locker);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locker_payment);
        ButterKnife.bind(this);
        setupToolBar();

        toolbar.setTitle("Payment");

        // Created once here and reused by every makePayment call: onStart shows it and onFinish
        // dismisses it.
        progressDialog = Util.generateLoadingDialog(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to pay for. The activity closes and skips the rest of
        // the setup, including the adapter and the text views.
        if (bundle == null) {
            finish();
            return;
        }
        mStationId = bundle.getString(ARG_STATION_ID);
        mPackage = bundle.getParcelable(ARG_LOCKER_PACKAGE);
        mLocker = bundle.getParcelable(ARG_LOCKER);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        // Only menus with a quantity above zero are listed. If every menu has zero quantity, the
        // list is empty and no rows appear.
        List<LockerPackageMenu> usedMenus = new ArrayList<>();
        for (LockerPackageMenu menu : mPackage.getMenus()) {
            if (menu.getQuantity() > 0)
                usedMenus.add(menu);
        }
        mAdapter = new LockerMenuAdapter(usedMenus);
        recyclerView.setAdapter(mAdapter);

        lockerTextView.setText(String.format("Locker: %s", mLocker.getName()));
        packageTextView.setText(String.format("%s:", mPackage.getCategoryName()));
        totalTextView.setText(String.format("Total: RM %s", mPackage.calculateTotalPrice()));
    }

    @OnClick(R.id.btn_locker_confirm)
    public void onConfirmClicked() {
        // The listener handed to the confirm alert is what calls makePayment, so this method sends
        // no request itself.
        Util.showConfirmAlert(this, "Confirm", "Payment Total: RM " + mPackage.calculateTotalPrice(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                makePayment();
            }
        });

    }

    public void makePayment() {

        String url = getString(R.string.api_url) + "dng/confirm_drop_off.php";

        try {
            // The body starts from the package's own JSON and adds the user, station and locker
            // ids. JSONObject.put replaces any key of the same name that is already present.
            JSONObject jsonObject = mPackage.toJson();
            jsonObject.put("user_id", ApiManager.getUid());
            jsonObject.put("station_id", mStationId);
            jsonObject.put("locker_id", mLocker.getId());

            Log.i("http", jsonObject.toString());

            // StringEntity can throw UnsupportedEncodingException, which is caught below along
            // with JSON errors. In that case no request is sent and an alert shows the message.
            StringEntity entity = new StringEntity(jsonObject.toString());
            // The post is asynchronous, so its callbacks run after makePayment has returned.
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String str = new String(responseBody, "UTF-8");
                        Log.i("http", "res: " + str);
                        JSONObject jsonObject = new JSONObject(str);
                        // A reply without a result field counts as success because the default is
                        // true. Only an explicit false takes the failure branch.
                        boolean result = jsonObject.optBoolean("result", true);

                        if (result) {
                            // Both branches end the same way: pressing the alert's button returns
                            // to MainActivity. Only the title and the fallback message differ.
                            Util.showSuccessAlert(LockerPaymentActivity.this, "Success", jsonObject.optString("message", "Thank you."), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finishToMain();
                                }
                            });
                        } else {
                            Util.showFailAlert(LockerPaymentActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finishToMain();
                                }
                            });
                        }

                    } catch (IOException | JSONException e) {
                        // Bad encoding, or a body that is not a JSON object, lands here. No
                        // listener is passed, so finishToMain is not called and the activity stays
                        // open for another try.
                        Util.showFailAlert(LockerPaymentActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network errors and non-2xx responses arrive here. The activity is not
                    // finished, so the user can confirm again.
                    Util.showFailAlert(LockerPaymentActivity.this, "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    // onFinish follows both onSuccess and onFailure, so this single dismiss covers
                    // every outcome of the request.
                    if (progressDialog != null) progressDialog.dismiss();
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }

    private void finishToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity in the
        // task. That instance then receives this intent instead of a new one being created, and
        // finish closes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Keeps the list it is given and shows one row per entry. It never changes that list.
     */
    public static class LockerMenuAdapter extends RecyclerView.Adapter<LockerMenuAdapter.ViewHolder> {
        private List<LockerPackageMenu> menus;

        public LockerMenuAdapter(List<LockerPackageMenu> menus) {
            this.menus = menus;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_locker_menu_payment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LockerPackageMenu menu = menus.get(position);
            String imageUrl = menu.getImageUrl();
            // A null or empty image URL falls back to the app logo. Setting the logo explicitly
            // also replaces any image left in a recycled holder.
            if (imageUrl == null || imageUrl.equals(""))
                holder.thumbnailImageView.setImageResource(R.drawable.logo);
            else
                Picasso.get().load(menu.getImageUrl()).into(holder.thumbnailImageView);

            holder.nameTextView.setText(String.format("%s", menu.getMenu()));
            // The row total is the price times the quantity, computed with BigDecimal. For
            // example, a price of 5 and a quantity of 3 give a row ending in "= RM 15".
            BigDecimal price = new BigDecimal(menu.getPrice()).multiply(new BigDecimal(menu.getQuantity()));
            holder.priceTextView.setText(String.format("RM %s x %s = RM %s", menu.getPrice(), menu.getQuantity(), price));
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_menu)
            ImageView thumbnailImageView;
            @BindView(R.id.tv_menu_name)
            TextView nameTextView;
            @BindView(R.id.tv_menu_price)
            TextView priceTextView;

            /**
             * Binding in the constructor means every holder has its three views set before
             * onBindViewHolder uses them.
             */
            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

}
