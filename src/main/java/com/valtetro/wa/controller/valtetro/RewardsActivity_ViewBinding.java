/*
 * Binds the tab layout and pager views of RewardsActivity and loads the two tab titles from string
 * resources after the base binding has run. unbind clears only the two views before calling the
 * base unbind, and a second call throws IllegalStateException.
 */
package com.valtetro.wa.controller.valtetro;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class RewardsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RewardsActivity target;

  public RewardsActivity_ViewBinding(RewardsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RewardsActivity_ViewBinding(RewardsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mViewPager'", ViewPager.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The titles are read here, during binding, which is why RewardsActivity can pass them to the
    // tab adapter right after ButterKnife.bind.
    target.catalogueString = res.getString(R.string.lbl_title_reward_catalogue);
    target.myRewardString = res.getString(R.string.lbl_title_reward_my);
  }

  @Override
  public void unbind() {
    RewardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
