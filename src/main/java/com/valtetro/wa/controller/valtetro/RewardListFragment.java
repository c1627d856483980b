/*
 * Lists rewards in a grid, either the catalogue or the user's own redemptions, depending on a flag
 * fixed when the fragment is created. newInstance stores the flag in the arguments; onViewCreated
 * reads it, creates an empty RewardsAdapter and starts the first load. retrieveList clears the
 * grid, shows a loading dialog and asks the SDK for the matching list, then fills the adapter or
 * shows a message; the same call runs on pull-to-refresh and from the host through refreshItems.
 * Tapping an item opens RewardDetailActivity through the host activity, so the host receives the
 * result.
 */
package com.valtetro.wa.controller.valtetro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

import java.util.ArrayList;
import java.util.Objects;

public class RewardListFragment extends Fragment implements AdapterView.OnItemClickListener
{

    private static final String TAG             = "RewardListFragment";
    /**
     * These strings must equal RewardsActivity.ARG_IS_MINE and ARG_REWARD, because
     * RewardDetailActivity reads the extras through those constants.
     */
    private static final String ARG_IS_MINE     = "ARG_IS_MINE";
    private static final String ARG_REWARD      = "ARG_REWARD";

    // UI
    @BindView(R.id.srl_reward)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_reward_indicate)
    TextView           indicatorTextView;
    @BindView(R.id.gv_reward)
    GridView           mGridView;
    /**
     * Kept so that onDestroyView can release the views bound in onCreateView.
     */
    protected Unbinder unbinder;

    // Model
    private boolean          isMine;
    private RewardsAdapter   mAdapter;
    private ProgressDialog   mProgressDialog;

    /**
     * @param is_mine whether to list the user's own rewards instead of the catalogue
     * @return A new instance of fragment RewardListFragment.
     */
    public static RewardListFragment newInstance(boolean is_mine)
    {
        RewardListFragment fragment = new RewardListFragment();
        Bundle             args     = new Bundle();
        args.putBoolean(ARG_IS_MINE, is_mine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reward_list, container, false);
        // Binding runs against the inflated view, not the activity, because the fragment's views
        // live in its own layout.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mProgressDialog = Util.generateLoadingDialog(getActivity());

        Bundle args = getArguments();
        // Without arguments the flag is unknown, so no adapter is created and nothing is loaded.
        if (args == null) return;

        isMine = args.getBoolean(ARG_IS_MINE, false);

        // The adapter starts with an empty mutable list, so clearRewards works before the first
        // response arrives.
        mAdapter = new RewardsAdapter(getActivity(), new ArrayList<>());

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(() ->
                                                 {
                                                     // The swipe spinner is stopped at once because the
                                                     // progress dialog shows the load instead.
                                                     mSwipeRefreshLayout.setRefreshing(false);
                                                     retrieveList();
                                                 });
        retrieveList();

    }

    private void retrieveList()
    {
        if (!isMine)
        {
            mProgressDialog.show();
            // Clearing first keeps old items from staying on screen while the request runs or
            // after it fails.
            mAdapter.clearRewards();
            ValtetroSDK.getInstance()
                     .retrieveRewards(getActivity(), (success, data, message) ->
                     {
                         if (mProgressDialog != null) mProgressDialog.dismiss();
                         // The view may be gone (left or rotated) before the answer arrives.
                         if (indicatorTextView == null) return;
                         // On success the catalogue clears the indicator even when the list is
                         // empty; only the owned-rewards branch below shows a text for an empty
                         // list.
                         if (success)
                         {
                             mAdapter.setRewards(data);
                             indicatorTextView.setText("");
                         }
                         else
                         {
                             // On failure the adapter stays empty, because it was cleared before
                             // the request, and the SDK's message is shown in the indicator.
                             indicatorTextView.setText(message);
                         }
                     });
        }
        else
        {
            mProgressDialog.show();
            mAdapter.clearRewards();
            ValtetroSDK.getInstance()
                     .retrieveRedemptions(getActivity(),
                                          ApiManager.getUid(),
                                          (success, data, message) ->
                                          {
                                              if (mProgressDialog != null) mProgressDialog.dismiss();
                                              if (indicatorTextView == null) return;
                                              if (success)
                                              {
                                                  mAdapter.setRewards(data);
                                                  // For example, zero redemptions shows "No reward
                                                  // yet.", and three redemptions shows the grid with
                                                  // an empty indicator.
                                                  if (data.size() > 0)
                                                      indicatorTextView.setText("");
                                                  else
                                                      indicatorTextView.setText("No reward yet.");
                                              }
                                              else
                                              {
                                                  indicatorTextView.setText(message);
                                              }
                                          });
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // unbind sets the bound views to null, and that is what the pending load callbacks check
        // through indicatorTextView.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The position indexes the adapter's current list, the same list the grid is drawing.
        ValtetroReward reward = mAdapter.getItem(position);

        Intent i = new Intent(getActivity(), RewardDetailActivity.class);
        i.putExtra(ARG_REWARD, reward);
        // The flag tells the detail screen whether to offer Use or Download.
        i.putExtra(ARG_IS_MINE, isMine);
        // Started from the host activity so that it receives the result
        Objects.requireNonNull(getActivity())
                .startActivityForResult(i, 1);
    }

    /**
     * Called by RewardsActivity after a detail screen reports a change; it reloads the list this
     * fragment was created for.
     */
    public void refreshItems()
    {
        retrieveList();
    }

}
