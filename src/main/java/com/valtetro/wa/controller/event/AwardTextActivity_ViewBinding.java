/*
 * Connects an AwardTextActivity to its views: it fills the toolbar and text fields, and wires the
 * award button to onDoneClicked. unbind undoes both, clearing the fields and removing the click
 * listener.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class AwardTextActivity_ViewBinding implements Unbinder {
  private AwardTextActivity target;

  /**
   * Held so unbind can remove the click listener it set.
   */
  private View btnAward;

  public AwardTextActivity_ViewBinding(AwardTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AwardTextActivity_ViewBinding(final AwardTextActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_award, "field 'mTextView'", TextView.class);
    View view;
    // Throws if the layout has no view with the award button id; the text names the method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_award, "method 'onDoneClicked'");
    btnAward = view;
    // The debouncing listener drops clicks that come right after one another, so a double tap
    // calls onDoneClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AwardTextActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTextView = null;

    // Removing the listener drops its reference to target, so the button no longer points at the
    // activity.
    btnAward.setOnClickListener(null);
    btnAward = null;
  }
}
