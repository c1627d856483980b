/*
 * Connects AppointmentActivity's toolbar and five input fields to views and sends clicks on the
 * date field, the time field and the submit button to its handlers. Lookup starts at the given
 * root, or at the window's decor view when only the activity is passed. Each id is found and cast
 * to the field's type, and each click goes through a debouncing listener. The three clickable
 * views are kept so unbind can detach their listeners. unbind clears every bound field and throws
 * if it runs a second time.
 */
package com.valtetro.wa.controller.dng;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.valtetro.wa.R;

public class AppointmentActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null here is how a repeated unbind is detected.
   */
  private AppointmentActivity target;

  /**
   * Date field, kept so unbind can remove its click listener.
   */
  private View view2131231099;

  /**
   * Time field, kept so unbind can remove its click listener.
   */
  private View view2131231115;

  /**
   * Submit button, kept only so unbind can remove its click listener; the activity has no field
   * for it.
   */
  private View view2131230942;

  public AppointmentActivity_ViewBinding(AppointmentActivity target) {
    // The layout must already be set, because every lookup runs right away under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AppointmentActivity_ViewBinding(final AppointmentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameTextView'", TextInputEditText.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneTextView'", TextInputEditText.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'addressTextView'", TextInputEditText.class);
    // The date field is both bound and clickable, so tapping it opens the date picker instead of
    // typing.
    view = Utils.findRequiredView(source, R.id.et_date, "field 'dateTextView' and method 'onDateClicked'");
    target.dateTextView = Utils.castView(view, R.id.et_date, "field 'dateTextView'", TextInputEditText.class);
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    // The time field works the same way and opens the time picker.
    view = Utils.findRequiredView(source, R.id.et_time, "field 'timeTextView' and method 'onTimeClicked'");
    target.timeTextView = Utils.castView(view, R.id.et_time, "field 'timeTextView'", TextInputEditText.class);
    view2131231115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmitClicked'");
    view2131230942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AppointmentActivity target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.nameTextView = null;
    target.phoneTextView = null;
    target.addressTextView = null;
    target.dateTextView = null;
    target.timeTextView = null;

    // Removing the listeners stops the views calling handlers on an activity whose fields are now
    // null.
    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131231115.setOnClickListener(null);
    view2131231115 = null;
    view2131230942.setOnClickListener(null);
    view2131230942 = null;
  }
}
