/*
 * Sets ProfileActivity's five view fields and hooks its three @OnClick methods to views found by
 * id, then undoes all of this in unbind. The birth-date field is both a bound field and a click
 * target, so one lookup serves both. The three clicked views are kept in fields so unbind can
 * remove their listeners.
 */
package com.valtetro.wa.controller.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtetro.wa.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View dobView;
  private View updateView;
  private View logoutView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Looks the ids up in the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'avatarImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_profile_name, "field 'nameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_profile_email, "field 'emailEditText'", EditText.class);
    // Found as a plain View first, so the same view can be cast to EditText for the field and also
    // get the click listener.
    view = Utils.findRequiredView(source, R.id.et_profile_dob, "field 'dobEditText' and method 'onDobClicked'");
    target.dobEditText = Utils.castView(view, R.id.et_profile_dob, "field 'dobEditText'", EditText.class);
    dobView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread moves on, so a fast double tap runs the method once. This is the same for
    // all three buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDobClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_profile_update, "method 'onUpdateClicked'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_profile_logout, "method 'onLogoutClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.avatarImageView = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.dobEditText = null;

    // Listeners are removed so the views stop calling into the activity after unbind.
    dobView.setOnClickListener(null);
    dobView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
