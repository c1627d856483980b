/*
 * Fills a RewardsAdapter.ViewHolder with the title, points and image views of one grid row, plus
 * the placeholder drawable shown while the image loads or when loading fails. unbind clears the
 * three views and throws if it is called twice.
 */
package com.valtetro.wa.controller.valtetro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class RewardsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardsAdapter.ViewHolder target;

  public RewardsAdapter$ViewHolder_ViewBinding(RewardsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_reward_title, "field 'titleTextView'", TextView.class);
    target.pointTextView = Utils.findRequiredViewAsType(source, R.id.tv_reward_point, "field 'pointTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'imageView'", ImageView.class);

    Context context = source.getContext();
    target.defaultDrawable = ContextCompat.getDrawable(context, R.drawable.default_preview);
  }

  @Override
  public void unbind() {
    RewardsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.pointTextView = null;
    target.imageView = null;
  }
}
