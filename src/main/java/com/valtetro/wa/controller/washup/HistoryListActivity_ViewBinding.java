/*
 * Extends the base activity binding with the history list view. The super constructor binds the
 * shared base views first, then this class binds the list. unbind clears its own field before
 * delegating to the base unbind, and throws if called twice.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class HistoryListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HistoryListActivity target;

  public HistoryListActivity_ViewBinding(HistoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryListActivity_ViewBinding(HistoryListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    HistoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
