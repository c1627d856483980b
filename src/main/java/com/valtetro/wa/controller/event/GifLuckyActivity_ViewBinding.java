/*
 * Binds GifLuckyActivity's views from its layout and wires three buttons to the activity through
 * debounced listeners: open to onOpenClicked, share to onShareClicked and done to onDoneClicked.
 * Each clickable view is kept in its own field so unbind can detach its listener. unbind nulls the
 * activity's view fields and throws if called a second time.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class GifLuckyActivity_ViewBinding implements Unbinder {
  private GifLuckyActivity target;

  private View view7f0800c8;

  private View view7f0800c9;

  private View view7f0800c7;

  @UiThread
  public GifLuckyActivity_ViewBinding(GifLuckyActivity target) {
    // Searches the activity's decor view, so setContentView must have run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GifLuckyActivity_ViewBinding(final GifLuckyActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.iv_lucky, "field 'gifImageView'", ImageView.class);
    target.labelView = Utils.findRequiredView(source, R.id.vg_lucky_text, "field 'labelView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_lucky_title, "field 'titleTextView'", TextView.class);
    target.luckyTextView = Utils.findRequiredViewAsType(source, R.id.tv_lucky, "field 'luckyTextView'", TextView.class);
    // The open button is fetched once as a View, cast into openButton and also stored for removing
    // its listener later.
    view = Utils.findRequiredView(source, R.id.btn_lucky_open, "field 'openButton' and method 'onOpenClicked'");
    target.openButton = Utils.castView(view, R.id.btn_lucky_open, "field 'openButton'", Button.class);
    view7f0800c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenClicked();
      }
    });
    target.chanceTextView = Utils.findRequiredViewAsType(source, R.id.tv_lucky_chance, "field 'chanceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_lucky_share, "field 'shareButton' and method 'onShareClicked'");
    target.shareButton = Utils.castView(view, R.id.btn_lucky_share, "field 'shareButton'", Button.class);
    view7f0800c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    // The done button is bound only for its click handler; the activity has no field for it, so
    // only this binding holds the view.
    view = Utils.findRequiredView(source, R.id.btn_lucky_done, "method 'onDoneClicked'");
    view7f0800c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GifLuckyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw instead of nulling the fields
    // again.
    this.target = null;

    target.toolbar = null;
    target.gifImageView = null;
    target.labelView = null;
    target.titleTextView = null;
    target.luckyTextView = null;
    target.openButton = null;
    target.chanceTextView = null;
    target.shareButton = null;

    // Detaching all three listeners drops each anonymous listener's reference to the activity.
    view7f0800c8.setOnClickListener(null);
    view7f0800c8 = null;
    view7f0800c9.setOnClickListener(null);
    view7f0800c9 = null;
    view7f0800c7.setOnClickListener(null);
    view7f0800c7 = null;
  }
}
