/*
 * Binds MainActivity's drawer, toolbar, side navigation view and bottom navigation from a view
 * tree onto the activity's fields, and reads a demo flag and an investor color from resources. The
 * one-argument constructor uses the window's decor view as the source. unbind clears only the four
 * view fields and may run once; a second call throws.
 */
package com.valtetro.wa.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.valtetro.wa.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view holds the whole content hierarchy, so every id looked up below can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the quoted
    // field name goes into that error message.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.mBottomNav = Utils.findRequiredViewAsType(source, R.id.bnv_home, "field 'mBottomNav'", BottomNavigationView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The two resource values are plain primitives, so unbind leaves them as they are.
    target.isDemo = res.getBoolean(R.bool.demo);
    target.investorColor = ContextCompat.getColor(context, R.color.primary_investor);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.drawer = null;
    target.toolbar = null;
    target.navigationView = null;
    target.mBottomNav = null;
  }
}
