/*
 * Binds ReferActivity's code text view and routes share-button taps to onClicked, on top of the
 * views its base binding handles. Construction calls the base constructor first. Unbind clears
 * this class's field and listener, then calls the base unbind, and may run only once.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class ReferActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReferActivity target;

  private View view7f080194;

  public ReferActivity_ViewBinding(ReferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReferActivity_ViewBinding(final ReferActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.codeTextView = Utils.findRequiredViewAsType(source, R.id.tv_refer_code, "field 'codeTextView'", TextView.class);
    // Only the click method is bound here; the view is kept just so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.fab_share, "method 'onClicked'");
    view7f080194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeTextView = null;

    view7f080194.setOnClickListener(null);
    view7f080194 = null;

    // The base unbind runs last, after this class has released its own references.
    super.unbind();
  }
}
