/*
 * Shows the D&G transactions for the user id held by ApiManager in a list. onCreate binds views
 * and prepares the loading dialog and RecyclerView. It then posts the user id as JSON to the
 * dng_transaction endpoint. The asynchronous handler turns the returned dng_list into DnG objects
 * and installs a new DnGHistoryAdapter, or else shows an alert. The progress dialog is shown in
 * onStart and dismissed in onFinish, so it spans one request whatever its outcome.
 */
package com.valtetro.wa.controller.locker;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.DnG;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockerDnGHistoryActivity extends BaseActivity {
    private static final String TAG = "LockerDnGHistoryActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_history)
    RecyclerView recyclerView;

    /**
     * Replaced by a fresh instance on every successful response and null until then, so the
     * RecyclerView has no adapter while the request is in flight.
     */
    private DnGHistoryAdapter mAdapter;

    /***
     * Progress dialog in this activity
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dng_history);

        ButterKnife.bind(this);

        super.setupToolBar();
        toolbar.setTitle("D&G History");

        // Created before retrieveDnGHistory runs, because the handler's onStart shows it and
        // onFinish dismisses it.
        progressDialog = Util.generateLoadingDialog(this);

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Retrieve D&G History
        retrieveDnGHistory();
    }

    /**
     * Sends a body like {"user_id": <uid>} with the application/json content type; the outcome
     * arrives only through the handler callbacks, after this method has returned.
     */
    private void retrieveDnGHistory() {
        final String url = getString(R.string.api_url) + "user/dng_transaction.php";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", ApiManager.getUid());
            Log.i("http", jsonObject.toString());

            // If StringEntity cannot encode the text, control lands in the outer catch, which only
            // alerts and leaves the list without an adapter.
            StringEntity entity = new StringEntity(jsonObject.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        Log.i("http", "res: " + response);
                        JSONObject jsonObj = new JSONObject(response);
                        // A missing result key counts as success; only an explicit false takes the
                        // alert branch. Example: {"dng_list":[]} yields an empty list and a
                        // zero-row adapter.
                        if (jsonObj.optBoolean("result", true)) {
                            List<DnG> dngList = new ArrayList<>();
                            JSONArray dngArray = jsonObj.optJSONArray("dng_list");
                            // The null check in the loop condition makes a missing or non-array
                            // dng_list give an empty list instead of an exception; a non-object
                            // element still throws JSONException, goes to the catch below and
                            // discards rows already parsed.
                            for (int i = 0; dngArray != null && i < dngArray.length(); i++) {
                                JSONObject obj = dngArray.getJSONObject(i);
                                dngList.add(new DnG(obj));
                            }

                            // Set adapter to recyclerview
                            mAdapter = new DnGHistoryAdapter(dngList);
                            recyclerView.setAdapter(mAdapter);

                        } else {
                            // Uses the server's message when present, and the dialog button closes
                            // the activity, so a rejected request does not leave an empty history
                            // open.
                            Util.showSimpleAlert(LockerDnGHistoryActivity.this,
                                    "Sorry",
                                    jsonObj.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                        }

                    } catch (IOException | JSONException e) {
                        // Parse failures alert but, unlike the rejected case, keep the activity
                        // open with no adapter.
                        Util.showFailAlert(LockerDnGHistoryActivity.this,
                                "Exception",
                                e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Covers network and HTTP-level failures; the dialog is still dismissed by
                    // onFinish.
                    Util.showFailAlert(LockerDnGHistoryActivity.this,
                            "Failed",
                            error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after either onSuccess or onFailure, so the dialog closes on every
                    // outcome.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Util.showFailAlert(this, "JSONException",
                    e.getLocalizedMessage());
        }
    }

    /**
     * Holds the list passed to the constructor as given, without copying it; row count and order
     * follow that list.
     */
    public static class DnGHistoryAdapter extends RecyclerView.Adapter<DnGHistoryAdapter.ViewHolder> {
        private List<DnG> dngs;
        private LockerDnGHistoryActivity.ItemClickListener mClickListener;

        void setClickListener(LockerDnGHistoryActivity.ItemClickListener mClickListener) {
            this.mClickListener = mClickListener;
        }

        public DnGHistoryAdapter(List<DnG> dngs) {
            this.dngs = dngs;
        }

        @Override
        public DnGHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_dng_history, parent, false);

            return new DnGHistoryAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DnGHistoryAdapter.ViewHolder holder, int position) {
            final DnG dng = dngs.get(position);

            // String.format with %s renders a null value as the text null instead of throwing.
            holder.dateTextView.setText(String.format("%s", dng.getDate()));
            holder.nameTextView.setText(String.format("%s", dng.getName()));
            holder.statusTextView.setText(String.format("%s", dng.getStatus()));
            holder.idTextView.setText(String.format("%s", dng.getId()));
            // The price is shown after an RM prefix exactly as the value prints, with no rounding;
            // a price of 12.5 shows as RM 12.5.
            holder.priceTextView.setText(String.format("RM %s", dng.getPrice()));
        }

        @Override
        public int getItemCount() {
            return dngs.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.v_parent)
            View parent;
            @BindView(R.id.tv_trns_dt)
            TextView dateTextView;
            @BindView(R.id.tv_trns_package)
            TextView nameTextView;
            @BindView(R.id.tv_trns_status)
            TextView statusTextView;
            @BindView(R.id.tv_trns_id)
            TextView idTextView;
            @BindView(R.id.tv_trns_price)
            TextView priceTextView;

            ViewHolder(View itemView) {
                super(itemView);

                // Fills the annotated fields from the inflated row, so they are set before the
                // first onBindViewHolder.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Callback that hands over the tapped DnG; the adapter stores one through setClickListener.
     */
    public interface ItemClickListener {
        void onItemClick(DnG dng);
    }

}
