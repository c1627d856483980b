/*
 * Connects a HomeFragment to the views of its inflated layout and wires five of those views to its
 * click handlers. The constructor looks up each required view by id in the given source view and
 * assigns it to a fragment field. It keeps each clickable view in a field of its own so its
 * listener can be removed later, and it reads the demo flag from resources. unbind nulls the
 * fragment's view fields and detaches the listeners, and it may run only once per instance; a
 * second call throws.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valtetro.wa.R;
import com.valtetro.wa.view.BannerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private HomeFragment target;

  /**
   * Holds the lucky button; view3 to view6 hold the refresh, ongoing, history and angpao buttons,
   * kept only so unbind can clear their listeners.
   */
  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is absent from source
    // or the view has another type, so the layout must contain every one of these ids.
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.vp_home_banner, "field 'bannerViewPager'", BannerViewPager.class);
    target.bannerPagerIndicator = Utils.findRequiredViewAsType(source, R.id.cpi_home_banner, "field 'bannerPagerIndicator'", CirclePageIndicator.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_balance, "field 'balanceTextView'", TextView.class);
    target.laundryContainer = Utils.findRequiredViewAsType(source, R.id.view_laundry, "field 'laundryContainer'", LinearLayout.class);
    target.pointTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_point, "field 'pointTextView'", TextView.class);
    target.packageNoTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_no_package, "field 'packageNoTextView'", TextView.class);
    target.packageNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_package_name, "field 'packageNameTextView'", TextView.class);
    target.packageExpireTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_package_exp, "field 'packageExpireTextView'", TextView.class);
    target.packageQuickTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_package_free_quick, "field 'packageQuickTextView'", TextView.class);
    target.packagePremiumTextView = Utils.findRequiredViewAsType(source, R.id.tv_home_package_free_premium, "field 'packagePremiumTextView'", TextView.class);
    target.packageView = Utils.findRequiredViewAsType(source, R.id.v_home_package, "field 'packageView'", LinearLayout.class);
    // The lucky button is both a field and a click target, so it is looked up once as a plain
    // View, then cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.fab_lucky, "field 'luckyFAB' and method 'onLuckyClicked'");
    target.luckyFAB = Utils.castView(view, R.id.fab_lucky, "field 'luckyFAB'", FloatingActionButton.class);
    view2 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still being handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLuckyClicked();
      }
    });
    // Bound without a type check, as a plain View.
    target.luckyBadgeView = Utils.findRequiredView(source, R.id.v_lucky_badge, "field 'luckyBadgeView'");
    // The refresh, ongoing, history and angpao buttons have no field in the fragment; they are
    // bound only for their click handlers.
    view = Utils.findRequiredView(source, R.id.btn_home_refresh, "method 'onRefreshClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ongoing, "method 'onGoingClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history, "method 'onHistoryClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_angpao, "method 'onAngPaoClicked'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAngPaoClicked();
      }
    });
    // Not a view: isDemo comes from a boolean resource, read through the source view's context.
    target.isDemo = source.getContext().getResources().getBoolean(R.bool.demo);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second unbind; the target is cleared first, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerViewPager = null;
    target.bannerPagerIndicator = null;
    target.balanceTextView = null;
    target.laundryContainer = null;
    target.pointTextView = null;
    target.packageNoTextView = null;
    target.packageNameTextView = null;
    target.packageExpireTextView = null;
    target.packageQuickTextView = null;
    target.packagePremiumTextView = null;
    target.packageView = null;
    target.luckyFAB = null;
    target.luckyBadgeView = null;

    // Each anonymous listener captures the fragment, so it is removed from its view before the
    // stored reference is dropped.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
  }
}
