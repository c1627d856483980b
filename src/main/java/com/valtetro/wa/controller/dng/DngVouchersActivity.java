/*
 * Loads vouchers through ValtetroSDK for the current uid and the product passed in, then fills the
 * list or shows the empty text, or closes after an alert on failure. The adapter calls back into
 * onVoucherChosen through ItemClickListener, which sets the result and finishes. The progress
 * dialog is shown before the request and dismissed first thing in its callback.
 */
package com.valtetro.wa.controller.dng;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.controller.valtetro.ValtetroSDK;
import com.valtetro.wa.controller.valtetro.ValtetroVoucher;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's vouchers that apply to a product (either argument may be null) and returns the
 * tapped one's id in EXTRA_VOUCHER_ID. Closed without a choice, it returns no data.
 */
public class DngVouchersActivity extends BaseActivity {

    /**
     * Public so the caller can read the chosen voucher's id from the result intent.
     */
    public static final String EXTRA_VOUCHER_ID = "EXTRA_VOUCHER_ID";
    private static final String ARG_PRODUCT_ID = "ARG_PRODUCT_ID";
    private static final String ARG_PRODUCT_TYPE = "ARG_PRODUCT_TYPE";

    @BindView(R.id.rv_voucher)
    RecyclerView recyclerView;
    @BindView(R.id.tv_voucher_empty)
    TextView emptyTextView;

    private ProgressDialog progressDialog;

    public static Intent newIntent(Context context, String productId, String productType) {
        Intent intent = new Intent(context, DngVouchersActivity.class);
        intent.putExtra(ARG_PRODUCT_ID, productId);
        intent.putExtra(ARG_PRODUCT_TYPE, productType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dng_vouchers);
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setTitle("Vouchers");

        progressDialog = Util.generateLoadingDialog(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Dividers separate the rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        progressDialog.show();
        ValtetroSDK.getInstance().retrieveVouchers(this, ApiManager.getUid(),
                getIntent().getStringExtra(ARG_PRODUCT_ID), getIntent().getStringExtra(ARG_PRODUCT_TYPE),
                (success, items, message) -> {
                    progressDialog.dismiss();
                    if (success) {
                        List<ValtetroVoucher> vouchers = new ArrayList<>();
                        // Items arrive untyped and are cast one by one, so each must be a
                        // ValtetroVoucher.
                        for (Object item : items) {
                            vouchers.add((ValtetroVoucher) item);
                        }
                        // The empty text shows only for a successful, empty answer; the adapter is
                        // set either way.
                        emptyTextView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setAdapter(new VoucherAdapter(vouchers, this::onVoucherChosen));
                    } else {
                        // Dismissing the alert closes the screen, so a failed load returns to the
                        // caller with no result.
                        Util.showSimpleAlert(this, "Sorry", message, (dialog, which) -> finish());
                    }
                });
    }

    private void onVoucherChosen(ValtetroVoucher voucher) {
        // RESULT_OK with the voucher's id is the only result this screen sets.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_VOUCHER_ID, voucher.getId()));
        finish();
    }

    /**
     * Lets the adapter report a tapped voucher without knowing the activity.
     */
    public interface ItemClickListener {
        void onItemClick(ValtetroVoucher voucher);
    }

    public static class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {
        private final List<ValtetroVoucher> vouchers;
        private final ItemClickListener mClickListener;

        VoucherAdapter(List<ValtetroVoucher> vouchers, ItemClickListener clickListener) {
            this.vouchers = vouchers;
            this.mClickListener = clickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dng_voucher, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The listener captures this row's voucher, so a recycled holder reports the voucher
            // it was last bound to.
            final ValtetroVoucher voucher = vouchers.get(position);
            holder.nameTextView.setText(voucher.getName());
            // With value 10 the detail reads Value: RM 10 and, on a second line, Valid until and
            // the expiry date.
            holder.detailTextView.setText(String.format("Value: RM %s\nValid until %s", voucher.getValue(), voucher.getExpiryDate()));
            holder.parent.setOnClickListener(v -> mClickListener.onItemClick(voucher));
        }

        @Override
        public int getItemCount() {
            return vouchers.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.v_parent)
            View parent;
            @BindView(R.id.tv_voucher_name)
            TextView nameTextView;
            @BindView(R.id.tv_voucher_detail)
            TextView detailTextView;

            /**
             * Binding in the constructor fills the fields before any onBindViewHolder call uses
             * them.
             */
            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
