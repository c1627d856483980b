/*
 * Shows either supplied HTML or a URL in a WebView under a titled toolbar. newIntent packs the
 * HTML, URL and title as extras. onCreate configures the WebView, hides the loading text when a
 * page finishes, and lets the back key walk the WebView history before leaving the screen. HTML
 * wins when both are given; with neither, nothing loads and the loading text stays.
 */
package com.valtetro.wa.controller.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;

import java.nio.charset.StandardCharsets;

public class WebViewActivity extends BaseActivity {
    private static final String ARG_HTML_STRING = "ARG_HTML_STRING";
    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_TITLE = "ARG_TITLE";

    @BindView(R.id.wv_main)
    WebView mWebView;
    @BindView(R.id.tv_wv_loading)
    TextView loadingTextView;

    public static Intent newIntent(Context context, String html, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra(ARG_HTML_STRING, html);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_TITLE, title);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        //init toolbar
        super.setupToolBar();

        //set title to toolbar
        final String title = getIntent().getStringExtra(ARG_TITLE);
        toolbar.setTitle(title);

        //attach to Web View
        final WebSettings settings = mWebView.getSettings();
        // Scripts, DOM storage and the web database are enabled. Overview mode with a wide
        // viewport fits wide pages to the screen, and built-in zoom allows pinching.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingTextView.setVisibility(View.GONE);
            }
        });

        // Handles only the back key's down event. With history it goes back and consumes the key;
        // otherwise it returns false so the activity treats it as a normal back press.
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

            return false;
        });

        final String html = getIntent().getStringExtra(ARG_HTML_STRING);
        final String url = getIntent().getStringExtra(ARG_URL);

        if (html != null) {
            // Base64-encoding the markup avoids the escaping that plain loadData needs for
            // characters such as '#' and '%'. The charset in the MIME type makes the bytes decode
            // as UTF-8.
            mWebView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                    "text/html; charset=utf-8", "base64");
        } else if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
