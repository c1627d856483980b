/*
 * Fills a HistoryAdapter row holder's two text views from the row view passed in, and nulls them
 * on unbind. It has only the two-argument constructor, because a holder has no window to fall back
 * to. unbind throws if called a second time.
 */
package com.valtetro.wa.controller.washup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewHolder target;

  public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.tv_history_type, "field 'typeTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_history_name, "field 'nameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTextView = null;
    target.nameTextView = null;
  }
}
