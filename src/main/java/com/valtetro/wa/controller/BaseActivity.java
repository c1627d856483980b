package com.valtetro.wa.controller;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.valtetro.wa.R;

/**
 * Base of the screens with a toolbar. Subclasses bind their views, then call setupToolBar and set
 * their own title on the toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) protected Toolbar toolbar;

    protected void setupToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
