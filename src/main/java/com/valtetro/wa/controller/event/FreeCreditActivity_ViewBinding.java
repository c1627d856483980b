/*
 * Calls the base activity binding with the same target and source first, then looks up the free
 * credit info text view. unbind clears that field and then hands over to the base unbind.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class FreeCreditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FreeCreditActivity target;

  @UiThread
  public FreeCreditActivity_ViewBinding(FreeCreditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeCreditActivity_ViewBinding(FreeCreditActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_free_info, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeCreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    // The subclass field is cleared before super.unbind, so each level releases its own fields.
    super.unbind();
  }
}
