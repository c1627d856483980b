/*
 * Shows an award text passed in by newIntent, with a toolbar and a Done button. Up, Back and Done
 * all lead to the same onBackPressed, which brings MainActivity forward and clears this screen off
 * the task.
 */
package com.valtetro.wa.controller.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;

public class AwardTextActivity extends AppCompatActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.tv_award) TextView mTextView;

  /**
   * Same key string as AwardCardActivity uses, so both screens read the award extra the same way.
   */
  private static final String ARG_AWARD = "ARG_AWARD";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_award);
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());

    String award = getIntent().getStringExtra(ARG_AWARD);
    // A missing extra gives null, and %s then shows the text "null".
    mTextView.setText(String.format("%s", award));
  }

  @Override
  public void onBackPressed() {
    // super is not called; Back always goes to MainActivity, reusing an existing instance through
    // CLEAR_TOP and SINGLE_TOP.
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  @OnClick(R.id.btn_award)
  public void onDoneClicked() {
    // Done takes the same path as Back.
    onBackPressed();
  }

  public static Intent newIntent(Context context, String award) {
    Intent intent = new Intent(context, AwardTextActivity.class);
    intent.putExtra(ARG_AWARD, award);
    return intent;
  }
}
