/*
 * Fills PocketBizActivity's toolbar view, investor colour and app name from the given root and its
 * context, after the base class has bound its own fields.
 */
package com.valtetro.wa.controller.investor;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class PocketBizActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PocketBizActivity target;

  public PocketBizActivity_ViewBinding(PocketBizActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PocketBizActivity_ViewBinding(PocketBizActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The colour and string are resolved through the root view's context, so they follow that
    // context's configuration.
    target.investorColor = ContextCompat.getColor(context, R.color.primary_investor);
    target.appName = res.getString(R.string.app_name);
  }

  @Override
  public void unbind() {
    PocketBizActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is cleared; the int colour and the string hold no view.
    target.mToolbar = null;

    super.unbind();
  }
}
