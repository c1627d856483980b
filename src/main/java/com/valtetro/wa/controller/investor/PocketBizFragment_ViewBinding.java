/*
 * Connects PocketBizFragment to its layout. The constructor looks up the machine-count text, the
 * earnings text and the machine list by id and assigns them to the fragment's fields, and unbind
 * later sets those fields back to null. The lookups are required, so a layout that lacks any of
 * the ids fails at bind time. The target is dropped on unbind, so a second call throws
 * IllegalStateException.
 */
package com.valtetro.wa.controller.investor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class PocketBizFragment_ViewBinding implements Unbinder {
  private PocketBizFragment target;

  @UiThread
  public PocketBizFragment_ViewBinding(PocketBizFragment target, View source) {
    this.target = target;

    target.countTextView = Utils.findRequiredViewAsType(source, R.id.tv_machine_count, "field 'countTextView'", TextView.class);
    target.earningTotal = Utils.findRequiredViewAsType(source, R.id.tv_earn, "field 'earningTotal'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_machine, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PocketBizFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countTextView = null;
    target.earningTotal = null;
    target.mRecyclerView = null;
  }
}
