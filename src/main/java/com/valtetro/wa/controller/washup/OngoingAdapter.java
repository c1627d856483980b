/*
 * Feeds a list view with laundry records, one row each showing the machine id and the status. Rows
 * are reused through a holder kept in each view's tag. setLaundries swaps in a whole new list and
 * asks the list view to redraw.
 */
package com.valtetro.wa.controller.washup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.model.firebase.Laundry;

import java.util.List;

public class OngoingAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * Assigned directly by the constructor and by setLaundries; the adapter reads the very list it
     * was given.
     */
    private List<Laundry> mLaundries;

    static class ViewHolder {

        @BindView(R.id.tv_ongoing_type)
        TextView typeTextView;

        @BindView(R.id.tv_ongoing_name)
        TextView nameTextView;

        public ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }

    public OngoingAdapter(Context context, List<Laundry> data) {

        mContext = context;
        mLaundries = data;
    }

    @Override
    public int getCount() {
        return mLaundries.size();
    }

    @Override
    public Laundry getItem(int position) {
        return mLaundries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows must be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A null view means there is no row to recycle: one is inflated and its holder stored as
        // the tag, so reused rows skip the view lookups.
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.row_laundry_ongoing, null);
            ViewHolder holder = new ViewHolder(view);

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        Laundry laundry = getItem(position);

        holder.typeTextView.setText(laundry.getMachineId());
        holder.nameTextView.setText(laundry.getStatus());

        return view;
    }

    public void setLaundries(List<Laundry> laundries) {

        mLaundries = laundries;

        notifyDataSetChanged();
    }
}
