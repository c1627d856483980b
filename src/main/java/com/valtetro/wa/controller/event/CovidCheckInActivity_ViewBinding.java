/*
 * Connects a CovidCheckInActivity to its layout. The constructor finds each required view in the
 * source tree, stores it in the activity's fields, and gives the submit button a debounced
 * listener that calls onSubmitClicked. unbind undoes this by nulling those fields and removing the
 * listener. It works once per binding, because it clears target and throws on a repeat call.
 */
package com.valtetro.wa.controller.event;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.valtetro.wa.R;

public class CovidCheckInActivity_ViewBinding implements Unbinder {
  private CovidCheckInActivity target;

  private View view7f0800b4;

  @UiThread
  public CovidCheckInActivity_ViewBinding(CovidCheckInActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set before
    // this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CovidCheckInActivity_ViewBinding(final CovidCheckInActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.temperatureView = Utils.findRequiredView(source, R.id.v_temperature, "field 'temperatureView'");
    target.etCovidName = Utils.findRequiredViewAsType(source, R.id.et_covid_name, "field 'etCovidName'", TextInputEditText.class);
    target.etCovidPhone = Utils.findRequiredViewAsType(source, R.id.et_covid_phone, "field 'etCovidPhone'", TextInputEditText.class);
    target.etCovidOutlet = Utils.findRequiredViewAsType(source, R.id.et_covid_outlet, "field 'etCovidOutlet'", TextInputEditText.class);
    target.npCovidTemperature = Utils.findRequiredViewAsType(source, R.id.np_covid_temperature, "field 'npCovidTemperature'", NumberPicker.class);
    target.npCovidTempDecimal = Utils.findRequiredViewAsType(source, R.id.np_covid_temp_decimal, "field 'npCovidTempDecimal'", NumberPicker.class);
    // Fetched once as a plain View so the same object fills btnCovid and is also kept for listener
    // removal in unbind.
    view = Utils.findRequiredView(source, R.id.btn_covid, "field 'btnCovid' and method 'onSubmitClicked'");
    target.btnCovid = Utils.castView(view, R.id.btn_covid, "field 'btnCovid'", Button.class);
    view7f0800b4 = view;
    // The debouncing listener filters out rapid repeat taps, so a quick double tap reaches
    // onSubmitClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CovidCheckInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.temperatureView = null;
    target.etCovidName = null;
    target.etCovidPhone = null;
    target.etCovidOutlet = null;
    target.npCovidTemperature = null;
    target.npCovidTempDecimal = null;
    target.btnCovid = null;

    // Removing the listener drops the anonymous listener's hold on the activity before the stored
    // view reference is cleared.
    view7f0800b4.setOnClickListener(null);
    view7f0800b4 = null;
  }
}
