/*
 * Binds NewsDetailActivity's image view and three text views to its layout and releases them on
 * unbind, after which the base binding clears the fields it owns.
 */
package com.valtetro.wa.controller.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class NewsDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewsDetailActivity target;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    // The base binding runs first so the fields it owns are set before this class binds its own.
    super(target, source);

    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_news, "field 'mImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'titleTextView'", TextView.class);
    // The date field maps to tv_news_datetime, not the tv_news_date id used by list rows.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_news_datetime, "field 'dateTextView'", TextView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.tv_news_body, "field 'bodyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsDetailActivity target = this.target;
    // The check makes a second unbind throw instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.bodyTextView = null;

    // This class clears its own fields before calling the base, which then releases only what it
    // bound.
    super.unbind();
  }
}
