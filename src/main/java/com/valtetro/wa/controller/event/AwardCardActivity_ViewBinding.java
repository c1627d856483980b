/*
 * Finds the toolbar and card text view of an AwardCardActivity in a root view and assigns them to
 * its fields; unbind sets both fields back to null.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class AwardCardActivity_ViewBinding implements Unbinder {
  private AwardCardActivity target;

  public AwardCardActivity_ViewBinding(AwardCardActivity target) {
    // Uses the window's decor view as the root, so the views must already exist, that is,
    // setContentView must have run.
    this(target, target.getWindow().getDecorView());
  }

  public AwardCardActivity_ViewBinding(AwardCardActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cardTextView = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'cardTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AwardCardActivity target = this.target;
    // Unbinding works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cardTextView = null;
  }
}
