/*
 * Finds the three views RewardListFragment needs in its inflated layout and sets them to null
 * again on unbind, which is what lets the fragment's load callbacks notice a destroyed view. Each
 * lookup throws if the id is missing or the view has the wrong type, and a second unbind throws
 * IllegalStateException.
 */
package com.valtetro.wa.controller.valtetro;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class RewardListFragment_ViewBinding implements Unbinder {
  private RewardListFragment target;

  public RewardListFragment_ViewBinding(RewardListFragment target, View source) {
    this.target = target;

    target.indicatorTextView = Utils.findRequiredViewAsType(source, R.id.tv_reward_indicate, "field 'indicatorTextView'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_reward, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_reward, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    RewardListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorTextView = null;
    target.mSwipeRefreshLayout = null;
    target.mGridView = null;
  }
}
