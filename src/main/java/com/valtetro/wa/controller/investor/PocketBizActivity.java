/*
 * Hosts the PocketBiz screens in R.id.container: PocketBizFragment starts as the list, and a
 * tapped machine replaces it with PocketBizDetailFragment pushed on the back stack. The toolbar
 * gets the investor colour and a fixed title, and the Up button follows the back stack depth
 * through shouldDisplayHomeUp.
 */
package com.valtetro.wa.controller.investor;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.mySQL.BizMachine;

public class PocketBizActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
        PocketBizFragment.OnItemClickListener {
    private static final String TAG = PocketBizActivity.class.getSimpleName();

    @BindColor(R.color.primary_investor)
    int investorColor;

    @BindString(R.string.app_name)
    String appName;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_biz);
        ButterKnife.bind(this);
        ButterKnife.bind(this);
        super.setupToolBar();
        toolbar.setBackgroundColor(investorColor);
        toolbar.setTitle("PocketBiz Dashboard (Beta)");
        // Uses replace without addToBackStack, so the list is the bottom screen and back from it
        // leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PocketBizFragment.newInstance())
                .commit();
    }


    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();
    }

    /**
     * Up pops one entry, returning from a detail fragment to the list.
     */
    @Override
    public boolean onSupportNavigateUp() {
        //Called when the home button is pressed
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onItemClick(BizMachine item) {
        // Added to the back stack so back or Up restores the list fragment.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.container, PocketBizDetailFragment.newInstance(item))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Example: one detail opened gives a count of 1 and shows Up; after popping, the count is 0
     * and Up is hidden.
     */
    public void shouldDisplayHomeUp() {
        //Enable Up button only if there are entries in the back stack
        boolean enable = getSupportFragmentManager().getBackStackEntryCount() > 0;
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }
}
