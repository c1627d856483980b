/*
 * Shows the membership layout with the base toolbar set up; the screen binds no views and handles
 * no clicks of its own.
 */
package com.valtetro.wa.controller.event;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;

public class MembershipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        ButterKnife.bind(this);
        super.setupToolBar();

    }
}
