/*
 * Sends the start command for a connected machine the user has already paid for, identified by the
 * id argument. The start button posts that id with the user id. When the server confirms the
 * start, the button is disabled, the laundry in the response opens in its detail screen and the
 * host activity finishes.
 */
package com.valtetro.wa.controller.washup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.Laundry;
import com.valtetro.wa.util.MyOnBackPressed;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a paid connected machine on the server and shows the started laundry. The payment is made,
 * so back closes the machine screen instead of returning to it.
 */
public class MachineStartFragment extends BaseFragment implements MyOnBackPressed {

  public static final String ARG_ID = "ARG_ID";

  @BindView(R.id.btn_machine_start)
  Button startButton;

  private ProgressDialog mLoadingDialog;
  /**
   * Read from the arguments in onViewCreated and used only when the start button is pressed.
   */
  private String id;

  public static MachineStartFragment newInstance(String id) {
    MachineStartFragment fragment = new MachineStartFragment();
    Bundle args = new Bundle();
    args.putString(ARG_ID, id);
    fragment.setArguments(args);
    return fragment;
  }

  public MachineStartFragment() { }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_machine_start, null);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mLoadingDialog = Util.generateLoadingDialog(getActivity());
    id = getArguments().getString(ARG_ID);
  }

  @Override
  public boolean onBackPressed() {
    getActivity().finish();
    return false;
  }

  @OnClick(R.id.btn_machine_start)
  void onStartPressed() {
    String url = getString(R.string.api_url) + "hardware/start.php";
    try {
      JSONObject json = new JSONObject();
      json.put("id", id);
      json.put("uid", ApiManager.getUid());
      Log.i("http", json.toString());

      ApiManager.getAsyncHttpClient().post(getActivity(), url, new StringEntity(json.toString()), "application/json",
          new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
          mLoadingDialog.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          try {
            JSONObject jsonRes = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
            // A missing result counts as success. After an explicit false the message is shown and
            // the button stays enabled for another try.
            if (jsonRes.optBoolean("result", true)) {
              // Disabled first so no second start can be sent while the activity closes.
              startButton.setEnabled(false);
              // getJSONObject throws if laundry is missing. The catch then shows an alert, and the
              // activity stays open with the button already disabled.
              startActivity(LaundryDetailActivity.newIntent(getActivity(), new Laundry(jsonRes.getJSONObject("laundry"))));
              getActivity().finish();
            } else {
              Util.showFailAlert(getActivity(), "Sorry", jsonRes.optString("message", "Server error. Please try again later."));
            }
          } catch (JSONException e) {
            Util.showFailAlert(getActivity(), "Exception", e.getLocalizedMessage());
          }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          Util.showFailAlert(getActivity(), "Failed", error.getLocalizedMessage());
        }

        @Override
        public void onFinish() {
          // Runs after both success and failure, so the loading dialog is always dismissed.
          mLoadingDialog.dismiss();
        }
      });
    } catch (JSONException | UnsupportedEncodingException e) {
      // If building the body fails, the error is only logged: no request is sent and no alert
      // appears.
      e.printStackTrace();
    }
  }
}
