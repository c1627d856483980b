/*
 * Shows one news item passed in the starting intent: an optional image loaded from its URL, then
 * the title, date-time and body. The item arrives as a parcelable under ARG_NEWS, the key
 * NewsActivity uses when it starts this screen. Without any extras the activity closes at once.
 */
package com.valtetro.wa.controller.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.controller.valtetro.ValtetroNews;
import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends BaseActivity {

    private static final String TAG = "NewsDetailActivity";

    public static final String ARG_NEWS = "ARG_NEWS";

    @BindView(R.id.iv_news)
    ImageView mImageView;
    @BindView(R.id.tv_news_title)
    TextView titleTextView;
    @BindView(R.id.tv_news_datetime)
    TextView dateTextView;
    @BindView(R.id.tv_news_body)
    TextView bodyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ButterKnife.bind(this);
        super.setupToolBar();

        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to show; the return keeps the code below from running on
        // a finishing activity.
        if (extras == null) {
            finish();
            return;
        }

        ValtetroNews news = extras.getParcelable(ARG_NEWS);
        String imageUrl = "";
        // An empty image URL is mapped to null, which selects the branch that hides the image
        // view.
        if (news.getImageUrl().equals("")) imageUrl = null; else imageUrl = news.getImageUrl();

        // load image
        if (imageUrl == null) {
            // GONE also removes the image's space from the layout, so the title moves up.
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            // Picasso shows the launcher icon until the image has loaded.
            Picasso.get().load(imageUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImageView);
        }

        // title, date and body
        titleTextView.setText(String.format("%s", news.getTitle()));
        // Date and time are joined with a single space into one line.
        dateTextView.setText(String.format("%s %s", news.getDate(), news.getTime()));
        bodyTextView.setText(String.format("%s", news.getBody()));
    }
}
