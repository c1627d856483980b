/*
 * Opens a machine screen from a deep link, asks the server about that machine and then shows the
 * fitting fragment. onCreate checks the link host against a string resource and, on a match, posts
 * the id from the query string together with the user's uid as JSON. The reply chooses among a
 * washer fragment, a dryer fragment, a start fragment, or an alert whose button goes back. The
 * activity also reacts to a successful payment by showing the start fragment, and lets the current
 * fragment handle a back press first.
 */
package com.valtetro.wa.controller.washup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.Machine;
import com.valtetro.wa.util.MyOnBackPressed;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MachineActivity extends AppCompatActivity implements MachinePaymentFragment.OnFragmentInteractionListener {

  private static final String TAG = MachineActivity.class.getSimpleName();

  private Machine machine;

  @BindView(R.id.toolbar)
  Toolbar mToolBar;
  @BindView(R.id.pb_machine_loading)
  ProgressBar mLoadingProgressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_machine);
    ButterKnife.bind(this);

    setSupportActionBar(mToolBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The up arrow goes through onBackPressed, so fragments get the same chance to handle it as
    // the back key.
    mToolBar.setNavigationOnClickListener((v) -> onBackPressed());

    Intent intent = getIntent();
    Uri data = intent.getData();
    // Without link data no request is sent.
    if (data != null) {
      String host = data.getHost();
      if (host.equals(getResources().getString(R.string.qr_scan_machine))) {
        fetchMachine(data.getQueryParameter("id"));
      }
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
    // A fragment that implements MyOnBackPressed decides: the default back handling runs only if
    // its onBackPressed returns true. Any other fragment, or none, falls straight through to the
    // default.
    if(!(fragment instanceof MyOnBackPressed) || ((MyOnBackPressed) fragment).onBackPressed()) {
      super.onBackPressed();
    }
  }

  // MachinePaymentFragment.OnFragmentInteractionListener
  @Override
  public void onPaymentSuccess(Machine machine) {
    // The start fragment gets only the machine id, the same input it gets when the server reports
    // the machine as startable.
    Util.showFragment(this, MachineStartFragment.newInstance(machine.getId()));
  }

  private void fetchMachine(final String id) {

    // The endpoint path is appended directly to the base API url from resources, so that resource
    // string supplies any separator.
    String url = getString(R.string.api_url) + "hardware/machine.php";

    try {
      JSONObject json = new JSONObject();
      json.put("id", id);
      json.put("uid", ApiManager.getUid());

      Log.i("http", json.toString());

      // StringEntity can throw UnsupportedEncodingException. The outer catch handles it along with
      // JSON errors by printing the stack trace, so no request is sent and no alert is shown.
      StringEntity entity = new StringEntity(json.toString());

      ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json",
          new AsyncHttpResponseHandler() {

        @Override
            public void onStart() {
                Log.i("http", url);
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                  String res = new String(responseBody, StandardCharsets.UTF_8);
                  Log.i("http", "res: " + res);
                  JSONObject jsonRes = new JSONObject(res);

                  // "result" defaults to true when it is absent, so a reply without it is read as
                  // a full machine record. For example, {"result":false,"is_startable":true} opens
                  // the start fragment with the requested id, and {"result":false} shows the
                  // server message or the default error text.
                  if (jsonRes.optBoolean("result", true)) {
                    machine = new Machine(jsonRes);
                    // Any type other than exactly "washer", including a different letter case,
                    // opens the dryer fragment.
                    if (machine.getType().equals("washer")) {
                      Util.showFragment(MachineActivity.this, MachineWasherFragment.newInstance(machine));
                    } else {
                      Util.showFragment(MachineActivity.this, MachineDryerFragment.newInstance(machine));
                    }
                  } else {
                    boolean startable = jsonRes.optBoolean("is_startable", false);

                    if (startable) {
                      Util.showFragment(MachineActivity.this, MachineStartFragment.newInstance(id));
                    } else {
                      String message = jsonRes.optString("message", "Server error. Please try again later.");
                      // Dismissing the alert through its button calls onBackPressed, which leaves
                      // the screen unless a fragment handles it.
                      Util.showFailAlert(MachineActivity.this, "Sorry", message, (dialog, which) -> onBackPressed());
                    }
                  }
                } catch (JSONException e) {
                  // A body that is not valid JSON, or a JSONException thrown while building the
                  // Machine, ends here with the exception's message.
                  Util.showFailAlert(MachineActivity.this, "Exception", e.getLocalizedMessage(), (dialog, which) -> onBackPressed());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
              Util.showFailAlert(MachineActivity.this, "Failed", error.getLocalizedMessage(), (dialog, which) -> onBackPressed());
            }

            // The handler calls onFinish after both success and failure, so the progress bar shown
            // in onStart is hidden again in either case.
            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    } catch (JSONException | UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
