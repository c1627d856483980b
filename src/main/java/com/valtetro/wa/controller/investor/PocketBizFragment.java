/*
 * Shows an investor's machines and total earnings: the view is inflated and bound, then a loading
 * dialog, an adapter and a GET request are set up, and the JSON answer fills the adapter and two
 * text views. The host context must implement OnItemClickListener, which onAttach checks. That
 * listener is handed to the adapter when the view is created, so attach has to come first, as the
 * fragment lifecycle guarantees. Bound views exist only from onCreateView until onDestroyView
 * unbinds them, which is why the response callbacks check getView() before touching them.
 */
package com.valtetro.wa.controller.investor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.BizMachine;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PocketBizFragment extends Fragment {

    private static final String TAG = "PocketBizFragment";

    @BindView(R.id.tv_machine_count)
    TextView countTextView;
    @BindView(R.id.tv_earn)
    TextView earningTotal;
    @BindView(R.id.rv_machine)
    RecyclerView mRecyclerView;
    /**
     * Kept from onCreateView so onDestroyView can clear the bound view fields; unbinding twice
     * throws IllegalStateException.
     */
    protected Unbinder unbinder;

    private ProgressDialog mProgressDialog;
    private PocketBizAdapter mAdapter;

    public static PocketBizFragment newInstance() {
        return new PocketBizFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pocket_biz, container, false);
        // Binding must come before the layout manager line, since mRecyclerView is null until
        // ButterKnife fills it.
        unbinder = ButterKnife.bind(this, view);
        Context context = view.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressDialog = Util.generateLoadingDialog(getActivity());
        // mListener is already set here because onAttach runs before the view is created, so the
        // adapter gets the host as its click target.
        mAdapter = new PocketBizAdapter(mListener);
        mRecyclerView.setAdapter(mAdapter);
        // The fetch starts only after the adapter exists, because onSuccess writes into mAdapter.
        fetchBiz();
    }

    private OnItemClickListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the interface is rejected at attach time rather than failing later on a
        // click.
        if (context instanceof OnItemClickListener) {
            mListener = (OnItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the three bound views back to null; anything that reaches them after this
        // point would fail, hence the getView() guards in the callbacks.
        unbinder.unbind();
        super.onDestroyView();
    }

    private void fetchBiz() {
        // The uid goes in the query string; for example, uid 42 gives the api_url prefix followed
        // by investor/pocket_biz.php?uid=42.
        String url = getString(R.string.api_url) + "investor/pocket_biz.php" +
                "?uid=" + ApiManager.getUid();

        ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.i("http", url);
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The answer can arrive after the view is destroyed, when the views are no longer bound.
                if (getView() == null) return;
                try {
                    String res = new String(responseBody, "UTF-8");
                    Log.i("http", "res: " + res);

                    JSONObject obj = new JSONObject(res);

                    // A reply without a result key counts as success. Only an explicit false shows
                    // the server message, or the default text if message is absent.
                    if (obj.optBoolean("result", true)) {
                        // LinkedHashMap keeps the sets in response order, keyed set_0, set_1 and
                        // so on by array index.
                        HashMap<String, List<BizMachine>> machines = new LinkedHashMap<>();

                        JSONArray jsonArray = obj.optJSONArray("invests");
                        for (int i = 0, count = jsonArray.length(); i < count; ++i) {
                            // Each invest entry must hold both a washer and a dryer object;
                            // getJSONObject throws if either is missing, which lands in the catch
                            // below.
                            BizMachine washer = new BizMachine(jsonArray.optJSONObject(i).getJSONObject("washer"));
                            BizMachine dryer = new BizMachine(jsonArray.optJSONObject(i).getJSONObject("dryer"));

                            List<BizMachine> set = new ArrayList<>();
                            set.add(washer);
                            set.add(dryer);
                            machines.put("set_" + i, set);
                        }
                        mAdapter.setMachines(machines);
                        // Every set holds two machines, so three invests show a count of 6.
                        countTextView.setText(String.format(Locale.ENGLISH, "%d", (jsonArray.length() * 2)));

                        // Two decimals with an RM prefix, so a total_earn of 12.5 shows RM 12.50;
                        // the English locale keeps the dot as the decimal separator.
                        earningTotal.setText(String.format(Locale.ENGLISH, "RM %.2f", obj.optDouble("total_earn")));
                    } else {
                        Util.showFailAlert(getActivity(), "Sorry", obj.optString("message", "Server error. Please try again later."));
                    }
                } catch (IOException | JSONException e) {
                    // IOException covers an unsupported charset when the bytes are decoded;
                    // malformed JSON or a missing washer or dryer object arrives as JSONException.
                    Util.showFailAlert(getActivity(), "Exception", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getView() == null) return;
                Util.showFailAlert(getActivity(), "Failed", error.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both the success and the failure path, so the dialog shown in onStart
                // is closed either way.
                if (mProgressDialog != null) mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Implemented by the host activity and passed to PocketBizAdapter, which reports the chosen
     * machine through it.
     */
    public interface OnItemClickListener {
        void onItemClick(BizMachine biz);
    }
}
