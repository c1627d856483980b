/*
 * Tests the news list opened from the drawer. The first test checks the seeded items, that item 0
 * opens its detail and that item 1 opens the rewards screen. The second test swaps in an empty
 * news array to check the empty message, then puts the seeded array back.
 */
package com.valtetro.wa.news;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.news.NewsActivity;
import com.valtetro.wa.controller.news.NewsDetailActivity;
import com.valtetro.wa.controller.valtetro.RewardsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void listsNewsAndOpensAnItemOrTheRewards() throws Exception {
        signInNewMember("0.00");
        NewsActivity screen = fromDrawer(R.id.nav_news, NewsActivity.class);
        ListView list = screen.findViewById(R.id.lv_news);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The loading indicator is cleared once the list has loaded.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_news_loading)).getText().toString());

        list.performItemClick(null, 0, 0);
        NewsDetailActivity detail = next(screen, NewsDetailActivity.class);
        assertEquals("Welcome to Valtetro", ((TextView) detail.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("2025-01-10 10:00:00", ((TextView) detail.findViewById(R.id.tv_news_datetime)).getText().toString());

        // The second item opens the rewards screen instead of a news detail.
        list.performItemClick(null, 1, 1);
        next(screen, RewardsActivity.class);
    }

    @Test
    public void noNewsSaysSo() throws Exception {
        signInNewMember("0.00");
        JSONObject data = backend().data();
        // The seeded array is kept so the finally block can restore it for other tests, even if
        // the wait fails.
        JSONArray news = data.getJSONArray("news");
        synchronized (data) {
            data.put("news", new JSONArray());
        }
        try {
            NewsActivity screen = fromDrawer(R.id.nav_news, NewsActivity.class);
            TextView indicator = screen.findViewById(R.id.tv_news_loading);
            waitFor(() -> indicator.getText().toString().equals("No news yet."));
        } finally {
            synchronized (data) {
                data.put("news", news);
            }
        }
    }
}
