package com.valtetro.wa.controller.locker;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

/**
 * Binds LockerOpenActivity's info text view and routes taps on the Done button to onDoneClicked,
 * on top of the base activity's bindings. The button view is kept in a field so unbind can remove
 * its click listener later. unbind clears the text field, detaches the listener and drops the
 * button reference, then calls the base unbind. It throws if called twice.
 */
public class LockerOpenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerOpenActivity target;

  private View view2131230915;

  public LockerOpenActivity_ViewBinding(LockerOpenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockerOpenActivity_ViewBinding(final LockerOpenActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_locker_info, "field 'mTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_locker_done, "method 'onDoneClicked'");
    view2131230915 = view;
    // The debouncing listener keeps a quick double tap from calling onDoneClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LockerOpenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    // The listener is removed before the reference is dropped; the stored field is the only handle
    // to the button left at this point.
    view2131230915.setOnClickListener(null);
    view2131230915 = null;

    super.unbind();
  }
}
