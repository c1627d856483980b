/*
 * Sets NameCardActivity's three view fields from views found by id, and clears them again in
 * unbind.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.loopeer.cardstack.CardStackView;
import com.valtetro.wa.R;

public class NameCardActivity_ViewBinding implements Unbinder {
  private NameCardActivity target;

  /**
   * Looks the ids up in the activity's whole window, starting from its decor view.
   */
  public NameCardActivity_ViewBinding(NameCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NameCardActivity_ViewBinding(NameCardActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mCardStackView = Utils.findRequiredViewAsType(source, R.id.csv_card, "field 'mCardStackView'", CardStackView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_name_card, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NameCardActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mCardStackView = null;
    target.mProgressBar = null;
  }
}
