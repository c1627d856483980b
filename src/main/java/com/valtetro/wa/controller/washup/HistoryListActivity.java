/*
 * Shows the current user's laundry history in a list that updates whenever the database listener
 * reports a new list. onCreate binds views, sets up the toolbar and installs an empty adapter,
 * then registers the listener through ApiManager. The returned reference and listener pair is kept
 * so that onDestroy can hand it back to ApiManager for removal.
 */
package com.valtetro.wa.controller.washup;

import android.os.Bundle;
import android.widget.ListView;

import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.Laundry;

import java.util.ArrayList;
import java.util.List;

public class HistoryListActivity extends BaseActivity {

  private Pair<DatabaseReference, ValueEventListener> mLaundriesListener;
  private List<Laundry> mLaundries;
  private HistoryAdapter mAdapter;

  @BindView(R.id.lv_history)
  ListView mListView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_laundry_history_list);
    ButterKnife.bind(this);
    super.setupToolBar();

    // The adapter starts with an empty list so the list view can be drawn before the first result
    // arrives.
    mAdapter = new HistoryAdapter(this, new ArrayList<>());
    mListView.setAdapter(mAdapter);

    mLaundriesListener = ApiManager.fetchMyHistoryLaundries(new ApiManager.OnListReturnListener() {
      @Override
      public void onSuccess(List list) {
        mLaundries = list;
        // Each callback replaces the whole list in the adapter, not just the changed rows.
        mAdapter.setLaundries(mLaundries);
      }

      @Override
      public void onFailed(String message) {
      }
    });

    mListView.setOnItemClickListener((adapterView, view, i, l) -> {
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ApiManager.removeListener(mLaundriesListener);
  }
}
