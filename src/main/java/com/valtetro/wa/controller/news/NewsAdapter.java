/*
 * Adapts a list of ValtetroNews items to rows that show a title and a date-time line. Rows are
 * inflated once and reused: each new row carries a ViewHolder in its tag, and later getView calls
 * only rewrite the holder's two text views. setNewsList replaces the backing list and tells the
 * list view to redraw.
 */
package com.valtetro.wa.controller.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.valtetro.ValtetroNews;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private final Context mContext;
    private List<ValtetroNews> mNewsList;

    public NewsAdapter(Context context, List<ValtetroNews> newsList) {
        mContext = context;
        mNewsList = newsList;
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public ValtetroNews getItem(int position) {
        return mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id handed to click listeners does not identify the item;
        // NewsActivity goes by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is created once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_news, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ValtetroNews news = getItem(position);

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Formatting with %s turns a null title into the text null instead of throwing.
        holder.titleTextView.setText(String.format("%s", news.getTitle()));
        holder.dateTextView.setText(String.format("%s %s", news.getDate(), news.getTime()));

        return convertView;
    }

    public void setNewsList(List<ValtetroNews> newsList) {
        // Replaces the list reference; notifyDataSetChanged makes the ListView call getCount and
        // getView again for the new list.
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * Holds the two text views of one row so getView does not search the row on every call.
     */
    static class ViewHolder {

        @BindView(R.id.tv_news_title)
        TextView titleTextView;
        @BindView(R.id.tv_news_date)
        TextView dateTextView;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
