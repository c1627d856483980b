/*
 * Lists one connected machine's options as buttons and moves on when one is tapped. onViewCreated
 * reads the machine argument, fills the header and adds one button per option. getOptionText and
 * onOptionSelected are the hooks a subclass overrides; the dryer uses them for per-interval text
 * and a duration step. Here they print name and price and open payment at the option's price.
 */
package com.valtetro.wa.controller.washup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.model.mySQL.Machine;
import com.valtetro.wa.model.mySQL.Option;
import com.valtetro.wa.util.Util;

import java.util.Locale;

/**
 * Shows a connected washer's options, one button each; the chosen option goes to payment at its
 * price.
 */
public class MachineWasherFragment extends BaseFragment {

  public static final String ARG_MACHINE = "ARG_MACHINE";

  /**
   * Protected so subclasses can read the machine in their hooks once onViewCreated has set it.
   */
  protected Machine mMachine;

  @BindView(R.id.tv_machine_type)
  TextView machineTypeTextView;
  @BindView(R.id.tv_machine_id)
  TextView machineIdTextView;
  @BindView(R.id.layout_machine)
  LinearLayout optionLayout;

  public static MachineWasherFragment newInstance(Machine machine) {
    MachineWasherFragment fragment = new MachineWasherFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_MACHINE, machine);
    fragment.setArguments(args);
    return fragment;
  }

  public MachineWasherFragment() { }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_machine_washer, null);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mMachine = getArguments().getParcelable(ARG_MACHINE);

    machineIdTextView.setText(mMachine.getName());
    // Capitalises only the first letter, so washer becomes Washer. An empty type would throw here,
    // because substring(0, 1) needs at least one character.
    String typeName = mMachine.getType().substring(0, 1).toUpperCase() + mMachine.getType().substring(1);
    machineTypeTextView.setText(String.format("%s\n%s\n%s", mMachine.getLocation(), mMachine.getSizeName(), typeName));

    // Buttons are appended after whatever the layout already holds. An empty option list leaves
    // only the header.
    for (Option option : mMachine.getOptions()) {
      Button button = new MaterialButton(getActivity());
      button.setText(getOptionText(option));
      button.setOnClickListener(v -> onOptionSelected(option));
      // Each button captures its own option, so a tap always selects that one.
      optionLayout.addView(button);
    }
  }

  protected String getOptionText(Option option) {
    return String.format(Locale.ENGLISH, "%s (RM %.2f)", option.getName(), option.getPrice());
  }

  protected void onOptionSelected(Option option) {
    // The option's own price becomes the payment price.
    Util.replaceFragment(getActivity(), MachinePaymentFragment.newInstance(mMachine, option, option.getPrice()));
  }
}
