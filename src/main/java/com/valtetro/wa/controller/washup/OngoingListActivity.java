/*
 * Starts the list empty and refills it each time the running-laundries query reports through
 * fetchMyRunningLaundries. The reference and listener pair it returns is kept so onDestroy can
 * hand it back to removeListener. A failure report is ignored and leaves the current rows in
 * place.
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

/**
 * Lists the user's running laundries.
 */
public class OngoingListActivity extends BaseActivity {

    private List<Laundry> mLaundries;
    private Pair<DatabaseReference, ValueEventListener> mLaundriesListener;

    private OngoingAdapter mAdapter;

    @BindView(R.id.lv_ongoing)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laundry_ongoing_list);
        ButterKnife.bind(this);

        super.setupToolBar();

        // An empty list lets the adapter count rows before the first reply arrives.
        mAdapter = new OngoingAdapter(this, new ArrayList<>());
        mListView.setAdapter(mAdapter);

        mLaundriesListener = ApiManager.fetchMyRunningLaundries(new ApiManager.OnListReturnListener() {
            @Override
            public void onSuccess(List list) {

                // Each report replaces the whole list, so the rows follow the latest result.
                mLaundries = list;
                mAdapter.setLaundries(mLaundries);
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ApiManager.removeListener(mLaundriesListener);
    }
}
