/*
 * Lists packages fetched from the server and lets the user buy one after confirming. onCreate
 * binds the views, reads optional branch and staff ids from a QR link, and attaches a header row.
 * It then calls fetchPackages, whose reply fills the passes list that PackageAdapter reads on
 * every call. Each row's price button opens a confirmation that leads to buyPackage, which posts
 * the choice together with any QR ids. Invited packages carry an absolute expiry time, and the
 * adapter's one-second timer redraws their countdowns until onDestroy cancels it.
 */
package com.valtetro.wa.controller.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.PackagePass;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagePassActivity extends BaseActivity {
    private static final String TAG = "PackagePassActivity";

    @BindView(R.id.lv_package_pass)
    ListView packageListView;

    private PackageAdapter adapter;

    /**
     * Holds invited packages first, then general ones. The adapter reads this field directly, so
     * replacing the list and calling notifyDataSetChanged is enough to refresh the rows.
     */
    private ArrayList<PackagePass> passes;
    private HeaderViews headerViews;
    private ProgressDialog mProgressDialog;

    /**
     * Set only when the activity is opened through a link whose host matches the promote QR
     * string. Otherwise they stay null and are left out of the purchase request.
     */
    private String qrBranchId;
    private String qrStaffId;
    private String qrPackageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_package_pass);
        ButterKnife.bind(this);

        super.setupToolBar();

        toolbar.setTitle(getString(R.string.dm_package));

        mProgressDialog = Util.generateLoadingDialog(this);

        Uri data = getIntent().getData();
        // The host is compared against a string resource, so changing that resource changes which
        // links count as scans.
        if (data != null && data.getHost().equals(getResources().getString(R.string.qr_scan_promote))) {
            qrBranchId = data.getQueryParameter("branch_id");
            qrStaffId = data.getQueryParameter("staff_id");
            qrPackageId = data.getQueryParameter("package");

            Toast.makeText(this, "by: " + qrStaffId, Toast.LENGTH_SHORT).show();
        }

        passes = new ArrayList<>();

        // The adapter is created before any data arrives and reads the empty passes list until
        // fetchPackages fills it. Creating it also starts the countdown timer.
        adapter = new PackageAdapter(this);
        packageListView.setAdapter(adapter);

        // The header is wrapped in HeaderViews so that fetchPackages can later set its title and
        // detail from the reply.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_package_pass, null);
        headerViews = new HeaderViews(headerView);
        ButterKnife.bind(headerViews, headerView);
        packageListView.addHeaderView(headerView);

        fetchPackages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timer so it no longer posts countdown updates once the activity is
        // destroyed.
        adapter.tmr.cancel();
    }

    /**
     * Loads the current user's packages with a GET and shows the loading dialog while the request
     * runs. On success it rebuilds passes and refreshes the list; a false result or a parse error
     * is shown in an alert instead.
     */
    private void fetchPackages() {
        String url = getString(R.string.api_url) + "package/package_list.php?uid=" + ApiManager.getUid();

        AsyncHttpClient client = ApiManager.getAsyncHttpClient();

        client.get(url, new AsyncHttpResponseHandler() {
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

                    // A fresh list replaces the old one, so repeated fetches do not add duplicate
                    // rows.
                    PackagePassActivity.this.passes = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a result key counts as success; only an explicit false shows
                    // the server message.
                    boolean result = jsonObject.optBoolean("result", true);

                    if (result) {
                        headerViews.titleTextView.setText(jsonObject.optString("title", "Orenchi VIP passes"));
                        headerViews.detailtextView.setText(jsonObject.optString("detail", "Save more with Orenchi VIP passes."));

                        // Invited packages are time-limited, counting down from now
                        JSONArray invitedPkg = jsonObject.optJSONArray("invited_package");
                        // A missing invited_package array gives a loop bound of zero, so that key
                        // is optional.
                        for (int i = 0, ii = invitedPkg == null ? 0 : invitedPkg.length(); i < ii; i++) {
                            PackagePass pkg = new PackagePass(invitedPkg.optJSONObject(i));
                            // getExpireIn is taken as seconds from now: 3600 becomes an expiry
                            // 3,600,000 ms after the current clock. A set expireOn is what marks a
                            // pass as special, both for the rows and for the purchase request.
                            pkg.setExpireOn(System.currentTimeMillis() + pkg.getExpireIn() * 1000L);
                            passes.add(pkg);
                        }

                        JSONArray generalPkg = jsonObject.optJSONArray("packages");
                        for (int i = 0, ii = generalPkg.length(); i < ii; i++) {
                            // General packages keep expireOn unset, so they show no timer and are
                            // sent with special_package false.
                            PackagePass pkg = new PackagePass(generalPkg.optJSONObject(i));
                            passes.add(pkg);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        Util.showFailAlert(PackagePassActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."));
                    }
                } catch (IOException | JSONException e) {
                    Util.showFailAlert(PackagePassActivity.this, "Exception", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Util.showFailAlert(PackagePassActivity.this, "Failed", error.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the dialog closes whatever the
                // outcome.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }

        });
    }

    /**
     * Posts the chosen package as JSON to the purchase endpoint and reports the server's answer in
     * a success or failure alert. A JSON or encoding error while building the body shows an alert
     * and sends nothing.
     */
    private void buyPackage(final PackagePass pkg) {
        mProgressDialog.show();

        String url = getString(R.string.api_url) + "package/buy_package.php";

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", ApiManager.getUid());
            jsonObject.put("package_id", pkg.getId());
            jsonObject.put("package_price", pkg.getPrice());
            jsonObject.put("package_type", pkg.getPackageType());
            // This is true exactly for invited packages, since only those get an expiry in
            // fetchPackages.
            jsonObject.put("special_package", pkg.getExpireOn() != null);

            // Branch and staff ids are added only when they came from a QR link.
            if (qrBranchId != null) jsonObject.put("branch_id", qrBranchId);
            if (qrStaffId != null) jsonObject.put("staff_id", qrStaffId);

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
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + response);

                        JSONObject jsonObject = new JSONObject(response);
                        boolean result = jsonObject.optBoolean("result", true);

                        if (result) {
                            Util.showSuccessAlert(PackagePassActivity.this, "Success", jsonObject.optString("message", "Successfully purchased package."));
                        } else {
                            Util.showFailAlert(PackagePassActivity.this, "Sorry", jsonObject.optString("message", "Server error. Please try again later."));
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(PackagePassActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Util.showFailAlert(PackagePassActivity.this, "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            Util.showFailAlert(this, "Exception", e.getLocalizedMessage());
        }
    }

    /**
     * Binds passes to list rows and keeps every row holder it creates, so the timer can redraw
     * their countdowns without going through getView.
     */
    private class PackageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Grows only when a new row view is inflated; recycled rows reuse their holder, so its
         * size counts inflated row views, not packages.
         */
        private List<ViewHolder> lstHolders;
        /**
         * Created while the adapter is built in onCreate, so it posts to the main thread, where
         * the views may be touched.
         */
        private Handler mHandler = new Handler();
        private Timer tmr;

        public PackageAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lstHolders = new ArrayList<>();

            startUpdateTimer();
        }

        // Refreshes the countdown of every bound row once a second
        private void startUpdateTimer() {
            // The Timer runs on its own thread. The first tick comes one second after the adapter
            // is built and then every second, and each tick only posts the update runnable to
            // mHandler.
            tmr = new Timer();
            tmr.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(updateRemainingTimeRunnable);
                }
            }, 1000, 1000);
        }

        private Runnable updateRemainingTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // Locked on the same list that getView adds holders to.
                synchronized (lstHolders) {
                    // One clock reading is shared by all rows in a tick, so their countdowns stay
                    // in step.
                    long currentTime = System.currentTimeMillis();
                    for (ViewHolder holder : lstHolders) {
                        holder.updateTimeRemaining(currentTime);
                    }
                }
            }
        };

        @Override
        public int getCount() {
            return passes.size();
        }

        @Override
        public PackagePass getItem(int position) {
            return passes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means a new row: its holder is stored as the view's tag for reuse
            // and registered for timer updates. A recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_package_pass, null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

                synchronized (lstHolders) {
                    lstHolders.add(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PackagePass pkg = passes.get(position);
            // setData points the holder at this position's package, so a recycled holder's timer
            // text follows the new package.
            holder.setData(pkg);

            // Listeners are set again on every call because a recycled row would otherwise keep
            // the previous package's handlers.
            holder.btnPackageInfo.setOnClickListener(v -> startActivity(WebViewActivity.newIntent(PackagePassActivity.this, pkg.getTnc(), null, "Package")));

            // Purchased packages get a disabled button. The price is printed with %s right after
            // RM, with no space or rounding, so a price of 25 shows as RM25.
            holder.btnPackagePrice.setEnabled(!pkg.getIsPurchased());
            holder.btnPackagePrice.setText(String.format("RM%s", pkg.getPrice()));

            holder.btnPackagePrice.setOnClickListener(v -> {
                // In the shown code, confirming this dialog is the only path from the list to
                // buyPackage.
                Util.showConfirmAlert(PackagePassActivity.this, "Confirm", "Are you sure you want to purchase " + pkg.getName() + "?", (dialog, which) -> buyPackage(pkg));
            });

            return convertView;
        }
    }

    /**
     * Holds one row's views and the package last bound to it, which updateTimeRemaining reads on
     * each timer tick.
     */
    static class ViewHolder {
        @BindView(R.id.v_package_special)
        View bgPackageSpecial;

        @BindView(R.id.iv_package_title)
        TextView ivPackageTitle;

        @BindView(R.id.iv_package_timer)
        TextView ivPackageTimer;

        @BindView(R.id.btn_package_price)
        Button btnPackagePrice;

        @BindView(R.id.iv_package_detail)
        TextView ivPackageDetail;

        @BindView(R.id.tv_package_info)
        TextView btnPackageInfo;

        PackagePass pass;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Each branch sets visibility both ways, so a recycled row never keeps the timer or
         * special background of its previous package. INVISIBLE keeps the background's layout
         * space, while GONE removes the timer's.
         */
        public void setData(PackagePass pkg) {
            pass = pkg;

            ivPackageTitle.setText(String.format("%s", pkg.getName()));

            if (pkg.getExpireOn() != null) {
                updateTimeRemaining(System.currentTimeMillis());
            } else {
                ivPackageTimer.setText("");
                ivPackageTimer.setVisibility(View.GONE);
            }

            ivPackageDetail.setText(pkg.getDetail());

            if (pkg.getExpireOn() != null) {
                bgPackageSpecial.setVisibility(View.VISIBLE);
            } else {
                bgPackageSpecial.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Hides the timer for packages without an expiry. Otherwise it splits the remaining
         * milliseconds: 3,725,000 ms gives 1h 2m 5s. Hours are not reduced modulo 24, so
         * 90,000,000 ms shows as 25h 0m 0s, and a difference of zero or less shows Expired!!.
         */
        public void updateTimeRemaining(long currentTime) {
            if (pass.getExpireOn() == null) {
                ivPackageTimer.setText("");
                ivPackageTimer.setVisibility(View.GONE);

                return;
            }

            long diff = pass.getExpireOn() - currentTime;
            if (diff > 0) {
                int seconds = (int) (diff / 1000) % 60;
                int minutes = (int) ((diff / (1000 * 60)) % 60);
                int hours = (int) ((diff / (1000 * 60 * 60)));

                ivPackageTimer.setText("Expire in " + hours + "h " + minutes + "m " + seconds + "s");
                ivPackageTimer.setVisibility(View.VISIBLE);
            } else {
                ivPackageTimer.setText("Expired!!");
                ivPackageTimer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the header row's title and detail views, which are filled from the list reply.
     */
    static class HeaderViews {
        @BindView(R.id.iv_package_header_title)
        TextView titleTextView;

        @BindView(R.id.iv_package_header_detail)
        TextView detailtextView;

        public HeaderViews(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
