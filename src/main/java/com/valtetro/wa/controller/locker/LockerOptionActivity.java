/*
 * Lets the user choose between the DnG flow and retrieving from a locker. Each button starts
 * LockerDnGActivity or LockerOpenActivity and copies this activity's intent data across, so the
 * next screen can read the locker link itself. onCreate only sets the layout, bindings and toolbar
 * title.
 */
package com.valtetro.wa.controller.locker;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;

/**
 * Locker Option
 * - Choose between the DnG and retrieve actions
 */
public class LockerOptionActivity extends BaseActivity {

	private static final String TAG = "LockerOptionActivity";

	@OnClick(R.id.btn_dng)
	public void onDnGClicked() {
		Intent intent = new Intent(this, LockerDnGActivity.class);
		intent.setData(getIntent().getData());
		startActivity(intent);
	}

	@OnClick(R.id.btn_retrieve)
	public void onRetrieveClicked() {
		Intent intent = new Intent(this, LockerOpenActivity.class);
		intent.setData(getIntent().getData());
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locker_option);
		ButterKnife.bind(this);
		super.setupToolBar();

		toolbar.setTitle("Locker Action");
	}
}
