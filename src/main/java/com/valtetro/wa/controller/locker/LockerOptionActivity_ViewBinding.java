package com.valtetro.wa.controller.locker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

/**
 * Connects LockerOptionActivity's two buttons to its handlers, after the base activity's bindings
 * are made. btn_dng calls onDnGClicked and btn_retrieve calls onRetrieveClicked, each through a
 * debouncing listener. Both button views are held in fields so unbind can detach their listeners
 * before calling the base unbind.
 */
public class LockerOptionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockerOptionActivity target;

  private View view2131230903;

  private View view2131230937;

  public LockerOptionActivity_ViewBinding(LockerOptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockerOptionActivity_ViewBinding(final LockerOptionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_dng, "method 'onDnGClicked'");
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDnGClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retrieve, "method 'onRetrieveClicked'");
    view2131230937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetrieveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the other bindings, this checks and clears the field directly; a second call still
    // throws because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230903.setOnClickListener(null);
    view2131230903 = null;
    view2131230937.setOnClickListener(null);
    view2131230937 = null;

    super.unbind();
  }
}
