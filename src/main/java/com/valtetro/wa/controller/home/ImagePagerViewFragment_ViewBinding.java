/*
 * Binds the one image view of an ImagePagerViewFragment's page layout to productImageView and
 * clears that field on unbind, which may run only once.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class ImagePagerViewFragment_ViewBinding implements Unbinder {
  private ImagePagerViewFragment target;

  public ImagePagerViewFragment_ViewBinding(ImagePagerViewFragment target, View source) {
    this.target = target;

    target.productImageView = Utils.findRequiredViewAsType(source, R.id.iv_pager, "field 'productImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImagePagerViewFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImageView = null;
  }
}
