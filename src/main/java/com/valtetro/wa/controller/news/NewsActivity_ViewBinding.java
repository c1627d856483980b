/*
 * Connects NewsActivity's two view fields to the views in its layout and clears them again on
 * unbind.
 */
package com.valtetro.wa.controller.news;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity_ViewBinding;

public class NewsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewsActivity target;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target) {
    // The window's decor view is the root in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, so a layout
    // change fails here rather than as a later null.
    target.indicatorTextView = Utils.findRequiredViewAsType(source, R.id.tv_news_loading, "field 'indicatorTextView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_news, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    NewsActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorTextView = null;
    target.listView = null;

    super.unbind();
  }
}
