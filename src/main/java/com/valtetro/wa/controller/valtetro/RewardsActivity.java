/*
 * Hosts two RewardListFragment tabs, the catalogue first and the user's rewards second, and
 * refreshes them when a detail screen reports an outcome. A fragment starts the detail screen
 * through this activity with request code 1, so the result arrives in onActivityResult here.
 */
package com.valtetro.wa.controller.valtetro;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;

public class RewardsActivity extends BaseActivity
{

    /**
     * RewardDetailActivity reads its extras under these keys, and RewardListFragment writes them
     * under its own constants with the same values.
     */
    public static final String ARG_IS_MINE = "ARG_IS_MINE";
    public static final String ARG_REWARD  = "ARG_REWARD";
    private static final String TAG = "RewardsActivity";

    //UI
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.vp_container)
    ViewPager mViewPager;
    @BindString(R.string.lbl_title_reward_catalogue)
    String catalogueString;
    @BindString(R.string.lbl_title_reward_my)
    String myRewardString;

    //Model
    private RewardListFragment catalogueFragment;
    private RewardListFragment myRewardsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_tab);
        ButterKnife.bind(this);
        super.setupToolBar();

        TabPageAdapter tabPageAdapter = new TabPageAdapter(getSupportFragmentManager());

        //Fragment1
        catalogueFragment = RewardListFragment.newInstance(false);
        // The order in which tabs are added sets their pager index: the catalogue is index 0 and
        // the user's rewards are index 1.
        tabPageAdapter.addFragment(catalogueFragment, catalogueString);

        //Fragment2
        myRewardsFragment = RewardListFragment.newInstance(true);
        tabPageAdapter.addFragment(myRewardsFragment, myRewardString);

        mViewPager.setAdapter(tabPageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the code RewardListFragment.onItemClick uses to start
        // RewardDetailActivity.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                // Each flag defaults to false when the detail screen did not set it, so a purchase
                // result reads as not used and a use result reads as not downloaded.
                boolean isDownloaded = data.getBooleanExtra("IS_DOWNLOADED", false);
                boolean isUsed = data.getBooleanExtra("IS_USED", false);

                // A failed purchase or use sets its flag to false, and then neither tab is
                // refreshed.
                if (isDownloaded)
                {
                    catalogueFragment.refreshItems();
                    // After a purchase the view switches to the user's rewards (index 1), and both
                    // lists reload: the catalogue and the owned rewards.
                    mViewPager.setCurrentItem(1);
                    myRewardsFragment.refreshItems();
                }
                else if (isUsed)
                {
                    myRewardsFragment.refreshItems();
                }
            }
        }
    }

}
