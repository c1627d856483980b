/*
 * Lets the user pick a dryer running time and passes the chosen price on to payment. The machine
 * and option arrive as parcelable arguments; onViewCreated reads them, fills the labels and sets
 * up the number picker. onStart sets the picker up again, which resets it to its minimum value.
 * The picker steps by the machine's interval, with the price charged per interval, and the confirm
 * button replaces this fragment with the payment fragment.
 */
package com.valtetro.wa.controller.washup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.model.mySQL.Machine;
import com.valtetro.wa.model.mySQL.Option;
import com.valtetro.wa.util.Util;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.Locale;

public class MachineDryerDurationFragment extends BaseFragment {

  public static final String ARG_MACHINE = "ARG_MACHINE";
  public static final String ARG_OPTION = "ARG_OPTION";

  private Machine mMachine;
  private Option mOption;

  @BindView(R.id.layout_machine)
  LinearLayout containerLayout;
  @BindView(R.id.layout_internal)
  LinearLayout intervalLayout;
  @BindView(R.id.tv_machine_type)
  TextView machineTypeTextView;
  @BindView(R.id.tv_machine_id)
  TextView machineIdTextView;
  @BindView(R.id.np_dryer)
  NumberPicker minuteNumberPicker;
  @BindView(R.id.tv_dryer_price)
  TextView priceTextView;
  @BindView(R.id.pb_dryer_loading)
  ProgressBar loadingProgressBar;
  @BindView(R.id.btn_dryer_confirm)
  Button confirmButton;

  @OnClick(R.id.btn_dryer_confirm)
  void onConfirmPressed() {
    int value = minuteNumberPicker.getValue();
    // A zero or negative value is ignored, so no payment screen opens.
    if (value <= 0) return;

    // Price is computed in floating point: with interval 10, value 30 and option price 2.00, 30 /
    // 10 * 2.00 gives 6.00.
    double price = (double) value / mMachine.getInterval() * mOption.getPrice();
    Util.replaceFragment(getActivity(), MachinePaymentFragment.newInstance(mMachine, mOption, price));
  }

  public static MachineDryerDurationFragment newInstance(Machine machine, Option option) {
    MachineDryerDurationFragment fragment = new MachineDryerDurationFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_MACHINE, machine);
    args.putParcelable(ARG_OPTION, option);
    fragment.setArguments(args);
    return fragment;
  }

  public MachineDryerDurationFragment() { }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_machine_dryer, null);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() == null) return;
    mMachine = getArguments().getParcelable(ARG_MACHINE);
    mOption = getArguments().getParcelable(ARG_OPTION);

    machineIdTextView.setText(String.format("%s", mMachine.getName()));
    // Capitalises only the first letter of the type, so "dryer" becomes "Dryer".
    String typeName = mMachine.getType().substring(0, 1).toUpperCase() + mMachine.getType().substring(1);
    machineTypeTextView.setText(String.format("%s\n%s\n%s", mMachine.getLocation(), mMachine.getSizeName(), typeName));

    createNumberPicker();

    loadingProgressBar.setVisibility(View.GONE);
  }

  @Override public void onStart() {
    super.onStart();
    createNumberPicker();
  }

  private void createNumberPicker() {
    int interval = mMachine.getInterval();
    // The minimum is the minimum interval count times the interval. With interval 10 and minimum
    // count 3, the picker starts and stops at 30, and the first price shown is 3 times the option
    // price.
    int min = mMachine.getMinInterval() * interval;
    minuteNumberPicker.setUnit(interval);
    minuteNumberPicker.setValue(min);
    minuteNumberPicker.setMin(min);
    priceTextView.setText(String.format(Locale.ENGLISH, "RM %.2f", mOption.getPrice() * mMachine.getMinInterval()));

    minuteNumberPicker.setValueChangedListener((value, action) -> {
      // The clickable state follows the value, so a zero value disables the confirm button.
      confirmButton.setClickable(value > 0);
      // value / interval divides two ints before the price is applied. Because the picker steps by
      // the interval, value 30 with interval 10 gives 3, and price 2.00 shows RM 6.00.
      double price = value / interval * mOption.getPrice();

      priceTextView.setText(String.format(Locale.ENGLISH, "RM %.2f", price));
    });
  }
}
