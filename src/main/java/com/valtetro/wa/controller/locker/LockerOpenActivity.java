/*
 * Opens a locker named by an incoming link and shows the server's reply. onCreate reads the
 * intent's data URI and, when its host matches the qr_scan_locker string, passes the id query
 * parameter to openLocker. openLocker posts a JSON body with the caller type, the current user id
 * from ApiManager and the locker id to the crew locker endpoint. The response handler shows a
 * loading dialog on start, writes the reply's message into the text view on success, and shows an
 * alert on failure. It dismisses the dialog on finish, and the Done button closes the screen.
 */
package com.valtetro.wa.controller.locker;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locker Open
 * - Show result of opening a locker
 */
public class LockerOpenActivity extends BaseActivity {

	private static final String TAG = "LockerActivity";

	private ProgressDialog progressDialog;

	@BindView(R.id.tv_locker_info)
	TextView mTextView;

	@OnClick(R.id.btn_locker_done)
	public void onDoneClicked() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locker_open);
		ButterKnife.bind(this);
		super.setupToolBar();

		toolbar.setTitle("Locker");

		// The dialog is created before any request is sent, so the handler's onStart has one to
		// show.
		progressDialog = Util.generateLoadingDialog(this);

		Uri uri = getIntent().getData();
		if (uri != null) {
			String host = uri.getHost();
			String lockerHost = getResources().getString(R.string.qr_scan_locker);
			// A link with any other host sends no request and leaves the layout's own text in
			// place.
			if (host.equals(lockerHost)) {
				// A link without an id gives null here; JSONObject.put with a null value removes
				// the key, so locker_id is then left out of the body.
				String lockerId = uri.getQueryParameter("id");
				openLocker(lockerId);
			}
		}
	}

	private void openLocker(String lockerId) {
		final String url = getString(R.string.api_url) + "crew/locker.php";
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", "customer");
			obj.put("customer_id", ApiManager.getUid());
			obj.put("locker_id", lockerId);

			Log.i("http", obj.toString());
			StringEntity entity = new StringEntity(obj.toString());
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
						JSONObject object = new JSONObject(res);
						// If the reply parses but has no message field, the raw body is shown
						// instead. For example, {"status":1} is displayed as that text.
						String message = object.optString("message", res);

						mTextView.setText(message);
					} catch (IOException | JSONException e) {
						Util.showFailAlert(LockerOpenActivity.this, "Exception", e.getLocalizedMessage());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Util.showFailAlert(LockerOpenActivity.this, "Failed", error.getLocalizedMessage());
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish follows both success and failure, so the dialog is dismissed in
					// either case.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});

		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
			Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
		}

	}
}
