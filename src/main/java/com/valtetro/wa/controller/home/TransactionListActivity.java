/*
 * Loads the signed-in user's wallet transactions and shows them in a list. onCreate sets up the
 * adapter before retrieveTransactions posts the user id, so the response handler can pass the
 * parsed list straight to it. A tapped row comes back through onItemClick, which opens that
 * transaction's detail screen.
 */
package com.valtetro.wa.controller.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.Transaction;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's wallet transactions; a row opens its detail.
 */
public class TransactionListActivity extends BaseActivity implements TransactionAdapter.OnItemClickListener {

    @BindView(R.id.rv_transaction)
    RecyclerView recyclerView;

    private TransactionAdapter mAdapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        ButterKnife.bind(this);
        super.setupToolBar();
        // The title is set on the toolbar that BaseActivity sets up.
        toolbar.setTitle("Transactions");

        progressDialog = Util.generateLoadingDialog(this);

        // The activity passes itself to the adapter as the row click listener.
        mAdapter = new TransactionAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        retrieveTransactions();
    }

    private void retrieveTransactions() {
        final String url = getString(R.string.api_url) + "user/transaction.php";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", ApiManager.getUid());

            // This StringEntity constructor declares UnsupportedEncodingException, which the final
            // catch handles together with JSON errors.
            StringEntity entity = new StringEntity(jsonObject.toString());
            ApiManager.getAsyncHttpClient().post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.i("http", url);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + response);
                        JSONObject jsonObj = new JSONObject(response);
                        // A missing "result" counts as success, but "transactions" must then be
                        // present: getJSONArray throws without it, and the exception alert is
                        // shown instead of a list.
                        if (jsonObj.optBoolean("result", true)) {
                            List<Transaction> transactions = new ArrayList<>();
                            JSONArray array = jsonObj.getJSONArray("transactions");
                            // Each element becomes a Transaction in server order; three objects
                            // give three rows, and an empty array passes an empty list to the
                            // adapter.
                            for (int i = 0; i < array.length(); i++) {
                                transactions.add(new Transaction(array.getJSONObject(i)));
                            }
                            mAdapter.updateList(transactions);
                        } else {
                            // A false result shows the server message, or the fallback text, and
                            // dismissing it closes the screen.
                            Util.showSimpleAlert(TransactionListActivity.this, "Sorry",
                                    jsonObj.optString("message", "Server error. Please try again later."),
                                    (dialog, which) -> finish());
                        }
                    } catch (JSONException e) {
                        Util.showFailAlert(TransactionListActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network and HTTP errors show an alert and leave the screen open.
                    Util.showFailAlert(TransactionListActivity.this, "Failed", error.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so the loading dialog closes in both
                    // cases.
                    progressDialog.dismiss();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            Util.showFailAlert(this, "JSONException", e.getLocalizedMessage());
        }
    }

    @Override
    public void onItemClick(Transaction item) {
        // The tapped Transaction is passed to the detail screen's intent factory.
        startActivity(TransactionDetailActivity.newIntent(this, item));
    }
}
