package com.valtetro.wa.controller.washup;

import android.os.Bundle;

import com.valtetro.wa.model.mySQL.Machine;
import com.valtetro.wa.model.mySQL.Option;
import com.valtetro.wa.util.Util;

import java.util.Locale;

/**
 * Shows a connected dryer's options priced per interval; the chosen option goes on to the duration
 * screen. Views and binding are the washer's.
 */
public class MachineDryerFragment extends MachineWasherFragment {

  public static MachineDryerFragment newInstance(Machine machine) {
    MachineDryerFragment fragment = new MachineDryerFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_MACHINE, machine);
    fragment.setArguments(args);
    return fragment;
  }

  public MachineDryerFragment() { }

  @Override
  protected String getOptionText(Option option) {
    return String.format(Locale.ENGLISH, "%s (RM %.2f / %d min)", option.getName(), option.getPrice(), mMachine.getInterval());
  }

  @Override
  protected void onOptionSelected(Option option) {
    Util.replaceFragment(getActivity(), MachineDryerDurationFragment.newInstance(mMachine, option));
  }
}
