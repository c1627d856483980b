/*
 * Feeds a ListView with rows for a list of Laundry records, showing each record's machine id and
 * status in the two text views of an inflated history row. Rows are recycled: a new view is
 * inflated only when no convert view is given, and its ViewHolder is stored as the view's tag so
 * later calls reuse the bound views. setLaundries swaps the whole list and triggers a redraw.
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

public class HistoryAdapter extends BaseAdapter {

  private final Context mContext;
  private List<Laundry> mLaundries;

  public HistoryAdapter(Context context, List<Laundry> laundries) {
    this.mContext = context;
    this.mLaundries = laundries;
  }

  @Override
  public int getCount() {
    // The list must not be null, because getCount and getItem read it directly.
    return mLaundries.size();
  }

  @Override
  public Laundry getItem(int i) {
    return mLaundries.get(i);
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.row_laundry_history, null);
      // The tag set here is what the cast below reads back on every later reuse of this row view.
      convertView.setTag(new ViewHolder(convertView));
    }

    ViewHolder holder = (ViewHolder) convertView.getTag();
    Laundry laundry = getItem(i);
    holder.typeTextView.setText(laundry.getMachineId());
    holder.nameTextView.setText(laundry.getStatus());

    return convertView;
  }

  public void setLaundries(List<Laundry> laundries) {
    this.mLaundries = laundries;
    notifyDataSetChanged();
  }

  static class ViewHolder {
    @BindView(R.id.tv_history_type)
    TextView typeTextView;
    @BindView(R.id.tv_history_name)
    TextView nameTextView;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
