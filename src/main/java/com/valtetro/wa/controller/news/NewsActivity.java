/*
 * Lists news items for the current user and opens the matching screen when one is tapped. onCreate
 * binds the views, attaches an adapter that starts with an empty list, then asks ValtetroSDK for
 * the news. The callback fills the adapter and sets the indicator text. onItemClick reads the
 * tapped item back from the same adapter, so a tap only resolves to items the callback has
 * delivered.
 */
package com.valtetro.wa.controller.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.controller.valtetro.ValtetroNews;
import com.valtetro.wa.controller.valtetro.ValtetroSDK;
import com.valtetro.wa.controller.valtetro.RewardsActivity;
import com.valtetro.wa.model.ApiManager;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_news_loading)
    TextView indicatorTextView;
    @BindView(R.id.lv_news)
    ListView listView;

    private NewsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ButterKnife.bind(this);
        super.setupToolBar();

        // The adapter starts empty so the list can render before the request returns; setNewsList
        // later swaps in the fetched items.
        mAdapter = new NewsAdapter(this, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        ValtetroSDK.getInstance().retrieveNews(this, ApiManager.getUid(), (result, newsList, message) -> {
            if (result) {
                mAdapter.setNewsList(newsList);
                // With items, the indicator is blanked; with an empty list it shows a placeholder
                // message instead.
                if (newsList.size() > 0) {
                    indicatorTextView.setText("");
                } else {
                    indicatorTextView.setText("No news yet.");
                }
            } else {
                // On failure the message passed to the callback is shown unchanged.
                indicatorTextView.setText(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValtetroNews news = mAdapter.getItem(position);
        // Items of type voucher open RewardsActivity without passing the item; all other types go
        // to the detail screen with the item attached under ARG_NEWS.
        if (news.getType().equals("voucher")) {
            Intent intent = new Intent(NewsActivity.this, RewardsActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
            intent.putExtra(NewsDetailActivity.ARG_NEWS, news);
            startActivity(intent);
        }


    }
}
