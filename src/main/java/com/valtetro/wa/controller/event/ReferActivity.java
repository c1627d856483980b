/*
 * Shows the signed-in user's referral code and lets the user share it. onCreate loads the profile
 * over HTTP. A successful response stores the code in the code field, shows it and enables copy on
 * long press. The share button reads that same field, so it only goes ahead once the profile has
 * loaded. It then asks the link SDK for a short link carrying the code and opens the system share
 * chooser with that link.
 */
package com.valtetro.wa.controller.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferActivity extends BaseActivity {
	private final static String TAG = "ReferActivity";

	@BindView(R.id.tv_refer_code)
	TextView codeTextView;

    /**
     * Null until the profile request succeeds; onClicked checks it before building a link.
     */
    private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer);
		ButterKnife.bind(this);

		//init toolbar
		super.setupToolBar();

		// The request is asynchronous, so the screen first shows the loading text set in onStart
		// and later replaces it with the code or an alert.
		fetchProfile();
	}

	private void fetchProfile() {
		//make api call for profile
		String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid();
		ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.i("http", url);
				codeTextView.setText("Loading...");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String str = new String(responseBody, StandardCharsets.UTF_8);
					Log.i("http", "res: " + str);

					JSONObject jsonObject = new JSONObject(str);
					// A response without a result key counts as success; only an explicit false
					// takes the error branch.
					boolean success = jsonObject.optBoolean("result", true);

					if (success) {
						User user = new User(jsonObject);

						// Formatting with %s turns whatever getCode returns into a String before
						// it is shown and shared.
						code = String.format("%s", user.getCode());
                        codeTextView.setText(code);
                        codeTextView.setOnLongClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("code", code);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ReferActivity.this, "Copied", Toast.LENGTH_SHORT).show();

                            // Returning false leaves the long press unconsumed, so other
                            // long-click handling on the view can still run.
                            return false;
                        });
					} else {
						// The server's message is shown when present, otherwise a generic retry
						// text.
						String reason = jsonObject.optString("message", "Server error. Please try again later.");
						Util.showFailAlert(ReferActivity.this, "Sorry", reason);
					}
				} catch (JSONException e) {
					// Parsing errors in the body are reported in an alert instead of escaping the
					// callback.
					Util.showFailAlert(ReferActivity.this, "Exception", e.getLocalizedMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network errors and non-2xx statuses arrive here, and the text view keeps showing
				// the loading text.
				Util.showFailAlert(ReferActivity.this, "Failed", error.getLocalizedMessage());
			}
		});
	}

    @OnClick(R.id.fab_share)
    public void onClicked() {
        // The button can be tapped before the profile arrives or after it failed; without a code
        // there is nothing to put in the link.
        if (code == null) {
            Toast.makeText(this, "Please try again later.", Toast.LENGTH_SHORT).show();

            return;
        }

        // The referral code goes into the content metadata and, below, into a link control
        // parameter, so both parts of the link carry it.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("share/rm5")
                .setTitle("Check this out!")
                .setContentDescription("Sudsy LaundryPal, the app that makes doing laundry addictively fun. Keep an eye out for Sudsy accepted launderettes. Find us in the app. Sudsy LaundryPal brings you the experience of the world pioneering cloud connected, real-time user interactive")
                .setContentImageUrl("http://www.brand.example/img/bg-img/logo.png")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata().addCustomMetadata("referrer_code", code));

        LinkProperties lp = new LinkProperties()
                .setChannel("android")
                .setFeature("sharing")
                .setCampaign("refer and earn 5")
                .setStage("new user")
                .addControlParameter("referrer_code", code);

        // Link creation is asynchronous. The callback gets either a URL or an error, and only a
        // URL leads to sharing.
        buo.generateShortUrl(this, lp, (url, error) -> {
            if (error == null) {
                Log.i("BRANCH SDK", "got my Branch link to share: " + url);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this APP!");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);

                // The chooser offers every app that accepts plain text; apps that support a
                // subject line use the subject extra.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            } else {
                Toast.makeText(this, "Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
