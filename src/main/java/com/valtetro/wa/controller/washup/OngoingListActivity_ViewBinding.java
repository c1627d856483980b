/*
 * Adds the ongoing list view to the fields that BaseActivity_ViewBinding binds for the base
 * activity, and releases both sets on unbind.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class OngoingListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OngoingListActivity target;

  public OngoingListActivity_ViewBinding(OngoingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OngoingListActivity_ViewBinding(OngoingListActivity target, View source) {
    // The base fields are bound first, from the same source view, before this class binds its
    // list.
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_ongoing, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    OngoingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    // Called last, after this class's own double-unbind check and field, so the base bindings are
    // also released exactly once.
    super.unbind();
  }
}
