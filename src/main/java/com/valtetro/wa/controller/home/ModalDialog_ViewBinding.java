/*
 * Binds ModalDialog's background image, title and body views from the dialog layout and sends
 * clicks on the close view to onCloseClicked. unbind nulls those fields, removes the close
 * listener and may be called only once. The close view has no field in the dialog, so view2 is its
 * only reference here.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class ModalDialog_ViewBinding implements Unbinder {
  private ModalDialog target;

  private View view2;

  public ModalDialog_ViewBinding(final ModalDialog target, View source) {
    this.target = target;

    View view;
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.iv_modal_bg, "field 'bgImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_modal_title, "field 'titleTextView'", TextView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.tv_modal_body, "field 'bodyTextView'", TextView.class);
    // The description names the handler method and is used in the error if iv_modal_close is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_modal_close, "method 'onCloseClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ModalDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgImageView = null;
    target.titleTextView = null;
    target.bodyTextView = null;

    view2.setOnClickListener(null);
    view2 = null;
  }
}
