/*
 * Shows a single laundry record passed in by intent. newIntent packs the Laundry as a parcelable
 * extra under EXTRA_LAUNDRY, and onCreate reads it back after binding the status label and setting
 * up the toolbar.
 */
package com.valtetro.wa.controller.washup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.mySQL.Laundry;

public class LaundryDetailActivity extends BaseActivity {

  public static final String EXTRA_LAUNDRY = "EXTRA_LAUNDRY";

  private Laundry mLaundry;

  @BindView(R.id.tv_laundry_status)
  TextView statusTextView;

  /**
   * Starting the screen through this factory keeps the extra key in step with the one onCreate
   * reads.
   */
  public static Intent newIntent(Context context, Laundry laundry) {
    Intent intent = new Intent(context, LaundryDetailActivity.class);
    intent.putExtra(EXTRA_LAUNDRY, laundry);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_laundry_detail);
    ButterKnife.bind(this);
    super.setupToolBar();

    mLaundry = getIntent().getParcelableExtra(EXTRA_LAUNDRY);
    statusTextView.setText("Start running...");
  }
}
