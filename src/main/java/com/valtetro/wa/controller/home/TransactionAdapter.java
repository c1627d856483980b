/*
 * Shows a list of Transaction rows in a RecyclerView and reports a tapped row to the listener
 * given at construction. updateList swaps in a copy of new data and redraws, and onBindViewHolder
 * fills each ButterKnife-bound ViewHolder from the transaction at its position.
 */
package com.valtetro.wa.controller.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.model.mySQL.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private OnItemClickListener listener;
    /**
     * Starts empty, so no rows show until updateList is called.
     */
    private List<Transaction> transactions;

    public TransactionAdapter(OnItemClickListener listener) {
        this.transactions = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Held as final so the click listener below reports this row's transaction, even after the
        // holder is reused for other positions.
        final Transaction transaction = transactions.get(position);
        holder.dateTextView.setText(transaction.getDatetime());
        holder.remarkTextView.setText(transaction.getTitle());
        holder.refTextView.setText(transaction.getId());
        holder.amountTextView.setText(String.format("%s", transaction.getAmount()));
        // Set on the holder's itemView field, which is the tv_trns_view child, and replaced on
        // each bind; a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(transaction);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Indexes the current list directly, so a position outside 0 to getItemCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public Transaction getItem(int position) {
        return transactions.get(position);
    }

    /**
     * A null list throws NullPointerException at the equals call.
     */
    public void updateList(List list) {
        // Skips the refresh only when the new list holds the same rows in the same order. The given
        // list is copied, so later changes to it show only through another updateList.
        if (!list.equals(transactions)) {
            transactions = new ArrayList<>(list);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Transaction item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_trns_view)
        View itemView;

        @BindView(R.id.tv_trns_dt)
        TextView dateTextView;

        @BindView(R.id.tv_trns_remark)
        TextView remarkTextView;

        @BindView(R.id.tv_trns_ref)
        TextView refTextView;

        @BindView(R.id.tv_trns_amount)
        TextView amountTextView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
