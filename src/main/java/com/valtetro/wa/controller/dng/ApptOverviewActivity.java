/*
 * Fetches an appointment overview for the curtain_wash type, shows the returned HTML in a WebView
 * and keeps the booking limits that come back with it. retrieveOverview posts the user id and
 * type. On a successful response it stores start_day, end_month, time_from and time_to in fields
 * and loads the message into the web view, and any error alert closes the screen. The limits are
 * saved and restored with instance state. The Next button passes them to
 * AppointmentActivity.newIntent. A recreated screen still requests the overview again, and that
 * response replaces the restored values.
 */
package com.valtetro.wa.controller.dng;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ApptOverviewActivity extends AppCompatActivity {

    public static final String TAG = "ApptOverviewActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wv_appt)
    WebView mWebView;

    /**
     * These stay 0 and null until a successful response fills them.
     */
    private int minDay;
    private int maxMonth;
    private String minTime;
    private String maxTime;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appt_overview);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mProgressDialog = Util.generateLoadingDialog(this);
        // Back inside the web view steps through its page history first.
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("TEST", "backPressed");
                    if (mWebView.canGoBack()) {
                        Log.d("TEST", "canGoBack");
                        mWebView.goBack();
                        return true;
                    }
                }
            }
            // Returning false for every other key, and for back with no history left, lets the
            // activity handle it as usual.
            return false;
        });

        retrieveOverview();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the server limits through recreation; onRestoreInstanceState reads them back under
        // the same keys.
        savedInstanceState.putInt("minDay", minDay);
        savedInstanceState.putInt("maxMonth", maxMonth);
        savedInstanceState.putString("minTime", minTime);
        savedInstanceState.putString("maxTime", maxTime);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            minDay = savedInstanceState.getInt("minDay");
            maxMonth = savedInstanceState.getInt("maxMonth");
            minTime = savedInstanceState.getString("minTime");
            maxTime = savedInstanceState.getString("maxTime");
        }
    }

    @OnClick(R.id.btn_next)
    public void onNextClicked() {
        // Finishing here means back from the appointment form does not return to this overview.
        startActivity(AppointmentActivity.newIntent(this, minDay, maxMonth, minTime, maxTime));
        finish();
    }

    public void retrieveOverview() {
        final String url = getString(R.string.api_url) + "appointment/appt_overview.php";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("user_id", ApiManager.getUid());
            jsonParam.put("appt_type", "curtain_wash");
            Log.i("http", jsonParam.toString());

            // This constructor declares UnsupportedEncodingException, which is why the catch below
            // names it.
            StringEntity se = new StringEntity(jsonParam.toString());

            ApiManager.getAsyncHttpClient().post(this, url, se, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // called before request is started
                            Log.i("http", url);
                            mProgressDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // called when response HTTP status is "200 OK"
                            try {
                                String responseString = new String(response, StandardCharsets.UTF_8);
                                Log.i("http", "res: " + responseString);
                                JSONObject jsonObj = new JSONObject(responseString);
                                // A missing "result" counts as success. A missing start_day or
                                // end_month reads as 0, which AppointmentActivity treats as no
                                // limit, and a missing time reads as an empty string.
                                if (jsonObj.optBoolean("result", true)) {
                                    minDay = jsonObj.optInt("start_day");
                                    maxMonth = jsonObj.optInt("end_month");
                                    minTime = jsonObj.optString("time_from");
                                    maxTime = jsonObj.optString("time_to");
                                    // The message is shown as UTF-8 HTML, with a plain fallback
                                    // text when it is absent.
                                    mWebView.loadData(jsonObj.optString("message", "Something wrong, please try again"), "text/html; charset=utf-8", "UTF-8");
                                } else {
                                    Util.showFailAlert(ApptOverviewActivity.this,
                                            "Sorry",
                                            jsonObj.optString("message", "Server error. Please try again later."),
                                            (dialog, which) -> ApptOverviewActivity.this.finish());
                                }
                            } catch (JSONException e) {
                                Util.showFailAlert(ApptOverviewActivity.this,
                                        "Exception",
                                        e.getLocalizedMessage(),
                                        (dialog, which) -> ApptOverviewActivity.this.finish());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                            // or "5XX", or when the request fails
                            Util.showFailAlert(ApptOverviewActivity.this,
                                    "Failed",
                                    e.getLocalizedMessage(),
                                    (dialog, which) -> ApptOverviewActivity.this.finish());
                        }

                        @Override
                        public void onFinish() {
                            // Completed the request (either success or failure)
                            super.onFinish();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
        } catch (JSONException | UnsupportedEncodingException e) {
            // If building the request fails, no request is sent and the web view stays empty.
            e.printStackTrace();
        }
    }
}
