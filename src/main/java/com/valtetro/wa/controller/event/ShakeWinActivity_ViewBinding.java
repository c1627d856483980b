/*
 * Binds ShakeWinActivity's instruction text view after the base binding has bound its own views.
 * On unbind it clears that view before delegating to the base unbind, which may run only once.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class ShakeWinActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShakeWinActivity target;

  public ShakeWinActivity_ViewBinding(ShakeWinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShakeWinActivity_ViewBinding(ShakeWinActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup is required, so a layout without this id fails here rather than leaving mTextView
    // null.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_shake_instruction, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShakeWinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    super.unbind();
  }
}
