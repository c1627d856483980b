/*
 * Opens a training video page: it takes a video code from the launching link, posts it with the
 * user id to the server's training video endpoint, and loads the page address the server returns
 * into an embedded web view. onCreate sets up the views and the loading dialog. It then calls
 * fetchVideo before it configures the web view. The post is asynchronous, so the settings and
 * client applied after that call are normally in place before the returned address is loaded.
 * Every failure inside the response handler shows an alert whose button closes the screen.
 */
package com.valtetro.wa.controller.training;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class TrainingActivity extends AppCompatActivity {
    public static final String TAG = "TrainingActivity";
    /**
     * Shown when the request starts and dismissed in onFinish, which runs after both success and
     * failure.
     */
    private ProgressDialog mProgressDialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.wv_main)
    WebView mWebView;

    @BindView(R.id.tv_wv_loading)
    TextView loadingTextView;

    /**
     * Read by fetchVideo as the vid_code field. It stays null when the link has no '=' in it.
     */
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mProgressDialog = Util.generateLoadingDialog(this);

        Uri data = getIntent().getData();
        // Without launch data nothing is fetched and the web view stays unconfigured, with its
        // loading text still showing.
        if (data != null ) {
            // The id is the text between the first and second '=', e.g. "x?v=abc" gives "abc". A
            // link without one sends no id, which the server refuses.
            String[] parts = data.toString().split("=");
            videoId = parts.length > 1 ? parts[1] : null;

            fetchVideo();



            WebSettings webSettings = mWebView.getSettings();
            // JavaScript and DOM storage let scripted pages from the server run. Wide viewport
            // with overview mode scales the page to the screen width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setBuiltInZoomControls(true);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished fires for every page load, so the text disappears after the
                    // first one and later calls change nothing.
                    loadingTextView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void fetchVideo() {
        // The path has no leading separator, so the api_url resource is expected to end with one.
        String url = getString(R.string.api_url) + "crew/training_video.php";

        try {
            JSONObject data = new JSONObject();
            data.put("user_id", ApiManager.getUid());
            // With org.json, putting a null value removes the key, so a link without an id sends
            // no vid_code at all.
            data.put("vid_code", videoId);
            data.put("request_form", "user");
            Log.i("http", data.toString());

            // This constructor declares UnsupportedEncodingException, which is why the outer catch
            // lists it.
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
                        // A missing result counts as true, so only an explicit false is a failure;
                        // for example {"url":"..."} goes straight to loading.
                        if (!resObject.optBoolean("result", true)) {
                            // result service failed
                            Util.showFailAlert(TrainingActivity.this,
                                    "Sorry",
                                    resObject.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                        } else {
                            // An absent url gives an empty string rather than null.
                            String pageUrl = resObject.optString("url");
                            mWebView.loadUrl(pageUrl);
                        }

                    } catch (JSONException e) {
                        // Reached when the body is not a JSON object, for example an HTML error
                        // page.
                        Util.showFailAlert(TrainingActivity.this,
                                "Exception",
                                e.getLocalizedMessage(),
                                (dialog, which) -> finish());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Covers connection errors and non-success HTTP statuses, showing the error's
                    // own message.
                    Util.showFailAlert(TrainingActivity.this,
                            "Failed",
                            error.getLocalizedMessage(),
                            (dialog, which) -> finish());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish follows both onSuccess and onFailure, so the dialog never stays
                    // open after a reply.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Request setup failed before sending. This alert is given no close callback, unlike
            // the alerts in the response handler.
            Util.showFailAlert(this,
                    "JSONException",
                    e.getLocalizedMessage());
        }
    }
}
