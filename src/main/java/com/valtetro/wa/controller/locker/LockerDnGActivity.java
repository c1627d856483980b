/*
 * Lists the packages offered at a locker station reached through a QR link, and opens the menu
 * screen for the package the user taps. onCreate binds the views and prepares the list. Only when
 * the launching URI's host matches the locker QR string does it take the station id from the link
 * and post it, with the user id, to the server. The response yields the vacant lockers and the
 * package list. The packages feed LockerPackageAdapter, and a tap passes the station id, the
 * chosen package and the vacant lockers on to LockerDnGMenuActivity.
 */
package com.valtetro.wa.controller.locker;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.valtetro.wa.model.mySQL.Locker;
import com.valtetro.wa.model.mySQL.LockerPackage;
import com.valtetro.wa.util.Util;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockerDnGActivity extends BaseActivity {
    @BindView(R.id.rv_locker_package)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private static final String TAG = "LockerDnGActivity";
    private ProgressDialog progressDialog;

    /**
     * Holds only the vacant lockers from the last response; handed to the menu screen on each tap.
     */
    private ArrayList<Locker> mLockers;
    private LockerPackageAdapter mAdapter;
    /**
     * Set from the QR link's id parameter and reused by the click handler when it starts the menu
     * screen.
     */
    private String mStationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_dng);
        // Binding comes first so that toolbar and recyclerView are non-null for the setup below.
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setTitle("Locker Packages");

        // Created once, shown by each request's onStart and dismissed in onFinish.
        progressDialog = Util.generateLoadingDialog(this);

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Without link data, or with a different host, no request is made and the list stays empty
        // with no adapter.
        Uri data = getIntent().getData();
        // Opened through the locker QR link: load packages for the scanned station.
        if (data != null && data.getHost().equals(getResources().getString(R.string.qr_scan_locker))) {
            mStationId = data.getQueryParameter("id");
            retrieveLockerPackages(mStationId);
        }
    }

    /**
     * Holds a fixed package list given at construction; rows show only the package image and
     * report taps through ItemClickListener.
     */
    public static class LockerPackageAdapter extends RecyclerView.Adapter<LockerPackageAdapter.ViewHolder> {
        private List<LockerPackage> packages;
        private ItemClickListener mClickListener;

        /**
         * Must be called before any row is tapped, because each row's click calls mClickListener
         * directly; retrieveLockerPackages sets it right after attaching the adapter.
         */
        void setClickListener(ItemClickListener clickListener) {
            mClickListener = clickListener;
        }

        public LockerPackageAdapter(List<LockerPackage> packages) {
            this.packages = packages;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_locker_package, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Captured as final so the click lambda reports the package from this bind; a recycled
            // holder gets a new listener on its next bind.
            final LockerPackage lp = packages.get(position);
            // Picasso loads the image URL asynchronously into the row's ImageView.
            Picasso.get().load(lp.getImageUrl()).into(holder.mImageView);
            holder.parent.setOnClickListener(v -> mClickListener.onItemClick(lp));
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.v_parent)
            View parent;
            @BindView(R.id.iv_menu)
            ImageView mImageView;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills parent and mImageView from the row view; without this call both fields
                // stay null.
                ButterKnife.bind(this,itemView);
            }
        }
    }

    public interface ItemClickListener{
        void onItemClick(LockerPackage lp);
    }

    /**
     * Posts the user id and station id as a JSON body to dng/dng_packages.php under api_url; each
     * successful response builds a new adapter that replaces the earlier one.
     */
    private void retrieveLockerPackages(String stationId) {
        String url = getString(R.string.api_url) + "dng/dng_packages.php";
        try {
            JSONObject params= new JSONObject();
            params.put("user_id", ApiManager.getUid());
            params.put("station_id", stationId);
            Log.i("http", params.toString());

            // The JSON text becomes the request body, and the post call gives the content type
            // separately as application/json.
            StringEntity entity = new StringEntity(params.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.i("http", url);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String res = new String(responseBody, "UTF-8");
                        Log.i("http", "res: " + res);

                        JSONObject obj = new JSONObject(res);

                        // A missing result key counts as success; only an explicit false goes to
                        // the alert branch.
                        if (obj.optBoolean("result", true)) {
                            mLockers = new ArrayList<>();
                            JSONArray lockerArray = obj.optJSONArray("locker_list");
                            // A missing locker_list ends the loop at once and leaves an empty
                            // locker list; for example, four lockers with two vacant leave two.
                            for(int i = 0; lockerArray != null && i < lockerArray.length(); ++i) {
                                JSONObject jsonObject = lockerArray.getJSONObject(i);
                                Locker locker = new Locker(jsonObject);
                                if (locker.isVacant()) {
                                    mLockers.add(locker);
                                }
                            }

                            List<LockerPackage> packageList = new ArrayList<>();
                            JSONArray packageArray = obj.optJSONArray("packages");
                            // A missing packages array gives an empty list and so an empty screen.
                            for(int i = 0; packageArray != null && i < packageArray.length(); ++i) {
                                JSONObject jsonObject = packageArray.getJSONObject(i);
                                packageList.add(new LockerPackage(jsonObject));
                            }

                            // The click listener is set right after the adapter is attached,
                            // before any row can be tapped.
                            mAdapter = new LockerPackageAdapter(packageList);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.setClickListener( (lp) -> {
                                // Each tap passes the station id, the tapped package and the
                                // vacant lockers to the menu screen.
                                startActivity(LockerDnGMenuActivity.newIntent(LockerDnGActivity.this, mStationId, lp, mLockers));
                            });
                        } else {
                            // Closing the alert finishes the activity, since there is nothing to
                            // show for this station.
                            Util.showSimpleAlert(LockerDnGActivity.this, "Sorry", obj.optString("message", "Server error. Please try again later."), (dialog, which) -> finish());
                        }
                    } catch (IOException | JSONException e) {
                        // Covers a failed charset decode and malformed JSON, including an entry in
                        // either array that is not an object.
                        Util.showFailAlert(LockerDnGActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(LockerDnGActivity.this, "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both the success and the failure path, so the loading dialog
                    // closes either way.
                    if (progressDialog != null) progressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            // Reached if building the JSON body or the string entity fails, before any request is
            // sent.
            e.printStackTrace();
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }
}
