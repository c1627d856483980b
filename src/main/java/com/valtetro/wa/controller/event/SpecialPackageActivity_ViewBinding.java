/*
 * Binds SpecialPackageActivity's toolbar and label to views found under the given root (by default
 * the window's decor view) and nulls them on unbind. It implements Unbinder directly rather than
 * extending a base binding, and a second unbind call throws.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class SpecialPackageActivity_ViewBinding implements Unbinder {
  private SpecialPackageActivity target;

  public SpecialPackageActivity_ViewBinding(SpecialPackageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpecialPackageActivity_ViewBinding(SpecialPackageActivity target, View source) {
    this.target = target;

    // The toolbar has to be bound before onCreate passes it to setSupportActionBar; the
    // ButterKnife.bind call there comes first.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.tv_special_label, "field 'labelTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SpecialPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.labelTextView = null;
  }
}
