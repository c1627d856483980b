/*
 * Pays for the chosen option of a connected machine from the user's wallet. The machine, option
 * and price arrive as arguments, and onViewCreated turns the price into a fixed two-decimal
 * string. onStart fetches the user profile and shows either the pay button or the top-up button by
 * comparing the wallet with that string. The pay button posts machine, user, option and price to
 * the server. A confirmed payment goes to the host activity through OnFragmentInteractionListener,
 * which onAttach requires the host to implement.
 */
package com.valtetro.wa.controller.washup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.controller.home.TopUpActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.Machine;
import com.valtetro.wa.model.mySQL.Option;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the chosen option of a connected machine from the wallet on the server. A wallet holding
 * less than the price gets the top-up button instead of the payment button.
 */
public class MachinePaymentFragment extends BaseFragment {

  /**
   * Argument keys read back in onViewCreated.
   */
  public static final String ARG_MACHINE = "ARG_MACHINE";
  public static final String ARG_OPTION = "ARG_OPTION";
  public static final String ARG_PRICE = "ARG_PRICE";

  @BindView(R.id.tv_machine_type)
  TextView machineTypeTextView;
  @BindView(R.id.tv_machine_id)
  TextView machineIdTextView;
  @BindView(R.id.btn_machine_payment)
  Button paymentButton;
  @BindView(R.id.btn_machine_topup)
  Button topUpButton;

  /**
   * Set in onAttach and never cleared here, so payment callbacks always reach the host.
   */
  private OnFragmentInteractionListener mListener;
  private ProgressDialog mLoadingDialog;
  private Machine mMachine;
  private Option mOption;
  /** The price with two decimals, as shown, checked against the wallet and sent. */
  private String mPrice;

  /**
   * The price is passed apart from the option, so each caller decides it; the washer screen passes
   * the option's own price.
   */
  public static MachinePaymentFragment newInstance(Machine machine, Option option, double price) {
    MachinePaymentFragment fragment = new MachinePaymentFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_MACHINE, machine);
    args.putParcelable(ARG_OPTION, option);
    args.putDouble(ARG_PRICE, price);
    fragment.setArguments(args);
    return fragment;
  }

  public MachinePaymentFragment() { }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_machine_payment, null);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mLoadingDialog = Util.generateLoadingDialog(getActivity());
    mMachine = getArguments().getParcelable(ARG_MACHINE);
    mOption = getArguments().getParcelable(ARG_OPTION);
    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so 4.5
    // always becomes 4.50 for display, comparison and sending.
    mPrice = String.format(Locale.ENGLISH, "%.2f", getArguments().getDouble(ARG_PRICE));

    machineIdTextView.setText(mMachine.getName());
    // Two lines: the machine's location, then the chosen option's name.
    machineTypeTextView.setText(String.format("%s\n%s", mMachine.getLocation(), mOption.getName()));
    paymentButton.setText(String.format("Pay RM %s", mPrice));
  }

  /** Reads the wallet on every start, so coming back from a top-up checks it again. */
  @Override
  public void onStart() {
    super.onStart();
    // Fetches the current profile by user id so the wallet figure is fresh on each start.
    String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid();
    ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
      @Override
      public void onStart() {
        mLoadingDialog.show();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          User user = new User(new JSONObject(new String(responseBody, StandardCharsets.UTF_8)));
          // Exactly one of the two buttons is visible after a readable answer. Until then both
          // keep the visibility set by the layout.
          boolean sufficient = com.valtetro.wa.model.firebase.User.checkSufficient(user.getWallet(), mPrice);
          paymentButton.setVisibility(sufficient ? View.VISIBLE : View.GONE);
          topUpButton.setVisibility(sufficient ? View.GONE : View.VISIBLE);
        } catch (JSONException e) {
          // If the profile cannot be read, or the request fails, the buttons are left as they
          // were.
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
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host without the listener fails at attach time, so the success callback never meets a null
    // listener.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @OnClick(R.id.btn_machine_topup)
  void onTopUpPressed() {
    // Nothing about the price is passed along. The wallet is checked again when this fragment
    // starts after the top-up screen closes.
    startActivity(new Intent(getActivity(), TopUpActivity.class));
  }

  @OnClick(R.id.btn_machine_payment)
  void onPaymentPressed() {
    String url = getString(R.string.api_url) + "hardware/payment.php";
    try {
      JSONObject json = new JSONObject();
      json.put("id", mMachine.getId());
      json.put("uid", ApiManager.getUid());
      json.put("option_id", mOption.getId());
      // The price is sent as the formatted string, not as a JSON number.
      json.put("price", mPrice);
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
            // the fragment stays, so the user can press pay again.
            if (jsonRes.optBoolean("result", true)) {
              // What follows a payment is up to the host. This fragment does nothing more itself.
              mListener.onPaymentSuccess(mMachine);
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
          mLoadingDialog.dismiss();
        }
      });
    } catch (JSONException | UnsupportedEncodingException e) {
      // If building the body fails, the error is only logged: no request is sent and no alert
      // appears.
      e.printStackTrace();
    }
  }

  /**
   * The host activity must implement this to learn that a payment went through.
   */
  public interface OnFragmentInteractionListener {
    void onPaymentSuccess(Machine machine);
  }
}
