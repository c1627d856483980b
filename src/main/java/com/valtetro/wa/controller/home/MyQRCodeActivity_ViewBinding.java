/*
 * Binds MyQRCodeActivity's toolbar, QR display, done button and four card-entry fields from the
 * activity's layout, and sends clicks on the done button to createNameCard. unbind nulls all nine
 * fields and removes the button's listener; it throws if called a second time.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
  private MyQRCodeActivity target;

  private View view2;

  /**
   * The activity form searches the window's decor view, so views set through setContentView are
   * found there.
   */
  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id below must exist in source with the stated type, or the lookup fails with a message
   * naming the field.
   */
  public MyQRCodeActivity_ViewBinding(final MyQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.noQRTextView = Utils.findRequiredViewAsType(source, R.id.tv_card_no_qr, "field 'noQRTextView'", TextView.class);
    target.qrProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_name_card, "field 'qrProgressBar'", ProgressBar.class);
    target.qrImageView = Utils.findRequiredViewAsType(source, R.id.iv_my_qr, "field 'qrImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_card_name, "field 'nameEditText'", EditText.class);
    target.companyEditText = Utils.findRequiredViewAsType(source, R.id.et_card_company, "field 'companyEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_card_phone, "field 'phoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_card_email, "field 'emailEditText'", EditText.class);
    // The done button is looked up once and serves both as the dneButton field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.btn_card_done, "field 'dneButton' and method 'createNameCard'");
    target.dneButton = Utils.castView(view, R.id.btn_card_done, "field 'dneButton'", Button.class);
    // Kept only so unbind can remove the listener, which captures target.
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNameCard();
      }
    });
  }

  @Override
  public void unbind() {
    MyQRCodeActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.noQRTextView = null;
    target.qrProgressBar = null;
    target.qrImageView = null;
    target.nameEditText = null;
    target.companyEditText = null;
    target.phoneEditText = null;
    target.emailEditText = null;
    target.dneButton = null;

    // The listener references the activity, so it is removed to stop the button keeping the
    // activity reachable.
    view2.setOnClickListener(null);
    view2 = null;
  }
}
